package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore SDK: the loader of native express ads, which answers with the slot's
 * count of ads.
 */
public class GMUnifiedNativeAd extends TTLoadBase {

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        answerLoad(() -> {
            List<GMNativeAd> list = new ArrayList<>();
            for (int i = 0; i < adSlot.getAdCount(); i++) {
                list.add(new GMNativeAd(mContext, mAdUnitId, adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight()));
            }
            callback.onAdLoaded(list);
        }, callback::onAdLoadedFail);
    }
}
