/*
 * Connects IronSource LevelPlay rewarded video to the SDK's ad interface and reports every outcome
 * to an ISDKListener as a JSON string. initAds must run first: it stores the callback and
 * activity, registers this object as the rewarded-video and initialization listener, and starts
 * the SDK. Availability is reported as "CheckAD" messages with a boolean result, both on request
 * and whenever the SDK's availability changes. Showing is reported as "ShowAD" messages with a
 * numeric result and a nested "extend" JSON string. mCurrentShowADID links a show request to its
 * later reward callback.
 */
package com.quatator.yssdk.ads.impl;

import android.app.Activity;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.quatator.yssdk.ISDKListener;
import com.quatator.yssdk.ads.IAds;
import com.quatator.yssdk.util.SDKLog;

import org.json.JSONObject;

public class IronSourceAds implements IAds, LevelPlayRewardedVideoListener, InitializationListener {
    /**
     * Receiver of every result message; it is null until initAds runs, and each send is skipped
     * while it is null.
     */
    private ISDKListener mCallBack;
    private Activity mContext;
    /**
     * Context string of the latest loadRewardVideo call; onAdRewarded copies it into extInfo so
     * the receiver can match a reward to its request, and a second load before the reward replaces
     * it.
     */
    private String mCurrentShowADID;

    private String IS_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    @Override
    public void initAds(Activity activity, ISDKListener callback, boolean bCanRequestAds) {
        mCallBack = callback;
        mContext = activity;
        // The listener and consent are set before IronSource.init so they are in place when the
        // SDK starts loading ads.
        IronSource.setLevelPlayRewardedVideoListener(this);
        IronSource.setConsent(bCanRequestAds);
        IronSource.init(mContext, IS_APP_KEY,this);
        //IronSource SDK 可以验证将要集成的广告网络及各自的版本
        IntegrationHelper.validateIntegration(mContext);
        // The ad quality SDK is started with the same app key as mediation.
        IronSourceAdQuality.getInstance().initialize(mContext, IS_APP_KEY);
    }

    @Override
    public void onInitializationComplete() {
        SDKLog.info(SDKLog.TAG, "IronSource onInitializationComplete");
    }

    @Override
    public void setUserID(String userID) {
        IronSource.setUserId(userID);
    }

    @Override
    public void checkRewardVideo(String extContext) {
        SDKLog.info(SDKLog.TAG, "IronSource checkRewardVideo:" + extContext);
        // Availability is read synchronously and sent as a CheckAD message; extContext is only
        // logged.
        boolean result = IronSource.isRewardedVideoAvailable();
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("action", "CheckAD");
            msgObj.put("result", result);
            msgObj.put("sdk", "ironsource");
            if (mCallBack != null)
                mCallBack.onAdsResult(msgObj.toString());
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, "initIronSourceSDK CheckRewardVideo ->" + ex.toString());
        }
    }

    @Override
    public void loadRewardVideo(String extContext) {
        SDKLog.info(SDKLog.TAG, "IronSource checkRewardVideo:" + extContext);
        mCurrentShowADID = extContext;
        boolean result = IronSource.isRewardedVideoAvailable();
        // extContext is also the placement name for showRewardedVideo; when an ad is ready, no
        // ShowAD message is sent here and the outcome arrives later through the listener
        // callbacks.
        if (result) {
            IronSource.showRewardedVideo(extContext);
        } else {
            try {
                JSONObject ext = new JSONObject();
                ext.put("extInfo", extContext);
                ext.put("sdk", "ironsource");
                //回调广告展示结果
                JSONObject msgObj = new JSONObject();
                msgObj.put("action", "ShowAD");
                // Result 6 means nothing was ready to show; extend holds the request context as a
                // string nested in the message, e.g.
                // {"action":"ShowAD","result":6,"extend":"{\"extInfo\":\"...\",\"sdk\":\"ironsource\"}"}.
                msgObj.put("result", 6);
                msgObj.put("extend", ext.toString());
                if (mCallBack != null)
                    mCallBack.onAdsResult(msgObj.toString());

            } catch (Exception ex) {
                SDKLog.error(SDKLog.TAG, "initIronSourceSDK LoadRewardedVideo ->" + ex.toString());
            }
        }
    }

    /**
     * onAdAvailable and onAdUnavailable send the same CheckAD message as checkRewardVideo, with
     * true or false, so the receiver learns of availability changes without polling.
     */
    @Override
    public void onAdAvailable(AdInfo adInfo) {
        SDKLog.debug(SDKLog.TAG, "IronSource onAdAvailable:" + adInfo.toString());
        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("action", "CheckAD");
            msgObj.put("result", true);
            msgObj.put("sdk", "ironsource");
            if (mCallBack != null)
                mCallBack.onAdsResult(msgObj.toString());
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, "initIronSourceSDK onAdAvailable ->" + ex.toString());
        }
    }

    @Override
    public void onAdUnavailable() {
        SDKLog.debug(SDKLog.TAG, "IronSource onAdUnavailable------------------------->>");

        try {
            JSONObject msgObj = new JSONObject();
            msgObj.put("action", "CheckAD");
            msgObj.put("result", false);
            msgObj.put("sdk", "ironsource");
            if (mCallBack != null) {
                mCallBack.onAdsResult(msgObj.toString());
            }
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, "initIronSourceSDK onAdUnavailable ->" + ex.toString());
        }
    }


    /**
     * Open, show-failure and click events send nothing to the receiver, and closing is only
     * logged.
     */
    @Override
    public void onAdOpened(AdInfo adInfo) {
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
    }

    /**
     * Result 2 marks a granted reward; instanceName records the ad instance that served it.
     */
    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        SDKLog.debug(SDKLog.TAG, "IronSource onAdRewarded:" + adInfo.toString());
        JSONObject msgObj = null;
        try {
            JSONObject ext = new JSONObject();
            ext.put("extInfo", mCurrentShowADID);
            ext.put("sdk", "ironsource");

            ext.put("instanceName", adInfo.getInstanceName());
            //回调广告展示结果
            msgObj = new JSONObject();
            msgObj.put("action", "ShowAD");
            msgObj.put("result", 2);
            msgObj.put("extend", ext.toString());
            if (mCallBack != null) {
                mCallBack.onAdsResult(msgObj.toString());
            }
        } catch (Exception ex) {
            SDKLog.error(SDKLog.TAG, "initIronSourceSDK onAdRewarded ->" + ex.toString());
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        SDKLog.debug(SDKLog.TAG, "IronSource onAdClosed:" + adInfo.toString());
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {

    }
}
