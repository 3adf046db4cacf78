/*
 * Acts as the one front door a game calls for login, payments, rewarded ads, install-referrer
 * reporting, store pages, review prompts and text sharing. A single shared instance holds the host
 * Activity, the listener and an SDKUtil preference helper, all stored by initSDK. Most calls hand
 * off to the YSLoginSDK and YSPaySDK singletons or to the IAds handler picked by setAdsPlatform.
 * Order matters: initSDKConfig fills the login and pay type lists that initSDK passes on, and
 * setAdsPlatform must run before initAds or every ad call does nothing. Host Activity lifecycle
 * callbacks are forwarded to the login, pay and IronSource parts.
 */
package com.quatator.yssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ironsource.mediationsdk.IronSource;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.quatator.yssdk.ads.IAds;
import com.quatator.yssdk.ads.impl.IronSourceAds;
import com.quatator.yssdk.login.LOGINTYPE;
import com.quatator.yssdk.pay.PAYTYPE;
import com.quatator.yssdk.util.LOGLEVEL;
import com.quatator.yssdk.util.SDKLog;
import com.quatator.yssdk.util.SDKUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields such as context, sdkListener and sdkUtil stay null until initSDK runs, so methods that
 * use them directly, like setPreferences and getPreferences, need initSDK first.
 */
public class YSSDK {
    private Activity context;
    private Application application;
    private SDKUtil sdkUtil;
    private ISDKListener sdkListener;
    private IAds mIAdsHander;
    /**
     * Set only at the very end of initSDK; once true, later initSDK calls return early, so a
     * second Activity or listener passed in is ignored.
     */
    private boolean bInit = false;
    private String SDK_VERSION = "1.0.1";
    private boolean bSanBoxTest = false;
    /**
     * Filled by initSDKConfig and handed to the login and pay modules by initSDK; each
     * initSDKConfig call appends without clearing, so calling it twice repeats entries.
     */
    List<LOGINTYPE> LoginTypes = new ArrayList<LOGINTYPE>();
    List<PAYTYPE> PayTypes =  new ArrayList<PAYTYPE>();
    private static YSSDK instance;
    /**
     * Bound to the main looper at construction, so runnables posted from any thread run on the UI
     * thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static final String ACTION_VIEW = "android.intent.action.VIEW";

    /**
     * Kept as a field because the asynchronous setup callback needs it to fetch the details and
     * end the connection.
     */
    InstallReferrerClient referrerClient;

    private YSSDK(){}
    public static YSSDK getInstance() {
        if (null == instance) {
            instance = new YSSDK();
        }
        return instance;
    }

    /**
     * 设置 Application
     *
     * @param app
     */
    public void setApplication(Application app){
        // Nothing else in this class reads this value; it is only returned by getMainApplication.
        application = app;
        SDKLog.info(SDKLog.TAG,"Init SDK setApplication !");
    }

    public Application getMainApplication(){
        return application;
    }

    /**
     * 初始化SDK
     * @param mainActivity
     * @param listener
     */
    public void initSDK(Activity mainActivity,final ISDKListener listener) {
        SDKLog.info(SDKLog.TAG,"Init SDK,SDK version:"+SDK_VERSION);
        // The guard sits after the version log, so repeat calls still log but change nothing.
        if(bInit){
            return;
        }
        context = mainActivity;
        // The listener is stored before initReferrer runs, because every referrer result is
        // reported through sdkListener.
        sdkListener = listener;
        //初始化登录SDK
        YSLoginSDK.getInstance().initLogin(LoginTypes,context,listener);
        //初始化支付SDK
        YSPaySDK.getInstance().initPay(PayTypes,context,listener);
        // sdkUtil must exist before initReferrer, which reads the cached referrer from preferences
        // through it.
        sdkUtil = new SDKUtil(mainActivity);
        initReferrer();
        SDKLog.info(SDKLog.TAG,"Init SDK Sucess!");
        // Set only after every step; an exception thrown earlier leaves it false, so a later
        // initSDK call runs the whole setup again.
        bInit = true;
    }

