/*
 * Wraps the GroMore mediation SDK for four full-screen ad formats: rewarded video,
 * interstitial-full, full-screen video and interstitial. For each format, three static maps keyed
 * by ad unit id hold the load status, the cached ad object, and one pending Runnable that
 * re-enters the show method once a load succeeds. A load method issues the SDK request and caches
 * the ad as LOADING; its callbacks then move it to LOADED or drop it. A getCached method returns
 * the cached ad or starts a load, and a show method gates on the user's risk level and on
 * per-placement daily and interval limits kept in shared preferences before showing a LOADED,
 * ready ad or queueing itself. Each show callback drops the shown ad and the show, close and
 * failure callbacks start the next load, while rewarded shows may switch to QtManager and upload
 * the reward, whose reply can raise the user's risk level.
 */
package net.fenrelix.luckycalendar.gromore;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrelix.answer.TgApplication;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.TGClient;
import net.fenrelix.luckycalendar.api.model.IDataBack;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.model.RskInfo;
import net.fenrelix.luckycalendar.utils.AnalyticsUtils;
import net.fenrelix.luckycalendar.utils.AppContext;
import net.fenrelix.luckycalendar.utils.Prometheus;

/**
 * All members are static. A unit id string is the key shared by a format's status, cache and
 * pending-runnable maps, and it is also the placement key for the frequency limits read by canShow
 * and canLoad and written by onAdShow.
 */
public class GroMoreManager {

    static final String TAG = "TTMediationSDK.GroMore";

    /**
     * Each unit id is resolved once, when the class is loaded, through getStringFromConfig. A
     * non-empty shared-preferences value under the same key wins, then the string resource, then
     * the literal. An exception there, for example from a context or spUtils that is not ready
     * yet, is caught and leaves the literal in place.
     */
    public static final String GM_SPLASH_DEFAULT = getStringFromConfig("GM_SPLASH_DEFAULT", R.string.GM_SPLASH_DEFAULT, "887505933"); // 开屏id
    /**
     * Also the fallback unit that getCachedTTRewardAd retries with when loading the requested
     * rewarded unit returns null.
     */
    public static final String GM_RV_DEFAULT = getStringFromConfig("GM_RV_DEFAULT", R.string.GM_RV_DEFAULT, "946314558"); // 激励id
    /**
     * The fallback unit for the interstitial-full, full-screen video and interstitial getters. A
     * unit matching it, ignoring case, is tracked as "full" rather than "int" and uses the
     * full-screen preload config pair.
     */
    public static final String GM_FULL_DEFAULT = getStringFromConfig("GM_FULL_DEFAULT", R.string.GM_FULL_DEFAULT, "946328986"); // 激励全屏id
    public static final String GM_INT_DEFAULT = getStringFromConfig("GM_INT_DEFAULT", R.string.GM_INT_DEFAULT, "946328991"); // 插屏
    public static final String GM_NATIVE_BIG_DEFAULT = getStringFromConfig("GM_NATIVE_BIG_DEFAULT", R.string.GM_NATIVE_BIG_DEFAULT, "946329022"); // 信息流 大图
    public static final String GM_NATIVE_SMALL_DEFAULT = getStringFromConfig("GM_NATIVE_SMALL_DEFAULT", R.string.GM_NATIVE_SMALL_DEFAULT, "946329028"); // 信息流 小图

    //广告加载状态
    public static int LOAD_STATUS_NONE = 0;// 未开始、错误
    /**
     * Statuses move from NONE to LOADING when a load request is issued, then to LOADED on the
     * SDK's load or cached callback. They return to NONE on load failure, show, show failure or
     * video error. Show methods display an ad only when its status is LOADED and the SDK also
     * reports it ready.
     */
    public static int LOAD_STATUS_LOADING = 1;// 加载中
    public static int LOAD_STATUS_LOADED = 2;// 加载完成

    static Context sContext;

    //激励视频
    static Map<String, Integer> rewardVideoLoadStatus = new HashMap<>();// 广告加载状态信息
    /**
     * Holds at most one ad object per unit id. A load puts a fresh object here. Load failure,
     * show, show failure and video error remove it, so the next getCachedTTRewardAd call builds
     * and loads a new one.
     */
    static Map<String, GMRewardAd> rewardVideoAdCache = new HashMap<>();// 广告缓存
    /**
     * One waiting show per unit: a later showRv for the same unit replaces an earlier queued
     * Runnable. onRewardVideoAdLoad runs it once and then removes it, while onRewardVideoCached
     * and load failure leave it in place.
     */
    static Map<String, Runnable> rewardVideoAdLoadedRunnable = new HashMap<>();// 广告加载成功的回调
    // 全屏视频
    static Map<String, Integer> fullVideoLoadStatus = new HashMap<>();
    /**
     * The full-screen video, interstitial and interstitial-full maps below follow the same rules
     * as the rewarded maps, each written only by its own format's load and show methods.
     */
    static Map<String, GMFullVideoAd> fullVideoCache = new HashMap<>();
    static Map<String, Runnable> fullVideoAdLoadedRunnable = new HashMap<>();
    // 插屏
    static Map<String, Integer> intLoadStatus = new HashMap<>();
    static Map<String, GMInterstitialAd> intCache = new HashMap<>();
    static Map<String, Runnable> intLoadedRunnable = new HashMap<>();
    // 插屏（全屏）
    static Map<String, Integer> intFullLoadStatus = new HashMap<>();
    static Map<String, GMInterstitialFullAd> intFullCache = new HashMap<>();
    static Map<String, Runnable> intFullLoadedRunnable = new HashMap<>();

