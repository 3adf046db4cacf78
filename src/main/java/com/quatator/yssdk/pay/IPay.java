/*
 * Payment channel contract as GetAppsPay uses it: initPay runs first with the host activity,
 * initIAP registers product IDs and the result callback, and purchaseItem, restorePurchase and
 * getLocalPrice then work on that state.
 */
package com.quatator.yssdk.pay;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * 支付接口
 */
public interface IPay {

    public void initPay(Activity activity);

    public void initIAP(List<String> productIdList, IPayCallBack payCallback);
    public void purchaseItem(String extInfo);
    public void restorePurchase();
    public String getLocalPrice(String ProductId);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onDestroy();
}
