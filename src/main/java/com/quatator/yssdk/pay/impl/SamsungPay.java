/*
 * Connects the SDK's payment interface to the Samsung in-app purchase helper, reporting results to
 * an IPayCallBack as JSON strings. initPay must run first: it stores the activity, picks test or
 * production mode from the YSSDK sandbox flag and gets the shared IapHelper that every later call
 * uses. initIAP stores the callback and asks for product details, which arrive in onGetProducts
 * and are cached for getLocalPrice. purchaseItem starts a payment that reports back through
 * onPayment, which consumes consumable items and reports success or failure to the callback.
 */
package com.quatator.yssdk.pay.impl;

import android.app.Activity;
import android.content.Intent;

import com.google.common.base.Joiner;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.quatator.yssdk.YSSDK;
import com.quatator.yssdk.pay.IPay;
import com.quatator.yssdk.pay.IPayCallBack;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SamsungPay implements IPay, OnPaymentListener, OnGetProductsDetailsListener, OnConsumePurchasedItemsListener {

    private Activity activity;
    private IPayCallBack payCallback;
    /**
     * Holds the orderId from the latest purchaseItem call; it is sent to Samsung as the
     * pass-through value and read back from the purchase as "OrderId".
     */
    private String passThroughParam = "";
    /**
     * Replaced wholesale by onGetProducts; until then it is empty, so getLocalPrice returns "" for
     * every id.
     */
    private ArrayList<ProductVo> mProductList = new ArrayList<ProductVo>();


    /**
     * Production by default; initPay switches to test mode when the sandbox flag is set, before
     * the mode is applied to the helper.
     */
    private HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    private IapHelper mIapHelper = null;

    @Override
    public void initPay(final Activity _activity) {
        activity = _activity;

        if (YSSDK.getInstance().getSanBoxTest()) {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
        }

        mIapHelper = IapHelper.getInstance(activity.getApplicationContext());
        mIapHelper.setOperationMode(IAP_MODE);
        SDKLog.debug(SDKLog.TAG, "SamsungPay initPay  ! MODE->" + IAP_MODE.toString());
    }

    @Override
    public void initIAP(final List<String> productList, final IPayCallBack _payCall) {
        // The callback is stored even when productList is null, so a later purchase can still
        // report through it, but with no product query onPurchaseItemInit is never called.
        payCallback = _payCall;
        if (productList == null)
            return;
        // For ["a","b"] this gives "a,b"; the details arrive asynchronously in onGetProducts
        // because this object is passed as the listener.
        String PIDs = Joiner.on(",").join(productList);
        SDKLog.debug(SDKLog.TAG, "SamsungPay initIAP  PIDs! ->" + PIDs);
        mIapHelper.getProductsDetails(PIDs, this);
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void restorePurchase() {


    }

    @Override
    public String getLocalPrice(String productId) {

        // Linear search that returns the formatted price string of the first matching id, or ""
        // when no product matches.
        for (ProductVo vo : mProductList) {
            if (vo.getItemId().equals(productId)) {
                return vo.getItemPriceString();
            }
        }
        return "";
    }


    @Override
    public void purchaseItem(final String _pParam) {
        SDKLog.debug(SDKLog.TAG, "SamsungPay purchaseItem  PID! ->" + _pParam);

        try {
            // Expects a JSON object with productId, playerId and orderId; a missing key or bad
            // JSON is caught below and logged, no payment starts and the callback gets Code 2.
            JSONObject param = new JSONObject(_pParam);
            String pid = param.getString("productId");
            String playerId = param.getString("playerId");
            this.passThroughParam = param.getString("orderId");
            mIapHelper.startPayment(pid, passThroughParam, this);
        } catch (Exception e) {
            SDKLog.error(SDKLog.TAG, "SamsungPay purchaseItem  Exception ->" + e.toString());
            if (payCallback != null) payCallback.onPurchaseResult("{\"Code\":2,\"Message\":" + JSONObject.quote(e.toString()) + "}");
        }

    }

    @Override
    public void onGetProducts(ErrorVo _errorVO, ArrayList<ProductVo> _productList) {
        // A null error object means nothing is cached or reported.
        if (_errorVO != null) {
            if (_errorVO.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                mProductList = _productList;
                SDKLog.debug(SDKLog.TAG, "SamsungPay onGetProducts  PIDs! ->" + mProductList.size());
                try {
                    JSONArray productArray = new JSONArray();
                    for (ProductVo vo : mProductList) {
                        JSONObject pjson = new JSONObject();
                        // Each product becomes one object in the array passed to
                        // onPurchaseItemInit; AmountMicros takes the value of getItemPrice.
                        pjson.put("ProductId", vo.getItemId());
                        pjson.put("FormattedPrice", vo.getItemPriceString());
                        pjson.put("CurrencyCode", vo.getCurrencyCode());
                        pjson.put("AmountMicros", vo.getItemPrice());
                        productArray.put(pjson);
                        SDKLog.debug(SDKLog.TAG, "SamsungPay onGetProducts  PIDs! ->" + vo.dump());
                    }

                    payCallback.onPurchaseItemInit(productArray.toString());

                } catch (Exception e) {
                    SDKLog.error(SDKLog.TAG, "SamsungPay onGetProducts  Exception ->" + e.toString());
                }


            } else if (_errorVO.getErrorCode() != IapHelper.IAP_ERROR_NONE) {
                SDKLog.error(SDKLog.TAG, "SamsungPay onGetProducts > ErrorCode [" + _errorVO.getErrorCode() + "]");
                if (_errorVO.getErrorString() != null)
                    SDKLog.error(SDKLog.TAG, "SamsungPay onGetProducts > ErrorString[" + _errorVO.getErrorString() + "]");
            }
        }
    }

    @Override
    public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO) {
        SDKLog.debug(SDKLog.TAG, "SamsungPay onPayment !->>>>>>>>>>>>>>>>>> ");
        // Nothing reaches the callback when the error object is null or, below, when the purchase
        // object is null.
        if (_errorVO != null) {
            if (_errorVO.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                if (_purchaseVO != null) {
                    SDKLog.debug(SDKLog.TAG, "SamsungPay onPayment _purchaseVO:" + _purchaseVO.dump());
                    //소모성 아이템일 경우
                    if (_purchaseVO.getIsConsumable()) {
                        mIapHelper.consumePurchasedItems(_purchaseVO.getPurchaseId(), this);
                    }
                    try {
                        JSONObject jsObj = new JSONObject();
                        // Code 0 marks success; the failure branch sends Code 2 with the store's
                        // status code and message.
                        jsObj.put("Code", 0);
                        jsObj.put("PayType", PAYTYPE.PT_Samsung);
                        jsObj.put("ProductId", _purchaseVO.getItemId());
                        // Echoes the pass-through value set in purchaseItem, letting the caller
                        // match the result to its own order.
                        jsObj.put("OrderId", _purchaseVO.getPassThroughParam());
                        jsObj.put("Currency", _purchaseVO.getCurrencyCode());
                        jsObj.put("Amount", _purchaseVO.getItemPrice());
                        jsObj.put("PurchaseOrderId", _purchaseVO.getOrderId());
                        jsObj.put("signature", _purchaseVO.getPurchaseId());
                        jsObj.put("originalJson", _purchaseVO.getJsonString());


                        payCallback.onPurchaseResult(jsObj.toString());
                    } catch (Exception e) {
                        SDKLog.error(SDKLog.TAG, "SamsungPay onPayment  Exception ->" + e.toString());
                    }


                } else {
                    SDKLog.error(SDKLog.TAG, "SamsungPay onPayment > _purchaseVo: null");
                }
            } else {
                int code = _errorVO.getErrorCode();
                // Stays "Undefine" when the store gives no error string.
                String strErrMsg = "Undefine";
                SDKLog.error(SDKLog.TAG, "SamsungPay onPayment > ErrorCode [" + _errorVO.getErrorCode() + "]");
                if (_errorVO.getErrorString() != null) {
                    strErrMsg = _errorVO.getErrorString();
                    SDKLog.error(SDKLog.TAG, "SamsungPay onPayment > ErrorString[" + _errorVO.getErrorString() + "]");
                }

                if (_errorVO.getErrorCode() == IapHelper.IAP_ERROR_NETWORK_NOT_AVAILABLE)
                    SDKLog.error(SDKLog.TAG, "SamsungPay onPayment > IAP_ERROR_NETWORK_NOT_AVAILABLE");

                try {

                    JSONObject jsObj = new JSONObject();
                    jsObj.put("Code", 2);
                    jsObj.put("StatusCode", code);
                    jsObj.put("Message", strErrMsg);

                    payCallback.onPurchaseResult(jsObj.toString());
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void onConsumePurchasedItems(ErrorVo _errorVO, ArrayList<ConsumeVo> _consumeList) {
        // A successful consumption needs no further action; only failures are logged.
        if (_errorVO != null) {
            if (_errorVO.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                if (_consumeList != null) {
                    for (ConsumeVo vo : _consumeList) {
                    }
                }
            } else {
                SDKLog.error(SDKLog.TAG, "SamsungPay onConsumePurchasedItems ErrorCode:" + _errorVO.getErrorCode());
            }
        }
    }


}