    /**
     * Pre-eCPM of the last GroMore rewarded ad that started showing, truncated to an int. It stays
     * 0 until a show parses a value, and showRv compares it with QtManager's bid to choose which
     * network serves the next rewarded show.
     */
    static int lastRvEcpm = 0;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Preloads one rewarded unit and two units through the interstitial-full format; fullUnitId
     * and intUnitId both go to loadIntFullAd. When the mediation config is not loaded yet, the
     * three loads wait for the config callback. QtManager init, when aQtEnable > 0, runs
     * immediately in both cases.
     */
    public static void loadAdWithCallback(Activity context, String rvUnitId, String fullUnitId, String intUnitId) {
        //判断config配置是否已经加载成功
        if (GMMediationAdSdk.configLoadSuccess()) {
            // 直接加载
            loadRewardAd(context, rvUnitId);
            loadIntFullAd(context, fullUnitId);
            loadIntFullAd(context, intUnitId);
        } else {
            //监听config回调
            Log.e(TAG, "load ad 当前config配置不存在，正在请求config配置....");
            // The callback captures the activity and the three unit ids, so the deferred loads use
            // them whenever the config arrives.
            GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    Log.e(TAG, "load ad 在config 回调中加载广告");
                    // 加载
                    loadRewardAd(context, rvUnitId);
                    loadIntFullAd(context, fullUnitId);
                    loadIntFullAd(context, intUnitId);
                }
            });
        }
        if (DataHelper.getConfigs().aQtEnable > 0) {
            // 加载趣头条
            QtManager.init(context);
        }
    }

    /**
     * 加载激励视频到缓存
     */
    private static GMRewardAd loadRewardAd(Activity activity, String adUnitId) {
        // Users at risk level 3 or above get no rewarded ad. Returning null here also makes
        // getCachedTTRewardAd retry with the default unit, which is refused the same way, so
        // showRv then logs a configuration error and returns.
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 3) {
            // 不加载
            return null;
        }
        GMRewardAd mttRewardAd = new GMRewardAd(activity, adUnitId);
        Map<String, String> map = new HashMap<>();
        // The server config's app id is passed as custom data under three network keys and travels
        // with the load request.
        String appId = TgApplication.instance.getServerConfig().getAppId();
        map.put("pangle", appId);
        map.put("gdt", appId);
        map.put("ks", appId);
        // Reward name, reward amount 300, user id, orientation 1 and unmuted playback are fixed
        // for every rewarded load. The callbacks below write the shared maps under the adUnitId
        // captured here, not under whichever unit a caller later asks for.
        mttRewardAd.loadAd(new GMAdSlotRewardVideo.Builder()
                .setMuted(false)
                .setGMAdSlotGDTOption(
                        GMAdOptionUtil.getGMAdSlotGDTOption()
                                .setGDTAutoPlayMuted(false).build())
                .setGMAdSlotBaiduOption(
                        GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setDownloadType(0)
                .setCustomData(map)
                .setRewardName("红包币") // 奖励的名称设置
                .setRewardAmount(300) // 奖励的数量设置
                .setUserID(DataHelper.getUid())// 用户id,必传参数
                .setUseSurfaceView(true)
                .setOrientation(1) // 必填参数，期望视频的播放方向
                .setMuted(false)//是否静音
                .build(), new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoCached() {
                // Being cached also counts as LOADED, but only onRewardVideoAdLoad runs a queued
                // show.
                LogUtils.d(TAG, "onRewardVideoCached....缓存成功" + mttRewardAd.isReady()
                        + ", " + mttRewardAd.getAdNetworkPlatformId()
                        + ", " + mttRewardAd.getAdNetworkRitId());
                rewardVideoLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                LogUtils.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                // Failure resets the status to NONE and drops the object, so the next
                // getCachedTTRewardAd call creates a new ad. A show queued in
                // rewardVideoAdLoadedRunnable is not removed and stays waiting for a later
                // successful load.
                rewardVideoLoadStatus.put(adUnitId, LOAD_STATUS_NONE);
                rewardVideoAdCache.remove(adUnitId);
                if (mttRewardAd != null) {
                    LogUtils.d(TAG, "reward ad loadinfos: " + mttRewardAd.getPreEcpm() + ", " + mttRewardAd.getAdLoadInfoList());
                }
                Map<String, Object> params = new HashMap<>();
                params.put("code", adError.code);
                params.put("message", adError.message);
                // The error code and message travel in the params map of the ad_get_error event,
                // which has an empty scene because no show is involved yet.
                TGClient.trackAd(adUnitId, "rv", "", "ad_get_error", "", params, null);
            }

            @Override
            public void onRewardVideoAdLoad() {
                LogUtils.e(TAG, "load RewardVideo ad success !" + mttRewardAd.isReady());
                rewardVideoLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);

                // Multi-bidding eCPM entries are only logged; nothing here chooses among them.
                List<GMAdEcpmInfo> ecpms = mttRewardAd.getMultiBiddingEcpm();
                if (ecpms != null) {
                    for (GMAdEcpmInfo ecpmInfo : ecpms) {
                        Log.e(TAG, "多阶+client相关信息 AdNetworkPlatformId"
                                + ecpmInfo.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId()
                                + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType()
                                + "  PreEcpm:" + ecpmInfo.getPreEcpm()
                                + "  LevelTag:" + ecpmInfo.getLevelTag()
                                + "  ErrorMsg:" + ecpmInfo.getErrorMsg());
                    }
                }
                if (mttRewardAd != null) {
                    LogUtils.d(TAG, "reward ad loadinfos: " + mttRewardAd.getAdLoadInfoList());
                }

                // Runs the show queued by showRv's waiting path exactly once for this load and
                // then removes it, so a later load of the same unit does not show again on its
                // own.
                Runnable runnable = rewardVideoAdLoadedRunnable.get(adUnitId);
                if (runnable != null) {
                    runnable.run();
                    rewardVideoAdLoadedRunnable.remove(adUnitId);
                }
            }
        });

        // Status and cache are written together right after the request is issued. A unit returned
        // by this method therefore has a LOADING entry that showRv can look up.
        rewardVideoLoadStatus.put(adUnitId, LOAD_STATUS_LOADING);
        rewardVideoAdCache.put(adUnitId, mttRewardAd);
        // Every load reports ad_request with an empty scene. The reload paths in showRv send an
        // additional ad_request that carries the scene.
        TGClient.trackAd(adUnitId, "rv", "", "ad_request", "", null, null);
        return mttRewardAd;
    }

    /**
     * Returns the cached rewarded ad for the unit or starts loading one. When that gives null
     * because of the risk level, it retries with GM_RV_DEFAULT. The reference comparison ends the
     * recursion because the retry passes that same constant. The returned ad may still be loading.
     */
    private static GMRewardAd getCachedTTRewardAd(Activity activity, String unitId) {
        GMRewardAd ad = rewardVideoAdCache.get(unitId);
        if (ad == null) {
            ad = loadRewardAd(activity, unitId);
        }
        if (ad == null && unitId != GM_RV_DEFAULT) {
            return getCachedTTRewardAd(activity, GM_RV_DEFAULT);
        }
        return ad;
    }

    /**
     * Tells whether the ad cached for the unit came from the network named "pangle", in any letter
     * case. Any other reported name gives false. No cached ad, no show eCPM or an empty platform
     * name gives true, so an unknown source counts as pangle.
     */
    public static boolean isRvNextTT(String unitId) {
        GMRewardAd ad = rewardVideoAdCache.get(unitId);
        LogUtils.d(TAG, "isRvNextTT: " + (ad != null)
                , ad != null && ad.getShowEcpm() != null
                , ad != null && ad.getShowEcpm() != null && !TextUtils.isEmpty(ad.getShowEcpm().getAdNetworkPlatformName()));
        if (ad != null && ad.getShowEcpm() != null && !TextUtils.isEmpty(ad.getShowEcpm().getAdNetworkPlatformName())) {
            return "pangle".equalsIgnoreCase(ad.getShowEcpm().getAdNetworkPlatformName());
        }
        return true;
    }

    /**
     * Same rule as isRvNextTT, applied to the interstitial-full cache.
     */
    public static boolean isIntFullNextTT(String unitId) {
        GMInterstitialFullAd ad = intFullCache.get(unitId);
        if (ad != null && ad.getShowEcpm() != null && !TextUtils.isEmpty(ad.getShowEcpm().getAdNetworkPlatformName())) {
            String name = ad.getShowEcpm().getAdNetworkPlatformName();
            LogUtils.d(TAG, "isIntFullNextTT: " + name);
            return "pangle".equalsIgnoreCase(name);
        }
        return true;
    }

    /**
     * Shows a rewarded ad for unitId, which also serves as the frequency-limit placement. The call
     * passes the risk gate (level below 3) and canShow limits, fetches or starts loading the ad,
     * then shows it now, possibly through QtManager, or queues a retry for the load callback.
     * scene is only forwarded to tracking and the reward upload.
     */
    public static void showRv(final Activity activity, final String unitId, SimpleRewardedAdListener listener, String scene) {
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 3) {
            // 不展示
            return;
        }
        if (!canShow(unitId)) {
            return;
        }

        // May return an ad that is still loading; the status check further down decides whether it
        // is shown now.
        final GMRewardAd mttRewardAd = getCachedTTRewardAd(activity, unitId);
        if (mttRewardAd == null) {
            LogUtils.d(TAG, "showRv: unitId 配置错误");
            return;
        }

        // Cleared for each attempt so that Prometheus.currentRvClicked reflects only a click on
        // this show, whether GroMore or QtManager serves it.
        Prometheus.currentRvClicked = false;

        //监听广告行为
        GMRewardedAdListener adListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                LogUtils.d(TAG, "onRewardedAdShow： " + mttRewardAd.getAdNetworkPlatformId() + ", " + mttRewardAd.getAdNetworkRitId() + ", " + mttRewardAd.getPreEcpm());
                Prometheus.currentRvShowing = true;
                try {
                    // Parses the pre-eCPM string with truncation, so "1523.8" becomes 1523. A null
                    // or non-numeric value throws, is ignored, and leaves the previous lastRvEcpm
                    // in place.
                    lastRvEcpm = (int) Float.parseFloat(mttRewardAd.getPreEcpm());
                } catch (Exception ignored) {
                }
                logRvEvent(unitId, "onRewardedAdShow");
                // Records the show time and adds one to today's count for this unit, which later
                // canShow calls check against the configured limits.
                onAdShow(unitId);
                // A shown ad is not reused, so the unit goes back to NONE and leaves the cache.
                // The next show, or the reload below, must load a new ad.
                rewardVideoLoadStatus.put(unitId, LOAD_STATUS_NONE);
                rewardVideoAdCache.remove(unitId);
                if (listener != null) {
                    listener.onRewardedAdShow();
                }

                TGClient.trackAd(unitId, "rv", scene, "ad_expose", String.valueOf(mttRewardAd.getAdNetworkPlatformId()), getAdsParams(mttRewardAd), null);

                // 装载新的
                if (DataHelper.getConfigs().aRvLoadOnPlayStart > 0) {
                    // With aRvLoadOnPlayStart enabled, the next ad is requested
                    // aRvLoadOnPlayStartDelayMs after the show starts rather than after close. The
                    // status check skips the request if another path has already started a load by
                    // the time the task runs.
                    Prometheus.sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Integer status = rewardVideoLoadStatus.get(unitId);
                            if (status == null || status == LOAD_STATUS_NONE) {
                                rewardVideoAdCache.remove(unitId);
                                getCachedTTRewardAd(activity, unitId);
                                rewardVideoLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                                TGClient.trackAd(unitId, "rv", scene, "ad_request", "", null, null);
                            }
                        }
                    }, DataHelper.getConfigs().aRvLoadOnPlayStartDelayMs);
                }
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                LogUtils.d(TAG, "onRewardedAdShowFail");
                Prometheus.currentRvShowing = false;
                // Show failure drops the ad and, because the status was just set to NONE, requests
                // a replacement at once unless the status has changed in between.
                rewardVideoLoadStatus.put(unitId, LOAD_STATUS_NONE);
                rewardVideoAdCache.remove(unitId);
                logRvEvent(unitId, "onRewardedAdShowFail");
                if (listener != null) {
                    listener.onRewardedAdShowFail(adError);
                }

                TGClient.trackAd(unitId, "rv", scene, "ad_release_error", "", "", null);

                // 装载新的
                Integer status = rewardVideoLoadStatus.get(unitId);
                if (status == null || status == LOAD_STATUS_NONE) {
                    rewardVideoAdCache.remove(unitId);
                    getCachedTTRewardAd(activity, unitId);
                    rewardVideoLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, "rv", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onRewardClick() {
                LogUtils.d(TAG, "onRewardClick");
                logRvEvent(unitId, "onRewardClick");
                Prometheus.currentRvClicked = true;
                if (listener != null) {
                    listener.onRewardClick();
                }

                TGClient.trackAd(unitId, "rv", scene, "ad_click", String.valueOf(mttRewardAd.getAdNetworkPlatformId()), getAdsParams(mttRewardAd), null);
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtils.d(TAG, "onRewardedAdClosed");
                Prometheus.currentRvShowing = false;
                logRvEvent(unitId, "onRewardedAdClosed");
                if (listener != null) {
                    listener.onRewardedAdClosed();
                }

                TGClient.trackAd(unitId, "rv", scene, "ad_close", String.valueOf(mttRewardAd.getAdNetworkPlatformId()), getAdsParams(mttRewardAd), null);

                // 装载新的
                Integer status = rewardVideoLoadStatus.get(unitId);
                // Reloads on close only when no load is under way. If the delayed preload from
                // onRewardedAdShow has already set LOADING, this is skipped, so one show does not
                // start two requests.
                if (status == null || status == LOAD_STATUS_NONE) {
                    rewardVideoAdCache.remove(unitId);
                    getCachedTTRewardAd(activity, unitId);
                    rewardVideoLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, "rv", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                LogUtils.d(TAG, "onRewardVerify");
                // The verified reward is uploaded through uploadAdDone, which later reports
                // onRewardUploaded to the listener. The listener's onRewardVerify follows as soon
                // as uploadAdDone returns, without waiting for the server reply callback.
                uploadAdDone(rewardItem, scene, mttRewardAd != null ? String.valueOf(mttRewardAd.getAdNetworkPlatformId()) : "", getAdsParams(mttRewardAd), listener);
                if (listener != null) {
                    listener.onRewardVerify(rewardItem);
                }
                logRvEvent(unitId, "onReward");
            }

            // Skips are not forwarded to the listener on the GroMore path, whereas the QtManager
            // listener below forwards them.
            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoComplete() {
                LogUtils.d(TAG, "onVideoComplete");
                logRvEvent(unitId, "onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                // A playback error drops the ad but starts no new load, unlike close or show
                // failure. The next showRv call creates one through getCachedTTRewardAd.
                LogUtils.d(TAG, "onVideoError");
                Prometheus.currentRvShowing = false;
                rewardVideoLoadStatus.put(unitId, LOAD_STATUS_NONE);
                rewardVideoAdCache.remove(unitId);
                logRvEvent(unitId, "onVideoError");
                if (listener != null) {
                    listener.onVideoError();
                }

                TGClient.trackAd(unitId, "rv", scene, "ad_release_error", "", "", null);
            }
        };

        // The GroMore ad is shown only when this class has seen a LOADED callback and the SDK also
        // reports the ad as ready. A stale LOADED state on an expired ad falls through to the
        // waiting path, which loads the unit again.
        Integer status = rewardVideoLoadStatus.get(unitId);
        if (status == LOAD_STATUS_LOADED && mttRewardAd.isReady()) {
            // 趣头条出价更高时优先展示
            if (DataHelper.getConfigs().aQtEnable > 0) {
                // QtManager serves the show only when it can show now and its bid beats a known
                // GroMore price. With lastRvEcpm 1200 and QtManager.getEcpm() 1500 the QtManager
                // ad is shown and this method returns. With lastRvEcpm 0, GroMore is used. Any
                // exception here falls through to the GroMore show.
                try {
                    LogUtils.d(TAG, "showRv: qtt, " + lastRvEcpm + ", " + QtManager.getEcpm() + ", " + QtManager.canShowRv());
                    if (QtManager.canShowRv()) {
                        if (lastRvEcpm > 0 && lastRvEcpm < QtManager.getEcpm()) {
                            // The QtManager show reuses the caller's listener and tracks with
                            // QtManager's slot id and platform id "1001". onAdShow is not called,
                            // so it does not count toward this unit's limits, and the GroMore ad
                            // stays cached as LOADED for a later call.
                            QtManager.showRv(activity, new SimpleRewardedAdListener() {
                                @Override
                                public void onRewardedAdShow() {
                                    LogUtils.d(TAG, "qtt onRewardedAdShow");
                                    Prometheus.currentRvShowing = true;
                                    logRvEvent(QtManager.getSlotId(), "onRewardedAdShow");
                                    if (listener != null) {
                                        listener.onRewardedAdShow();
                                    }

                                    TGClient.trackAd(QtManager.getSlotId(), "rv", scene, "ad_expose", "1001", QtManager.getDefaultQttAdsParams(), null);
                                }

                                @Override
                                public void onRewardClick() {
                                    LogUtils.d(TAG, "qtt onRewardClick");
                                    logRvEvent(QtManager.getSlotId(), "onRewardClick");
                                    Prometheus.currentRvClicked = true;
                                    if (listener != null) {
                                        listener.onRewardClick();
                                    }

                                    TGClient.trackAd(QtManager.getSlotId(), "rv", scene, "ad_click", "1001", QtManager.getDefaultQttAdsParams(), null);
                                }

                                @Override
                                public void onRewardedAdClosed() {
                                    LogUtils.d(TAG, "qtt onRewardedAdClosed");
                                    Prometheus.currentRvShowing = false;
                                    logRvEvent(QtManager.getSlotId(), "onRewardedAdClosed");
                                    if (listener != null) {
                                        listener.onRewardedAdClosed();
                                    }

                                    TGClient.trackAd(QtManager.getSlotId(), "rv", scene, "ad_close", "1001", QtManager.getDefaultQttAdsParams(), null);
                                }

                                @Override
                                public void onSkippedVideo() {
                                    if (listener != null) {
                                        listener.onSkippedVideo();
                                    }
                                }

                                @Override
                                public void onVideoComplete() {
                                    LogUtils.d(TAG, "qtt onVideoComplete");
                                    logRvEvent(QtManager.getSlotId(), "onVideoComplete");
                                    if (listener != null) {
                                        listener.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onVideoError() {
                                    LogUtils.d(TAG, "qtt onVideoError");
                                    Prometheus.currentRvShowing = false;
                                    logRvEvent(QtManager.getSlotId(), "onVideoError");
                                    if (listener != null) {
                                        listener.onVideoError();
                                    }

                                    TGClient.trackAd(QtManager.getSlotId(), "rv", scene, "ad_release_error", "", "", null);
                                }

                                @Override
                                public void onRewardVerify(RewardItem rewardItem) {
                                    LogUtils.d(TAG, "qtt onRewardVerify");
                                    // QtManager rewards are uploaded the same way as GroMore ones,
                                    // with platform id "1001" and QtManager's default params.
                                    uploadAdDone(rewardItem, scene, "1001", QtManager.getDefaultQttAdsParams(), listener);
                                    if (listener != null) {
                                        listener.onRewardVerify(rewardItem);
                                    }
                                    logRvEvent(QtManager.getSlotId(), "onReward");
                                }
                            });
                            return;
                        }
                    } else {
                        // When QtManager has no ad ready, a QtManager load is started for a later
                        // call, and this call still shows the GroMore ad.
                        QtManager.startLoadRv(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The listener is attached just before showing, so its callbacks use this call's
            // listener, scene and activity.
            mttRewardAd.setRewardAdListener(adListener);
            mttRewardAd.showRewardAd(activity);
        } else {
            // Waiting path, taken whenever the ad is not both LOADED here and ready in the SDK,
            // for example while a load is still running.
            ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("视频正在加载中...");
            //未缓存到广告，等待缓存
            rewardVideoAdLoadedRunnable.put(unitId, new Runnable() {
                @Override
                public void run() {
                    // Re-enters showRv with the same arguments when onRewardVideoAdLoad fires. The
                    // risk gate and canShow limits are therefore checked again at that moment and
                    // can still stop the show.
                    showRv(activity, unitId, listener, scene);
                }
            });
            // 已加载但不再可用（如已过期）时重新加载，否则等不到加载回调
            if (status == LOAD_STATUS_LOADED) {
                // Removing the stale entry makes getCachedTTRewardAd build and load a new ad
                // instead of returning the unusable one.
                rewardVideoAdCache.remove(unitId);
                getCachedTTRewardAd(activity, unitId);
            }
        }
    }

    /**
     * Loads an interstitial-full ad into intFullCache; both units preloaded by loadAdWithCallback
     * go through here. Risk level 4 or above, or an empty unit id, returns null without touching
     * any map.
     */
    private static GMInterstitialFullAd loadIntFullAd(Activity activity, String adUnitId) {
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            // 不加载
            return null;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }

        // Only the unit equal to GM_FULL_DEFAULT, ignoring case, is treated as "full"; every other
        // unit is tracked as "int".
        final boolean isFull = adUnitId.equalsIgnoreCase(GM_FULL_DEFAULT);

        GMInterstitialFullAd mTTInterstitialFullAd = new GMInterstitialFullAd(activity, adUnitId);

        Map<String, String> map = new HashMap<>();
        map.put("gdt", "gdt custom data");
        mTTInterstitialFullAd.loadAd(new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(
                        GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(
                        GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f)
                .setUserID(DataHelper.getUid())// 用户id,必传参数
                .setCustomData(map)
                .setRewardName("红包币") // 奖励的名称设置
                .setRewardAmount(3)  //奖励的数量设置
                .setOrientation(1) // 必填参数，期望视频的播放方向
                .build(), new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                LogUtils.d(TAG, "onInterstitialFullLoadFail....缓存成功, full:" + isFull);
                // Failure resets the status to NONE and uncaches the ad. A show queued in
                // intFullLoadedRunnable is kept for the next successful load.
                intFullLoadStatus.put(adUnitId, LOAD_STATUS_NONE);
                intFullCache.remove(adUnitId);

                TGClient.trackAd(adUnitId, isFull ? "full" : "int", "", "ad_get_error", "", "", null);
            }

            @Override
            public void onInterstitialFullAdLoad() {
                LogUtils.d(TAG, "onInterstitialFullAdLoad....缓存成功, full:" + isFull);
                intFullLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);
                // Only this callback runs the queued show; onInterstitialFullCached just marks the
                // unit LOADED.
                Runnable runnable = intFullLoadedRunnable.get(adUnitId);
                if (runnable != null) {
                    runnable.run();
                    intFullLoadedRunnable.remove(adUnitId);
                }
            }

            @Override
            public void onInterstitialFullCached() {
                LogUtils.d(TAG, "onInterstitialFullCached....缓存成功, full:" + isFull);
                intFullLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);
            }
        });

        // As with rewarded loads, status and cache are set together after the request, and
        // ad_request is tracked with an empty scene.
        intFullLoadStatus.put(adUnitId, LOAD_STATUS_LOADING);
        intFullCache.put(adUnitId, mTTInterstitialFullAd);
        TGClient.trackAd(adUnitId, isFull ? "full" : "int", "", "ad_request", "", null, null);
        return mTTInterstitialFullAd;
    }

    /**
     * Same lookup-then-load pattern as getCachedTTRewardAd, retrying with GM_FULL_DEFAULT when the
     * load returns null. Public, so callers outside this class can prefetch a unit.
     */
    public static GMInterstitialFullAd getCachedIntFullVideoAd(Activity activity, String unitId) {
        GMInterstitialFullAd ad = intFullCache.get(unitId);
        if (ad == null) {
            ad = loadIntFullAd(activity, unitId);
        }
        if (ad == null && unitId != GM_FULL_DEFAULT) {
            return getCachedIntFullVideoAd(activity, GM_FULL_DEFAULT);
        }
        return ad;
    }

    /**
     * Shows an interstitial-full ad. loadWhenReady decides whether a call that finds no ready ad
     * queues itself to show after the load; with false the call returns after refreshing a stale
     * ad. Risk level 4, an empty unit id or canShow limits end the call first.
     */
    public static void showIntFull(final Activity activity, final String unitId, final boolean loadWhenReady, final GMInterstitialFullAdListener listener, final String scene) {
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            // 不加载
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        if (!canShow(unitId)) {
            return;
        }

        final GMInterstitialFullAd fullVideoAd = getCachedIntFullVideoAd(activity, unitId);
        if (fullVideoAd == null) {
            LogUtils.d(TAG, "showFull: unitId 配置错误");
            return;
        }

        Prometheus.currentFullClicked = false;

        final boolean isFull = unitId.equalsIgnoreCase(GM_FULL_DEFAULT);
        // The loading toast appears only for the full-screen unit; other interstitial-full units
        // wait without any message.
        boolean showLoadingToast = isFull;

        // Each callback calls super first, then updates the maps, forwards to the caller's
        // listener and tracks the event with "full" or "int" as the type.
        SimpleIntFullAdListener adListener = new SimpleIntFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                super.onInterstitialFullShow();
                LogUtils.d(TAG, "onInterstitialFullShow");
                logIntEvent(unitId, "onInterstitialFullShow");
                onAdShow(unitId);
                intFullLoadStatus.put(unitId, LOAD_STATUS_NONE);
                intFullCache.remove(unitId);
                if (listener != null) {
                    listener.onInterstitialFullShow();
                }
                TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_expose", String.valueOf(fullVideoAd.getAdNetworkPlatformId()), getAdsParams(fullVideoAd), null);

                // Preloading after a show uses the full-screen config pair for the GM_FULL_DEFAULT
                // unit and the interstitial pair otherwise. For example, with aIntLoadOnPlayStart
                // 1 and aIntLoadOnPlayStartDelayMs 3000, an interstitial unit requests its next ad
                // three seconds after showing.
                boolean loadNext = isFull ? DataHelper.getConfigs().aFullLoadOnPlayStart > 0 : DataHelper.getConfigs().aIntLoadOnPlayStart > 0;
                long loadDelay = isFull ? DataHelper.getConfigs().aFullLoadOnPlayStartDelayMs : DataHelper.getConfigs().aIntLoadOnPlayStartDelayMs;
                // 装载新的
                if (loadNext) {
                    Prometheus.sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Integer status = intFullLoadStatus.get(unitId);
                            if (status == null || status == LOAD_STATUS_NONE) {
                                intFullCache.remove(unitId);
                                getCachedIntFullVideoAd(activity, unitId);
                                intFullLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                                TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_request", "", null, null);
                            }
                        }
                    }, loadDelay);
                }
            }

            @Override
            public void onInterstitialFullClick() {
                super.onInterstitialFullClick();
                LogUtils.d(TAG, "onInterstitialFullClick");
                logIntEvent(unitId, "onInterstitialFullClick");
                if (listener != null) {
                    listener.onInterstitialFullClick();
                }
                TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_click", String.valueOf(fullVideoAd.getAdNetworkPlatformId()), getAdsParams(fullVideoAd), null);
            }

            @Override
            public void onInterstitialFullClosed() {
                super.onInterstitialFullClosed();
                LogUtils.d(TAG, "onInterstitialFullClosed");
                logIntEvent(unitId, "onInterstitialFullClosed");
                if (listener != null) {
                    listener.onInterstitialFullClosed();
                }
                TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_close", String.valueOf(fullVideoAd.getAdNetworkPlatformId()), getAdsParams(fullVideoAd), null);

                // Reloads on close only if neither the show-start preload nor another path has set
                // LOADING.
                Integer status = intFullLoadStatus.get(unitId);
                // 装载新的
                if (status == null || status == LOAD_STATUS_NONE) {
                    intFullCache.remove(unitId);
                    getCachedIntFullVideoAd(activity, unitId);
                    intFullLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onInterstitialFullShowFail(@NonNull AdError adError) {
                super.onInterstitialFullShowFail(adError);
                LogUtils.d(TAG, "onInterstitialFullShowFail");
                // Show failure clears the unit and requests a replacement immediately, tracking
                // both the error and the new request with this call's scene.
                intFullLoadStatus.put(unitId, LOAD_STATUS_NONE);
                intFullCache.remove(unitId);
                logIntEvent(unitId, "onInterstitialFullShowFail");
                if (listener != null) {
                    listener.onInterstitialFullShowFail(adError);
                }

                TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_release_error", "", "", null);

                // 装载新的
                Integer status = intFullLoadStatus.get(unitId);
                if (status == null || status == LOAD_STATUS_NONE) {
                    intFullCache.remove(unitId);
                    getCachedIntFullVideoAd(activity, unitId);
                    intFullLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.d(TAG, "onSkippedVideo");
                logIntEvent(unitId, "onSkippedVideo");
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtils.d(TAG, "onVideoComplete");
                logIntEvent(unitId, "onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                LogUtils.d(TAG, "onVideoError");
                // A video error drops the ad without reloading; the next call creates a new ad
                // through getCachedIntFullVideoAd.
                intFullLoadStatus.put(unitId, LOAD_STATUS_NONE);
                intFullCache.remove(unitId);
                logIntEvent(unitId, "onVideoError");
                if (listener != null) {
                    listener.onVideoError();
                }

                TGClient.trackAd(unitId, isFull ? "full" : "int", scene, "ad_release_error", "", "", null);
            }
        };

        Integer status = intFullLoadStatus.get(unitId);
        // Same rule as showRv: the ad is shown only if it is LOADED here and ready in the SDK.
        if (status == LOAD_STATUS_LOADED && fullVideoAd.isReady()) {
            fullVideoAd.setAdInterstitialFullListener(adListener);
            fullVideoAd.showAd(activity);
            LogUtils.e(TAG, "IntFull Video, adNetworkPlatformId: " + fullVideoAd.getAdNetworkPlatformId()
                    + "   adNetworkRitId：" + fullVideoAd.getAdNetworkRitId()
                    + "   preEcpm: " + fullVideoAd.getPreEcpm());
        } else {
            if (showLoadingToast) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show("视频正在加载中...");
            }
            if (loadWhenReady) {
                //未缓存到广告，等待缓存
                intFullLoadedRunnable.put(unitId, new Runnable() {
                    @Override
                    public void run() {
                        // The retry passes loadWhenReady as false, so if that pass still finds no
                        // ready ad, it does not queue itself again.
                        showIntFull(activity, unitId, false, listener, scene);
                    }
                });
            }
            // 已加载但不再可用（如已过期）时重新加载
            if (status == LOAD_STATUS_LOADED) {
                intFullCache.remove(unitId);
                getCachedIntFullVideoAd(activity, unitId);
            }
        }
    }

    // ====================================

    /**
     * 加载全屏视频到缓存
     */
    private static GMFullVideoAd loadFullVideoAd(Activity activity, String adUnitId) {
        // Same pattern as loadRewardAd for the full-screen video format. Risk level 4 or above
        // returns null; otherwise the ad is cached as LOADING and the callbacks move it on, with
        // onFullVideoAdLoad running any queued show.
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            // 不加载
            return null;
        }
        GMFullVideoAd mTTFullVideoAd = new GMFullVideoAd(activity, adUnitId);
        mTTFullVideoAd.loadAd(new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(
                        GMAdOptionUtil.getGMAdSlotGDTOption()
                                .setGDTAutoPlayMuted(false).build())
                .setGMAdSlotBaiduOption(
                        GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setDownloadType(1)
                .setUserID(DataHelper.getUid())// 用户id,必传参数
                .setOrientation(1) // 必填参数，期望视频的播放方向
                .setMuted(false)
                .build(), new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                LogUtils.e(TAG, "onFullVideoLoadFail....全屏加载失败！");
                // Failure resets to NONE and uncaches; a queued show in fullVideoAdLoadedRunnable
                // waits for a later successful load.
                fullVideoLoadStatus.put(adUnitId, LOAD_STATUS_NONE);
                fullVideoCache.remove(adUnitId);
                if (mTTFullVideoAd != null) {
                    Log.e(TAG, "ad load infos: " + mTTFullVideoAd.getAdLoadInfoList());
                }

                TGClient.trackAd(adUnitId, "full", "", "ad_get_error", "", "", null);
            }

            @Override
            public void onFullVideoAdLoad() {
                LogUtils.d(TAG, "onFullVideoAdLoad....加载成功！");
                fullVideoLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);
                if (mTTFullVideoAd != null) {
                    Log.d(TAG, "ad load infos: " + mTTFullVideoAd.getPreEcpm() + ", " + mTTFullVideoAd.getAdLoadInfoList());
                }
                // Runs the show queued by showFull once, then removes it.
                Runnable runnable = fullVideoAdLoadedRunnable.get(adUnitId);
                if (runnable != null) {
                    runnable.run();
                    fullVideoAdLoadedRunnable.remove(adUnitId);
                }
            }

            @Override
            public void onFullVideoCached() {
                LogUtils.d(TAG, "onFullVideoCached....缓存成功");
                fullVideoLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);
            }
        });

        fullVideoLoadStatus.put(adUnitId, LOAD_STATUS_LOADING);
        fullVideoCache.put(adUnitId, mTTFullVideoAd);
        TGClient.trackAd(adUnitId, "full", "", "ad_request", "", null, null);
        return mTTFullVideoAd;
    }

    /**
     * Returns the cached full-screen ad or starts a load, retrying with GM_FULL_DEFAULT when the
     * load returns null.
     */
    public static GMFullVideoAd getCachedTTFullVideoAd(Activity activity, String unitId) {
        GMFullVideoAd ad = fullVideoCache.get(unitId);
        if (ad == null) {
            ad = loadFullVideoAd(activity, unitId);
        }
        if (ad == null && unitId != GM_FULL_DEFAULT) {
            return getCachedTTFullVideoAd(activity, GM_FULL_DEFAULT);
        }
        return ad;
    }

    /**
     * Shows a full-screen video ad with the same gates and waiting rules as showIntFull, but with
     * no loading toast. Its events go to the lc_int analytics event.
     */
    public static void showFull(final Activity activity, final String unitId, final boolean loadWhenReady, final GMFullVideoAdListener listener, final String scene) {
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            // 不展示
            return;
        }
        if (!canShow(unitId)) {
            return;
        }

        final GMFullVideoAd fullVideoAd = getCachedTTFullVideoAd(activity, unitId);
        if (fullVideoAd == null) {
            LogUtils.d(TAG, "showFull: unitId 配置错误");
            return;
        }

        Prometheus.currentFullClicked = false;

        SimpleFullVideoAdListener adListener = new SimpleFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                LogUtils.d(TAG, "onFullVideoAdShow");
                logIntEvent(unitId, "onFullVideoAdShow");
                onAdShow(unitId);
                fullVideoLoadStatus.put(unitId, LOAD_STATUS_NONE);
                fullVideoCache.remove(unitId);
                if (listener != null) {
                    listener.onFullVideoAdShow();
                }

                TGClient.trackAd(unitId, "full", scene, "ad_expose", String.valueOf(fullVideoAd.getAdNetworkPlatformId()), getAdsParams(fullVideoAd), null);

                // 装载新的
                if (DataHelper.getConfigs().aFullLoadOnPlayStart > 0) {
                    // Preloads the next ad aFullLoadOnPlayStartDelayMs after the show starts, only
                    // if no load is under way by then.
                    Prometheus.sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Integer status = fullVideoLoadStatus.get(unitId);
                            if (status == null || status == LOAD_STATUS_NONE) {
                                fullVideoCache.remove(unitId);
                                getCachedTTFullVideoAd(activity, unitId);
                                fullVideoLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                                TGClient.trackAd(unitId, "full", scene, "ad_request", "", null, null);
                            }
                        }
                    }, DataHelper.getConfigs().aFullLoadOnPlayStartDelayMs);
                }
            }

            @Override
            public void onFullVideoAdShowFail(AdError adError) {
                LogUtils.d(TAG, "onFullVideoAdShowFail");
                fullVideoLoadStatus.put(unitId, LOAD_STATUS_NONE);
                fullVideoCache.remove(unitId);
                logIntEvent(unitId, "onFullVideoAdShowFail");
                if (listener != null) {
                    listener.onFullVideoAdShowFail(adError);
                }

                TGClient.trackAd(unitId, "full", scene, "ad_release_error", "", "", null);

                // 装载新的
                Integer status = fullVideoLoadStatus.get(unitId);
                if (status == null || status == LOAD_STATUS_NONE) {
                    fullVideoCache.remove(unitId);
                    getCachedTTFullVideoAd(activity, unitId);
                    fullVideoLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, "full", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onFullVideoAdClick() {
                LogUtils.d(TAG, "onFullVideoAdClick");
                logIntEvent(unitId, "onFullVideoAdClick");
                // Marks the click so that other code reading Prometheus.currentFullClicked sees it
                // for this show.
                Prometheus.currentFullClicked = true;
                if (listener != null) {
                    listener.onFullVideoAdClick();
                }

                TGClient.trackAd(unitId, "full", scene, "ad_click", String.valueOf(fullVideoAd.getAdNetworkPlatformId()), getAdsParams(fullVideoAd), null);
            }

            @Override
            public void onFullVideoAdClosed() {
                LogUtils.d(TAG, "onFullVideoAdClosed");
                logIntEvent(unitId, "onFullVideoAdClosed");
                if (listener != null) {
                    listener.onFullVideoAdClosed();
                }
                TGClient.trackAd(unitId, "full", scene, "ad_close", String.valueOf(fullVideoAd.getAdNetworkPlatformId()), getAdsParams(fullVideoAd), null);

                // 装载新的
                Integer status = fullVideoLoadStatus.get(unitId);
                // Close reloads only when the status is still NONE after the show reset it.
                if (status == null || status == LOAD_STATUS_NONE) {
                    fullVideoCache.remove(unitId);
                    getCachedTTFullVideoAd(activity, unitId);
                    fullVideoLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, "full", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.d(TAG, "onSkippedVideo");
                logIntEvent(unitId, "onSkippedVideo");
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtils.d(TAG, "onVideoComplete");
                logIntEvent(unitId, "onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                LogUtils.d(TAG, "onVideoError");
                fullVideoLoadStatus.put(unitId, LOAD_STATUS_NONE);
                fullVideoCache.remove(unitId);
                logIntEvent(unitId, "onVideoError");
                if (listener != null) {
                    listener.onVideoError();
                }

                TGClient.trackAd(unitId, "full", scene, "ad_release_error", "", "", null);
            }
        };

        Integer status = fullVideoLoadStatus.get(unitId);
        // Shown only when LOADED here and ready in the SDK; otherwise the waiting path below
        // applies.
        if (status == LOAD_STATUS_LOADED && fullVideoAd.isReady()) {
            fullVideoAd.setFullVideoAdListener(adListener);
            fullVideoAd.showFullAd(activity);
            LogUtils.e(TAG, "Full Video, adNetworkPlatformId: " + fullVideoAd.getAdNetworkPlatformId()
                    + "   adNetworkRitId：" + fullVideoAd.getAdNetworkRitId()
                    + "   preEcpm: " + fullVideoAd.getPreEcpm());
        } else {
            if (loadWhenReady) {
                //未缓存到广告，等待缓存
                fullVideoAdLoadedRunnable.put(unitId, new Runnable() {
                    @Override
                    public void run() {
                        // The retry runs once with loadWhenReady false, so it cannot queue another
                        // retry.
                        showFull(activity, unitId, false, listener, scene);
                    }
                });
            }
            // 已加载但不再可用（如已过期）时重新加载
            if (status == LOAD_STATUS_LOADED) {
                fullVideoCache.remove(unitId);
                getCachedTTFullVideoAd(activity, unitId);
            }
        }
    }

    // ====================================

    /**
     * 加载插屏到缓存
     */
    private static GMInterstitialAd loadInteractionAd(Activity activity, String adUnitId) {
        // Loads a plain interstitial at 600×600 dp, muted. There is no cached callback for this
        // format, so onInterstitialLoad alone sets LOADED and runs the queued show. Risk level 4
        // or above returns null.
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            // 不加载
            return null;
        }
        GMInterstitialAd mInterstitialAd = new GMInterstitialAd(activity, adUnitId);
        mInterstitialAd.loadAd(new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(
                        GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(
                        GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotGDTOption(
                        GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setDownloadType(1)
                .setImageAdSize(600, 600) //单位dp
                .setMuted(true)
                .build(), new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                LogUtils.d(TAG, "onInterstitialLoad....加载成功！");
                intLoadStatus.put(adUnitId, LOAD_STATUS_LOADED);
                if (mInterstitialAd != null) {
                    Log.d(TAG, "ad load infos: " + mInterstitialAd.getPreEcpm() + ", " + mInterstitialAd.getAdLoadInfoList());
                }
                Runnable runnable = intLoadedRunnable.get(adUnitId);
                if (runnable != null) {
                    runnable.run();
                    intLoadedRunnable.remove(adUnitId);
                }
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                LogUtils.e(TAG, "onInterstitialLoadFail....插屏加载失败！");
                // Failure resets to NONE and uncaches the ad; a queued show stays in
                // intLoadedRunnable.
                intLoadStatus.put(adUnitId, LOAD_STATUS_NONE);
                intCache.remove(adUnitId);
                if (mInterstitialAd != null) {
                    Log.e(TAG, "ad load infos: " + mInterstitialAd.getAdLoadInfoList());
                }

                TGClient.trackAd(adUnitId, "int", "", "ad_get_error", "", null, null);
            }
        });
        intLoadStatus.put(adUnitId, LOAD_STATUS_LOADING);
        intCache.put(adUnitId, mInterstitialAd);
        TGClient.trackAd(adUnitId, "int", "", "ad_request", "", null, null);
        return mInterstitialAd;
    }

    /**
     * Returns the cached interstitial or starts loading one. When the load returns null, it
     * retries with GM_FULL_DEFAULT through the interstitial format.
     */
    public static GMInterstitialAd getCachedTTInterstitialAd(Activity activity, String unitId) {
        GMInterstitialAd ad = intCache.get(unitId);
        if (ad == null) {
            ad = loadInteractionAd(activity, unitId);
        }
        if (ad == null && unitId != GM_FULL_DEFAULT) {
            return getCachedTTInterstitialAd(activity, GM_FULL_DEFAULT);
        }
        return ad;
    }

    /**
     * Shows a plain interstitial with the same gates and LOADED-and-ready rule as the other
     * formats. It also keeps Prometheus.currentIntShowing true from show until close or show
     * failure.
     */
    public static void showInt(final Activity activity, final String unitId, final boolean loadWhenReady, final SimpleIntAdListener listener, final String scene) {
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            // 不加载
            return;
        }
        if (!canShow(unitId)) {
            return;
        }

        final GMInterstitialAd interstitialAd = getCachedTTInterstitialAd(activity, unitId);
        if (interstitialAd == null) {
            LogUtils.d(TAG, "showInt: unitId 配置错误");
            return;
        }

        Prometheus.currentIntClicked = false;

        //监听广告行为
        GMInterstitialAdListener adListener = new GMInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                Prometheus.currentIntShowing = true;
                LogUtils.d(TAG, "onInterstitialShow");
                logIntEvent(unitId, "onInterstitialShow");
                onAdShow(unitId);
                intLoadStatus.put(unitId, LOAD_STATUS_NONE);
                intCache.remove(unitId);
                if (listener != null) {
                    listener.onInterstitialShow();
                }
                TGClient.trackAd(unitId, "int", scene, "ad_expose", String.valueOf(interstitialAd.getAdNetworkPlatformId()), getAdsParams(interstitialAd), null);

                // Preloads the next interstitial aIntLoadOnPlayStartDelayMs after the show starts,
                // unless a load is already under way.
                if (DataHelper.getConfigs().aIntLoadOnPlayStart > 0) {
                    Prometheus.sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Integer status = intLoadStatus.get(unitId);
                            if (status == null || status == LOAD_STATUS_NONE) {
                                intCache.remove(unitId);
                                getCachedTTInterstitialAd(activity, unitId);
                                intLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                                TGClient.trackAd(unitId, "int", scene, "ad_request", "", null, null);
                            }
                        }
                    }, DataHelper.getConfigs().aIntLoadOnPlayStartDelayMs);
                }
            }

            @Override
            public void onInterstitialShowFail(AdError adError) {
                Prometheus.currentIntShowing = false;
                LogUtils.d(TAG, "onInterstitialShowFail");
                // Show failure clears the unit and immediately requests a replacement.
                intLoadStatus.put(unitId, LOAD_STATUS_NONE);
                intCache.remove(unitId);
                logIntEvent(unitId, "onInterstitialShowFail");
                if (listener != null) {
                    listener.onInterstitialShowFail(adError);
                }

                TGClient.trackAd(unitId, "int", scene, "ad_release_error", "", null, null);

                // 装载新的
                Integer status = intLoadStatus.get(unitId);
                if (status == null || status == LOAD_STATUS_NONE) {
                    intCache.remove(unitId);
                    getCachedTTInterstitialAd(activity, unitId);
                    intLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, "int", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onInterstitialAdClick() {
                LogUtils.d(TAG, "onInterstitialAdClick");
                logIntEvent(unitId, "onInterstitialAdClick");
                Prometheus.currentIntClicked = true;
                if (listener != null) {
                    listener.onInterstitialAdClick();
                }
                TGClient.trackAd(unitId, "int", scene, "ad_click", String.valueOf(interstitialAd.getAdNetworkPlatformId()), getAdsParams(interstitialAd), null);
            }

            @Override
            public void onInterstitialClosed() {
                Prometheus.currentIntShowing = false;
                LogUtils.d(TAG, "onInterstitialClosed");
                logIntEvent(unitId, "onInterstitialClosed");
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
                TGClient.trackAd(unitId, "int", scene, "ad_close", String.valueOf(interstitialAd.getAdNetworkPlatformId()), getAdsParams(interstitialAd), null);

                // 装载新的
                Integer status = intLoadStatus.get(unitId);
                // Close reloads only when neither the preload nor another path has already started
                // a load.
                if (status == null || status == LOAD_STATUS_NONE) {
                    intCache.remove(unitId);
                    getCachedTTInterstitialAd(activity, unitId);
                    intLoadStatus.put(unitId, LOAD_STATUS_LOADING);

                    TGClient.trackAd(unitId, "int", scene, "ad_request", "", null, null);
                }
            }

            @Override
            public void onAdLeftApplication() {

            }
        };

        Integer status = intLoadStatus.get(unitId);
        // The interstitial listener is attached only on this path; the waiting path below leaves
        // the cached ad without a listener.
        if (status == LOAD_STATUS_LOADED && interstitialAd.isReady()) {
            interstitialAd.setAdInterstitialListener(adListener);
            interstitialAd.showAd(activity);
            LogUtils.e(TAG, "Int show, adNetworkPlatformId: " + interstitialAd.getAdNetworkPlatformId()
                    + "   adNetworkRitId：" + interstitialAd.getAdNetworkRitId()
                    + "   preEcpm: " + interstitialAd.getPreEcpm());
        } else {
            if (loadWhenReady) {
                //未缓存到广告，等待缓存
                intLoadedRunnable.put(unitId, new Runnable() {
                    @Override
                    public void run() {
                        // Retry with loadWhenReady false, run once by onInterstitialLoad.
                        showInt(activity, unitId, false, listener, scene);
                    }
                });
            }
            // 已加载但不再可用（如已过期）时重新加载
            if (status == LOAD_STATUS_LOADED) {
                intCache.remove(unitId);
                getCachedTTInterstitialAd(activity, unitId);
            }
        }
    }

    // ===================================================

    public static String getStringFromConfig(String key, int defId, String defS) {
        // Resolves a value in three steps: shared preferences under key, skipped for an empty key;
        // then the string resource defId; then defS. Any exception, such as a null context or a
        // missing resource, is swallowed and leads to defS.
        Context context = AppContext.get();
        String str = null;
        try {
            if (!TextUtils.isEmpty(key)) {
                str = DataHelper.spUtils.getString(key);
            }
            if (TextUtils.isEmpty(str)) {
                str = context.getResources().getString(defId);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(str)) {
            str = defS;
        }
        return str;
    }

    /**
     * Sends one lc_rv analytics event whose single parameter maps the unit id to the callback
     * name, such as unitId → "onRewardClick".
     */
    static void logRvEvent(String unitId, String log) {
        Map<String, String> maps = new HashMap<>();
        maps.put(unitId, log);
        AnalyticsUtils.onEvent(AppContext.get(), "lc_rv", maps);
    }

    /**
     * Same shape as logRvEvent under the lc_int event; it is used for the interstitial-full,
     * full-screen and interstitial formats.
     */
    static void logIntEvent(String unitId, String log) {
        Map<String, String> maps = new HashMap<>();
        maps.put(unitId, log);
        AnalyticsUtils.onEvent(AppContext.get(), "lc_int", maps);
    }

    /**
     * Reports a verified reward to the server through TGClient.adDone with type "rv". On success
     * the listener hears onRewardUploaded with true before the reply is parsed; on failure it
     * hears false and the risk info is left as it was.
     */
    static void uploadAdDone(final RewardItem rewardItem, final String adScene, final String platformId, Object adsParams, final SimpleRewardedAdListener listener) {
        TGClient.adDone(adScene, "rv", platformId, adsParams, new IDataBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                if (listener != null) {
                    listener.onRewardUploaded(rewardItem, adScene, true);
                }
                if (response != null) {
                    try {
                        LogUtils.d(TAG, "AdDone: " + GsonUtils.toJson(response));
                        // Each successful reply clears the previous risk warning, which is set
                        // again only when r_a is a non-empty string.
                        DataHelper.rskInfo = null;
                        if (response.has("r_a")) {
                            String ra = response.get("r_a").getAsString();
                            if (!TextUtils.isEmpty(ra)) {
                                // 有预警
                                RskInfo rskInfo = new RskInfo();
                                rskInfo.ra = ra;
                                if (response.has("r_l")) {
                                    // r_l becomes the user's risk level at once. That level gates
                                    // later calls: 3 or above stops rewarded loads and shows, and
                                    // 4 or above stops the other formats.
                                    int rl = rskInfo.rl = response.get("r_l").getAsInt();
                                    if (DataHelper.getUser() != null) {
                                        // 更新风控等级
                                        DataHelper.getUser().setRisk_level(rl);
                                    }
                                }
                                if (response.has("r_a_d")) {
                                    JsonObject contentJson = response.get("r_a_d").getAsJsonObject();
                                    if (contentJson != null) {
                                        if (contentJson.has("content")) {
                                            rskInfo.raContent = contentJson.get("content").getAsString();
                                        }
                                        if (contentJson.has("title")) {
                                            rskInfo.raTitle = contentJson.get("title").getAsString();
                                        }
                                    }
                                }
                                // The warning is published only after all fields are read. If
                                // parsing throws midway, DataHelper.rskInfo stays null even though
                                // the risk level may already have changed.
                                DataHelper.rskInfo = rskInfo;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String msg) {
                if (listener != null) {
                    listener.onRewardUploaded(rewardItem, adScene, false);
                }
            }
        });
    }

    /**
     * Builds the tracking params for an ad: platform id, rit id, and pre-eCPM under "v", plus
     * request_id when the show eCPM carries a non-empty one. A null ad gives an empty map, which
     * is still logged and returned.
     */
    public static Map<String, Object> getAdsParams(TTLoadBase loadBase) {
        Map<String, Object> params = new HashMap<>();
        if (loadBase != null) {
            params.put("adNetworkPlatformId", loadBase.getAdNetworkPlatformId());
            params.put("adNetworkRitId", loadBase.getAdNetworkRitId());
            params.put("v", loadBase.getPreEcpm());
            if (loadBase.getShowEcpm() != null && !TextUtils.isEmpty(loadBase.getShowEcpm().getRequestId())) {
                params.put("request_id", loadBase.getShowEcpm().getRequestId());
            }
        }
        LogUtils.d(TAG, "getAdsParams: " + GsonUtils.toJson(params));
        return params;
    }

    /**
     * Pre-eCPM truncated to an int: "88.9" gives 88. A null ad, an empty string or unparsable text
     * gives 0.
     */
    public static int getEcpm(TTLoadBase load) {
        try {
            if (load != null && !TextUtils.isEmpty(load.getPreEcpm())) {
                return (int) Float.parseFloat(load.getPreEcpm());
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Same truncating parse for native ads, with the same 0 result on null, empty or unparsable
     * input.
     */
    public static int getEcpm(GMNativeAd ad) {
        try {
            if (ad != null && !TextUtils.isEmpty(ad.getPreEcpm())) {
                return (int) Float.parseFloat(ad.getPreEcpm());
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Frequency gate used before every GroMore show. An empty placement is refused, a placement
     * without a config item is unlimited, and a configured one must be under its daily limit and
     * past its minimum interval since the last show.
     */
    public static boolean canShow(String placement) {
        if (TextUtils.isEmpty(placement)) {
            return false;
        }
        // Both keys embed the placement, so each unit id has its own counter and timestamp;
        // onAdShow writes the same keys.
        String timeKey = "last_show_time_" + placement;
        String countKey = "today_count_" + placement;
        long lastShowTime = DataHelper.spUtils.getLong(timeKey, 0);
        // A last show on an earlier day, or never (time 0), zeroes the stored count before it is
        // read, so the daily limit restarts each day.
        if (!TimeUtils.isToday(lastShowTime)) {
            DataHelper.spUtils.put(countKey, 0);
        }
        int count = DataHelper.spUtils.getInt(countKey, 0);
        GmConfig.ConfigItem item = null;
        // Uses the first config item whose placement matches, ignoring case; later duplicates are
        // ignored.
        if (DataHelper.getGmConfig() != null && DataHelper.getGmConfig().list != null) {
            for (int i = 0; i < DataHelper.getGmConfig().list.size(); i++) {
                if (placement.equalsIgnoreCase(DataHelper.getGmConfig().list.get(i).placement)) {
                    item = DataHelper.getGmConfig().list.get(i);
                    break;
                }
            }
        }
        // For example, dailyLimit 5 with count 5 is refused. intervalMs 60000 with the last show
        // 30 seconds ago is refused, because lastShowTime is later than now minus 60000.
        if (item != null) {
            // 判断频率限制
            if (count >= item.dailyLimit) {
                LogUtils.d(TAG, "placement: " + placement + ", daily limit： " + item.dailyLimit + ", today: " + count);
                return false;
            }
            if (lastShowTime > System.currentTimeMillis() - item.intervalMs) {
                LogUtils.d(TAG, "placement: " + placement + ", 时间间隔小： " + item.intervalMs);
                return false;
            }
        }

        return true;
    }

    /**
     * Same lookup and daily-count reset as canShow, but it checks only the daily limit and ignores
     * the interval between shows.
     */
    public static boolean canLoad(String placement) {
        if (TextUtils.isEmpty(placement)) {
            return false;
        }
        String timeKey = "last_show_time_" + placement;
        String countKey = "today_count_" + placement;
        long lastShowTime = DataHelper.spUtils.getLong(timeKey, 0);
        if (!TimeUtils.isToday(lastShowTime)) {
            DataHelper.spUtils.put(countKey, 0);
        }
        int count = DataHelper.spUtils.getInt(countKey, 0);
        GmConfig.ConfigItem item = null;
        if (DataHelper.getGmConfig() != null && DataHelper.getGmConfig().list != null) {
            for (int i = 0; i < DataHelper.getGmConfig().list.size(); i++) {
                if (placement.equalsIgnoreCase(DataHelper.getGmConfig().list.get(i).placement)) {
                    item = DataHelper.getGmConfig().list.get(i);
                    break;
                }
            }
        }
        if (item != null) {
            // 判断频率限制
            if (count >= item.dailyLimit) {
                LogUtils.d(TAG, "placement: " + placement + ", daily limit： " + item.dailyLimit + ", today: " + count);
                return false;
            }
        }

        return true;
    }

    /**
     * Called from each format's show callback. It stores the current time and increments today's
     * count for the placement. The count is reset to zero for a new day only by canShow or
     * canLoad, which the show methods call first.
     */
    public static void onAdShow(String placement) {
        String timeKey = "last_show_time_" + placement;
        String countKey = "today_count_" + placement;
        DataHelper.spUtils.put(timeKey, System.currentTimeMillis());
        DataHelper.spUtils.put(countKey, DataHelper.spUtils.getInt(countKey, 0) + 1);
    }

    /**
     * Maps type 3 to 2, type 1 to 1 and type 7 to 3; any other type gives -1.
     */
    public static int getAdnId(int type) {
        if (type == 3) {
            return 2;
        } else if (type == 1) {
            return 1;
        } else if (type == 7) {
            return 3;
        }
        return -1;
    }
}
