package com.quatator.yssdk.ads;

import android.app.Activity;

import com.quatator.yssdk.ISDKListener;

/**
 * 广告接口
 */

public interface IAds {
    /**
     * 初始化广告SDK
     */
    void initAds(Activity mainActivity,final ISDKListener listener, boolean bCanRequestAds);
    /**
     * 加载RewardVideo
     */
    void loadRewardVideo(String sAdID);
    /**
     * 检查RewardVideo广告位是否存在
     */
    void checkRewardVideo(String sAdID);
    /**
     *设置User 信息
     */
    void setUserID(String sUID);
}