    /**
     * Reports the install referrer to the listener: if no value is cached it asks the Play
     * install-referrer service, otherwise it replays the cached string without connecting.
     */
    void initReferrer(){
         String resferStr = sdkUtil.getPreferences("InstallReferrer");
         // Null and empty both count as not yet fetched, so an empty referrer returned by the
         // service is stored and then fetched again on the next launch.
         if(resferStr == null || resferStr.isEmpty()){
             referrerClient = InstallReferrerClient.newBuilder(context).build();
             referrerClient.startConnection(new InstallReferrerStateListener() {
                 @Override
                 public void onInstallReferrerSetupFinished(int responseCode) {
                     // Each handled code leads to one onInstallReferrer call; on failure the
                     // code's name, such as SERVICE_UNAVAILABLE, is passed as the referrer string,
                     // so listeners must tell these names apart from real referrer values.
                     switch (responseCode) {
                         case InstallReferrerClient.InstallReferrerResponse.OK:
                             // Connection established.
                             try {
                                 ReferrerDetails response = referrerClient.getInstallReferrer();
                                 long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                 long appInstallTime = response.getInstallBeginTimestampSeconds();
                                 boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                                 String referrer = response.getInstallReferrer();
                                 sdkListener.onInstallReferrer(referrer);
                                 // Caching happens only on OK, after the listener is told; the
                                 // failure branches store nothing, so the next initSDK asks the
                                 // service again.
                                 sdkUtil.setPreferences("InstallReferrer",referrer);
                                 referrerClient.endConnection();
                             } catch (RemoteException e) {
                                 // If getInstallReferrer throws, the listener is not called and
                                 // nothing is cached for this launch.
                                 e.printStackTrace();
                             }
                             break;
                         case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                             // API not available on the current Play Store app.
                             sdkListener.onInstallReferrer("FEATURE_NOT_SUPPORTED");
                             SDKLog.error(SDKLog.TAG,"InstallReferrerClient Feature not supported..");
                             break;
                         case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                             // Connection couldn't be established.
                             sdkListener.onInstallReferrer("SERVICE_UNAVAILABLE");
                             SDKLog.error(SDKLog.TAG,"InstallReferrerClient Fail to establish connection");
                             break;
                         case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                             sdkListener.onInstallReferrer("DEVELOPER_ERROR");
                             SDKLog.error(SDKLog.TAG,"InstallReferrerClient Fail to establish connection");
                             break;
                         case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                             sdkListener.onInstallReferrer("PERMISSION_ERROR");
                             SDKLog.error(SDKLog.TAG,"InstallReferrerClient Fail to establish connection");
                             break;

                     }
                 }

                 @Override
                 public void onInstallReferrerServiceDisconnected() {
                 }

             });
         }else {
             try {
                 // Unlike the service path, this replay checks for a null listener and swallows
                 // anything the listener throws.
                 if(sdkListener != null) {
                     sdkListener.onInstallReferrer(resferStr);
                 }
             }catch (Exception e){

             }
         }
    }

    /**
     * 设置信息开关
     * @param bDebug
     */
    public void setDebugInfo(boolean bDebug){
        // Debug on shows info-level logs; off limits output to errors.
        SDKLog.setDebugLogLevel(bDebug ? LOGLEVEL.LL_Info : LOGLEVEL.LT_Error) ;
    }

    /**
     * 设置沙盒测试开关
     * @param bSanbox
     */
    public void setSanBoxTest(boolean bSanbox){
        bSanBoxTest = bSanbox;
    }

    /**
     * 获取沙盒测试开关
     */
    public boolean getSanBoxTest(){
        return bSanBoxTest;
    }

    /**
     * 初始化SDK 配置
     * @param Logins
     * @param Pays
     */
    public void initSDKConfig(List<String> Logins,List<String> Pays){
        // valueOf throws IllegalArgumentException for a name that matches no LOGINTYPE constant,
        // and the exception propagates; types added before the bad entry stay in the list.
        for (String login: Logins) {
            LOGINTYPE type = LOGINTYPE.valueOf(login);
            LoginTypes.add(type);
        }
        // Pay names follow the same rule with PAYTYPE; a bad pay name aborts after all login types
        // were already added.
        for (String pay:Pays) {
            PAYTYPE type = PAYTYPE.valueOf(pay);
            PayTypes.add(type);
        }
    }

