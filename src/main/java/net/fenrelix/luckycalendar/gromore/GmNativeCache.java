/*
 * Caches GroMore native ad loads per ad id in static maps that hold the loader, a load status, the
 * first ad of a successful load and one pending callback. loadNativeAd is the entry point. Unless
 * forced, it reuses an id that is loaded or still loading. Otherwise it clears the id's entries,
 * starts a new load with the stored Activity and, when the SDK answers, updates the maps and hands
 * the result to the pending callback. An Activity must be set through init or setContext before
 * loading, because both the loader and the analytics events use it.
 */
package net.fenrelix.luckycalendar.gromore;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.tg.net.packercore.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.utils.AnalyticsUtils;

public class GmNativeCache {
    static final String TAG = "TTMediationSDK.Native";

    public static Activity getContext() {
        return mContext;
    }

    public static void setContext(Activity context) {
        mContext = context;
    }

    static Activity mContext;

    /**
     * Only the first call takes effect and later calls keep the first Activity, whereas setContext
     * always replaces it.
     */
    public static void init(Activity context) {
        if (!hasInited) {
            mContext = context;
            hasInited = true;
        }
    }

    /**
     * These are the values stored in mLoadStatus; an id with no entry counts as LOAD_STATUS_NONE,
     * as getLoadStatus shows.
     */
    static int LOAD_STATUS_NONE = 0;
    static int LOAD_STATUS_LOADING = 1;
    static int LOAD_STATUS_LOADED = 2;


    /**
     * All four maps are keyed by ad id: mCache holds the loader, mResourceCache the first ad of a
     * finished load, and mListener the single callback waiting for the current load's answer.
     */
    static Map<String, GMUnifiedNativeAd> mCache = new HashMap<>();
    static Map<String, Integer> mLoadStatus = new HashMap<>();
    static Map<String, GMNativeAd> mResourceCache = new HashMap<>();
    static Map<String, GMNativeAdLoadCallback> mListener = new HashMap<>();
    static boolean hasInited = false;

    /**
     * Returns the cached loader, or starts a forced load with no callback and stores whatever
     * loadNativeAd returns, which is null when the load was refused.
     */
    static GMUnifiedNativeAd getTTUnifiedNativeAdFromCache(String adId) {
        GMUnifiedNativeAd gmUnifiedNativeAd = mCache.get(adId);
        if (gmUnifiedNativeAd == null) {
            gmUnifiedNativeAd = loadNativeAd(adId, null, true);
            mCache.put(adId, gmUnifiedNativeAd);
        }
        return gmUnifiedNativeAd;

    }

    /**
     * Starts a native ad load for adId and returns the loader, or null when no load was started.
     * Without force, a loaded id returns the cached loader and calls the callback at once, and a
     * loading id returns null. Only one callback is kept per id, so a newer one replaces an older
     * pending one.
     */
    public static GMUnifiedNativeAd loadNativeAd(String adId, GMNativeAdLoadCallback gmLoadCallback, boolean force) {
        LogUtils.d(TAG, "GmNativeCache.loadNativeAd: " + adId + ", forceLoad: " + force);
        // A user with risk level 4 or above gets no load, and an empty id gets none either; both
        // checks return before the callback is registered, so that callback is never called.
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            return null;
        }
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        // The callback is stored before the status check, so for an id that is still loading it
        // waits for the running load's answer even though null is returned.
        if (gmLoadCallback != null) {
            mListener.put(adId, gmLoadCallback);
        }
        int status = getLoadStatus(adId);
        if (!force && status == LOAD_STATUS_LOADED) {
            LogUtils.d(TAG, "GmNativeCache.loadNativeAd Exist, return " + adId);
            // A loaded id answers the callback at once, so it does not wait for a later load.
            if (gmLoadCallback != null) {
                mListener.remove(adId);
                gmLoadCallback.onAdLoaded(Collections.singletonList(mResourceCache.get(adId)));
            }
            return mCache.get(adId);
        } else if (!force && status == LOAD_STATUS_LOADING) {
            LogUtils.d(TAG, "GmNativeCache.loadNativeAd isLoading, return " + adId);
            return null;
        }

        // A forced or new load drops the previous ad and status first; if canLoad then refuses,
        // the id stays at LOAD_STATUS_NONE with no loader while any stored callback remains in
        // mListener.
        mResourceCache.remove(adId);
        //从缓存中清理
        resetNativeCache(adId);
        if (!GroMoreManager.canLoad(adId)) {
            return null;
        }
        // The status becomes loading before loadAd, so an unforced call made during the request
        // returns null instead of starting a second request.
        mLoadStatus.put(adId, LOAD_STATUS_LOADING);
        GMUnifiedNativeAd mTTAdNative = new GMUnifiedNativeAd(mContext, adId);
        mCache.put(adId, mTTAdNative);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtils.dip2px(mContext, 40), UIUtils.dip2px(mContext, 13), Gravity.RIGHT | Gravity.TOP);

        // Width and height come from GmNativeSize in dp; every id except the small default passes
        // a height of 0.
        Pair<Integer, Integer> iPair = GmNativeSize.getNativeSizeDp(adId);

        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()) //百度渠道参数
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()) //优量汇渠道参数
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions()) //用于设置Admob原生广告参数
                .setAdStyleType(1)
                .setDownloadType(0)
                .setImageAdSize(iPair.getFirst(), iPair.getSecond())//设置模板图片尺寸
                .setMuted(true) //静音
                .setAdCount(1)//请求1条广告
                .build();
        // Both answer paths read mListener only when the SDK responds, so the callback registered
        // last for this id is the one that gets the result.
        mTTAdNative.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                logEvent(adId, "onNativeAdLoaded");
                // An empty list clears the maps as a failure does, but the pending callback is not
                // called and stays registered.
                if (list == null || list.isEmpty()) {
                    LogUtils.d(TAG, "onAdLoaded empty: ad is null!");
                    mLoadStatus.put(adId, LOAD_STATUS_NONE);
                    mCache.remove(adId);
                    mResourceCache.remove(adId);
                    return;
                }
                // Only the first ad is kept, since the slot requests a single ad.
                GMNativeAd ttFeedAd = list.get(0);
                mLoadStatus.put(adId, LOAD_STATUS_LOADED);
                mResourceCache.put(adId, ttFeedAd);
                LogUtils.d(TAG, "onAdLoaded: " + adId, "adNetworkPlatformId: " + ttFeedAd.getAdNetworkPlatformId(), "adNetworkRitId：" + ttFeedAd.getAdNetworkRitId(), "preEcpm: " + ttFeedAd.getPreEcpm());
                GMNativeAdLoadCallback l = mListener.get(adId);
                if (l != null) {
                    l.onAdLoaded(list);
                    mListener.remove(adId);
                }
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                LogUtils.i(TAG, "onAdLoadedFial:" + adId + ", " + adError.message);
                logEvent(adId, "onAdLoadedFial");
                mLoadStatus.put(adId, LOAD_STATUS_NONE);
                mCache.remove(adId);
                mResourceCache.remove(adId);
                GMNativeAdLoadCallback l = mListener.get(adId);
                if (l != null) {
                    l.onAdLoadedFail(adError);
                    mListener.remove(adId);
                }
            }

        });
        return mTTAdNative;
    }

    public static GMNativeAd getTTNativeAdFromCache(String adId) {
        return mResourceCache.get(adId);
    }

    public static int getLoadStatus(String adId) {
        return mLoadStatus.containsKey(adId) ? mLoadStatus.get(adId) : LOAD_STATUS_NONE;
    }

    /**
     * Sends an "lc_native" event whose one map entry maps the ad id to the callback name.
     */
    static void logEvent(String adId, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put(adId, msg);
        AnalyticsUtils.onEvent(mContext, "lc_native", map);
    }

    /**
     * mListener is left untouched, so a callback registered for the id still receives the next
     * load's answer.
     */
    public static void resetNativeCache(String adId) {
        mLoadStatus.put(adId, LOAD_STATUS_NONE);
        mCache.remove(adId);
        mResourceCache.remove(adId);
        LogUtils.d(TAG, "resetNativeCache: " + adId);
    }
}