    public void setAdsPlatform(String sPlatform){
        // A null name makes the String switch throw NullPointerException; any name other than
        // IronSource only logs and keeps the previous handler.
        switch (sPlatform){
            case "IronSource":{
                mIAdsHander = new IronSourceAds();
            }
            break;
            default:
                SDKLog.error(SDKLog.TAG," Valid AD Platform: "+sPlatform);
        }
    }

    public void initAds(boolean bCanRequestAds){
        if(mIAdsHander != null) {
            // Passes the context and listener stored by initSDK, which are null if initSDK has not
            // run yet.
            mIAdsHander.initAds(context, sdkListener,bCanRequestAds);
        }
    }


    public void loadRewardVideoAds(String sAdID){
        if(mIAdsHander != null) {
            mIAdsHander.loadRewardVideo(sAdID);
        }
    }

    public void checkRewardVideoAds(String sAdID){
        if(mIAdsHander != null) {
            mIAdsHander.checkRewardVideo(sAdID);
        }
    }

    public void setUserID(String userID){
        if(mIAdsHander != null) {
            // Only the ad handler receives this ID; the login and pay modules are not told here.
            mIAdsHander.setUserID(userID);
        }
    }
    /**
     * 初始化IAP 配置
     * @param iapJson
     */
    public void initIAPInfo(String iapJson){
        YSPaySDK.getInstance().initIAP(iapJson);
    }

    public void runOnMainThread(Runnable runnable) {
        if(null != mainThreadHandler){
            // Posting always queues the runnable, even when called on the main thread, so it runs
            // after the current message finishes.
            mainThreadHandler.post(runnable);
        } else if(null != this.context){
            context.runOnUiThread(runnable);
        }
    }

    /**
     * 接口回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both modules get every result whatever the request code; picking out their own codes is
        // left to them.
        YSLoginSDK.getInstance().onActivityResult(requestCode,resultCode,data);
        YSPaySDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * onDestroy 回调
     */
    public void onDestroy() {
        YSLoginSDK.getInstance().onDestroy();
        YSPaySDK.getInstance().onDestroy();
    }

    /**
     * onResume 回调
     */
    public void onResume() {
        // IronSource is told about the resume whichever ad platform was chosen.
        IronSource.onResume(context);
        // Each resume also calls restorePurchase, the same call the public restorePurchase method
        // makes.
        YSPaySDK.getInstance().restorePurchase();
    }

    /**
     * onPause 回调
     */
    public void onPause() {
        IronSource.onPause(context);
    }

    /**
     * FacebookLogin 登录
     *
     * @param sScopes
     */
    public void facebookLogin( String sScopes) {
        YSLoginSDK.getInstance().login(LOGINTYPE.LT_Facebook, sScopes);
    }

    /**
     * GoogleLogin 登录
     *
     * @param sScopes
     */
    public void googleLogin(String sScopes) {
        YSLoginSDK.getInstance().login(LOGINTYPE.LT_Google, sScopes);
    }

    /**
     * 开始登录
     *
     * @param LoginType
     */
    public void startLogin(String LoginType, String sScopes) {
        // LoginType must exactly match a LOGINTYPE constant name, such as LT_Google; otherwise
        // valueOf throws IllegalArgumentException to the caller.
        YSLoginSDK.getInstance().login(LOGINTYPE.valueOf(LoginType), sScopes);
    }

    /**
     * 退出登录
     *
     * @param LoginMode
     */
    public void logout( String LoginMode) {
        YSLoginSDK.getInstance().logout(LoginMode);
    }

    /**
     * Google IAP
     * @param stringJson
     */
    public void googlePurchase(String stringJson){
        YSPaySDK.getInstance().purchase(PAYTYPE.PT_Google,stringJson);
    }

    /**
     * StartPurchase
     * @param payType
     * @param stringJson
     */
    public void startPurchase(String payType,String stringJson){
        // payType must exactly match a PAYTYPE constant name, such as PT_Google, or valueOf
        // throws.
        YSPaySDK.getInstance().purchase(PAYTYPE.valueOf(payType),stringJson);
    }

    /**
     * RestorePurchase
     */
    public void restorePurchase(){
        YSPaySDK.getInstance().restorePurchase();
    }

    /**
     * getLocalPrice
     */
    public String getLocalPrice(String sProductID){
       // Always asks the Google pay path, whatever pay types were configured.
       return   YSPaySDK.getInstance().getLocalPrice(PAYTYPE.PT_Google,sProductID);
    }

    /**
     * setPreferences information
     */
    public void setPreferences(String key,String value){
         // Uses the SDKUtil created by initSDK; called before initSDK, sdkUtil is null and this
         // throws NullPointerException, as does getPreferences below.
         sdkUtil.setPreferences(key,value);
    }

    /**
     *  getPreferences information
     */
    public String getPreferences(String key){
        return  sdkUtil.getPreferences(key);
    }

    /**
     * 启动商店链接
     * @param sType
     * @param sID
     */
    public void startLinkStore(String sType,String sID){
        try {
            // A null sType throws in the switch and ends in the catch below; values other than
            // qooapp and google match no case and do nothing.
            switch (sType){
                case "qooapp":{
                    QooAppOpenSDK.getInstance().openGameDetail(context);
                }break;
                case "google":{
                    Intent intent = new Intent(ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+"com.example.game"));// Intent.ACTION_VIEW this is predefined
                    // Pinning the intent to the Play Store package makes startActivity throw
                    // ActivityNotFoundException on devices without that app, which the catch logs.
                    intent.setPackage("com.android.vending");      // optional, without it will be start own device
                    context.startActivity(intent);
                }break;
            }
        }catch (Exception e){
            SDKLog.exception(SDKLog.TAG,"startLinkStore Exception:"+e.toString());
        }
    }

    /**
     * OpenGameStore
     * @param sType
     * @param sID
     */
    public void openGameStore(String sType,String sID){
        try {
            switch (sType){
                case "qooapp":{
                    QooAppOpenSDK.getInstance().openGameDetail(context);
                }break;
                case "google":{
                    // For google this shows the in-app review flow rather than opening a store
                    // page.
                    ReviewManager manager = ReviewManagerFactory.create(context);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    // Both callbacks run later, after openGameStore has returned, so the
                    // surrounding try does not cover failures inside them.
                    request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            // We can get the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
                            flow.addOnCompleteListener(result  -> {
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                                SDKLog.debug(SDKLog.TAG,"Google review complete.....");
                            });
                        } else {
                            // A failed review request is only logged; the listener is not told.
                            String errorCode = task.getException().toString();
                            SDKLog.error(SDKLog.TAG,"Google review errorCode:"+errorCode);
                        }
                    });
                }break;
            }
        }catch (Exception e){
            SDKLog.exception(SDKLog.TAG,"openGameStore Exception:"+e.toString());
        }
    }

    /**
     * shareText
     * {"title":title,"content":content}
     *
     * @param sJson
     */
    public void shareText(String sJson){
        try{
            // Expects an object with title and content; getString throws if either key is missing,
            // and the catch logs it without sharing anything.
            JSONObject jsonObject = new JSONObject(sJson);
            String shareTitle = jsonObject.getString("title");
            String shareContent = jsonObject.getString("content");
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Only the content becomes the shared text; the title is used as the chooser's
            // heading.
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            shareIntent.setType("text/plain");
            // Verify that the intent will resolve to an activity
            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                // Sharing is skipped silently when no app can handle a text/plain send; checking
                // resolveActivity first avoids an exception from startActivity.
                context.startActivity(Intent.createChooser(shareIntent, shareTitle));
            }
        }catch (Exception e){
            SDKLog.exception(SDKLog.TAG,"shareText Exception:"+e.toString());
        }
    }
}
