/*
 * A FrameLayout that shows one GroMore native express ad for a placement id, which comes from XML
 * attributes or from setPlacementId. The constructor reads the attributes and calls initAd. initAd
 * registers a live Activity with GmNativeCache and, when auto-show is on, calls showNative.
 * showNative takes a loaded ad from GmNativeCache, builds a container with getExpressAdView and
 * adds it. If no ad is loaded, it asks the cache to load one and calls itself again 50 ms after
 * success. The ad callbacks update the per-display state (mImpressed, mImpressedTime, mClicked),
 * which showNative resets each time. They also report to AnalyticsUtils and TGClient, forward to
 * the optional external listeners, and after each impression clear the cache and schedule a
 * preload.
 */
package net.fenrelix.luckycalendar.gromore;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.TGClient;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.utils.AnalyticsUtils;
import net.fenrelix.luckycalendar.utils.RandomUtils;

/**
 * GroMore 原生模板广告视图
 */
public class GmNativeAdView extends FrameLayout {
    
    static final String TAG = "TTMediationSDK.Native";
    Context mContext;
    Handler mHandler;
    String placementId;
    String adSlot;
    boolean adViewShowed = false;
    /**
     * 添加的View
     */
    View currentExpressView;
    /**
     * Copied once from DataHelper.getConfigs() during construction; within this class they are
     * only read and written through their getters and setters.
     */
    int aNativeTouchClickRatioTT;
    int aNativeTouchClickRatioGDT;
    int aNativeTouchClickRatioKS;
    /**
     * 广告实例
     */
    GMNativeAd mNativeAd;
    GMUnifiedNativeAd mTTAdNative;
    SimpleNativeExpressAdListener nativeExpressAdListener;
    /**
     * Per-display state: showNative clears it, onAdShow and onAdClick set it, and onAdClick reads
     * it to decide whether to hide the view.
     */
    boolean mImpressed = false;
    long mImpressedTime;
    boolean mClicked = false;
    boolean isLoading = false;
    long lastMobTimeMs = 0;
    private int delayMs;
    private int adWidth;
    private int adHeight;
    private boolean autoShow;
    private boolean showMask;
    private int refreshMs;
    private boolean showCustomClose;
    private boolean reallyShouldShowCustomClose;// 随机之后是否会显示自定义关闭
    private boolean showCustomCloseBottom;
    private GMDislikeCallback dislikeCallback;
    
    /**
     * With null attributes, the placement id is null and autoShow defaults to true, so initAd
     * returns early until setPlacementId supplies an id.
     */
    public GmNativeAdView(@NonNull Context context) {
        this(context, null);
    }
    
    public GmNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        // The no-argument Handler binds to the Looper of the constructing thread, so the 50 ms
        // retry and the delayed preload run on that thread.
        mHandler = new Handler();
        //初始化自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GmNativeAdView);
        placementId = ta.getString(R.styleable.GmNativeAdView_gm_placement_id);
        delayMs = ta.getInt(R.styleable.GmNativeAdView_gm_delay_ms, 0);
        adWidth = ta.getDimensionPixelSize(R.styleable.GmNativeAdView_gm_ad_width, 0);
        adHeight = ta.getDimensionPixelSize(R.styleable.GmNativeAdView_gm_ad_height, 0);
        autoShow = ta.getBoolean(R.styleable.GmNativeAdView_gm_auto_show, true);
        showMask = ta.getBoolean(R.styleable.GmNativeAdView_gm_show_mask, false);
        refreshMs = ta.getInteger(R.styleable.GmNativeAdView_gm_refresh_ms, 0);
        showCustomClose = ta.getBoolean(R.styleable.GmNativeAdView_gm_show_custom_close, false);
        showCustomCloseBottom = ta.getBoolean(R.styleable.GmNativeAdView_gm_show_custom_close_bottom, false);
        // Decided once per view. For example, with a configured ratio of 30, a draw of 12 enables
        // it and a draw of 45 does not. When showCustomClose is false, the random draw is skipped
        // entirely.
        reallyShouldShowCustomClose = showCustomClose && RandomUtils.randomInt(0, 100) < DataHelper.getConfigs().aNativeCustomCloseRatio;
        adSlot = ta.getString(R.styleable.GmNativeAdView_gm_ad_slot);
        // Normalized to "" because the slot is passed to every TGClient.trackAd call.
        if (adSlot == null) {
            adSlot = "";
        }
        aNativeTouchClickRatioTT = DataHelper.getConfigs().aNativeTouchClickRatioTT;
        aNativeTouchClickRatioGDT = DataHelper.getConfigs().aNativeTouchClickRatioGDT;
        aNativeTouchClickRatioKS = DataHelper.getConfigs().aNativeTouchClickRatioKS;
        // Every attribute has been read by this point; the TypedArray must not be used after it is
        // recycled.
        ta.recycle();
        
        // The XML auto-show value decides whether an ad is requested as soon as the view is built.
        initAd(autoShow);
    }
    
    void initAd(boolean autoShow) {
        // Without a placement id, no Activity is registered and nothing is shown or loaded.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        // The Activity held by GmNativeCache is replaced only when it is missing, finishing or
        // destroyed, so a live Activity registered earlier by another view is kept.
        if (mContext instanceof Activity) {
            Activity activity = GmNativeCache.getContext();
            if (activity == null || activity.getApplicationContext() == null || activity.isFinishing() || activity.isDestroyed()) {
                GmNativeCache.setContext((Activity) mContext);
            }
        }
        if (autoShow) {
            LogUtils.d(TAG, "show from init...");
            showNative();
        }
        
    }
    
    /**
     * 展示广告，缓存中没有时先加载
     */
    public void showNative() {
        // Users with a risk level of 4 or higher get no ad, and the method returns before the
        // cache is touched, so no load is triggered either.
        if (DataHelper.getUser() != null && DataHelper.getUser().getRisk_level() >= 4) {
            return;
        }
        
        // The per-placement gate from GroMoreManager; when it refuses, neither the cache nor the
        // per-display state is touched.
        if (!GroMoreManager.canShow(placementId))
            return;
        
        //从缓存中取
        mNativeAd = GmNativeCache.getTTNativeAdFromCache(placementId);
        // Reset before the cache check, so the click-hide rule in onAdClick measures from this
        // display, even when the code falls through to loading.
        mImpressed = false;
        mImpressedTime = 0;
        mClicked = false;
        // Both a cached ad and the LOADED status are required; an ad object whose status is
        // different takes the load branch.
        if (mNativeAd != null && GmNativeCache.getLoadStatus(placementId) == GmNativeCache.LOAD_STATUS_LOADED) {
            //获取广告数据
            currentExpressView = getExpressAdView(mNativeAd);
            LogUtils.d(TAG, "showNative: " + placementId + ", ritId: " + mNativeAd.getAdNetworkRitId() + ", ecpm"
                    + mNativeAd.getPreEcpm() + ", view not null：" + (currentExpressView != null));
            // If getExpressAdView failed and returned null, nothing is added and the cache entry
            // is not reset.
            if (currentExpressView != null) {
                //有广告数据才处理
                LogUtils.d(TAG, "add expressview: " + mNativeAd.toString());
                //渲染View 防止多次展示，直接删除全部
                removeAllViews();
                // 二次点击隐藏过的视图重新显示
                setVisibility(View.VISIBLE);
                addView(currentExpressView);
                //清除缓存
                GmNativeCache.resetNativeCache(placementId);
            }
        } else {
            LogUtils.d(TAG, "showNative: " + placementId + " not exist in cache, loading from adns");
            // On success, the 50 ms retry calls showNative again, which re-runs the risk and
            // canShow checks before reading the cache. On failure the error is only logged and no
            // retry is scheduled.
            GmNativeCache.loadNativeAd(placementId, new GMNativeAdLoadCallback() {
                @Override
                public void onAdLoaded(List<GMNativeAd> list) {
                    LogUtils.d(TAG, "onAdLoaded: " + placementId + ", post show..");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNative();
                        }
                    }, 50);
                }
                
                @Override
                public void onAdLoadedFail(@NonNull AdError adError) {
                    LogUtils.d(TAG, "onNativeAdLoadFail: " + placementId + ", " + adError.message);
                }
            }, false);
        }
    }
    
    /**
     * Returns the inflated gm_layout_native layout as soon as render() has been called. The ad's
     * own view is placed into its gm_express container later, in onRenderSuccess, through the
     * holder captured by the listener. Any exception, including a failed Activity cast, makes it
     * return null.
     */
    private View getExpressAdView(@NonNull GMNativeAd ad) {
        try {
            //获取布局
            View expressView = LayoutInflater.from(mContext).inflate(R.layout.gm_layout_native, null);
            final ExpressAdViewHolder viewHolder = new ExpressAdViewHolder();
            //获取广告展示区域
            viewHolder.mAdContainerView = expressView.findViewById(R.id.gm_express);
            
            expressView.setTag(viewHolder);
            
            if (ad.hasDislike()) {
                // 注册dislike监听，转发给外部设置的回调
                ad.setDislikeCallback((Activity) mContext, new GMDislikeCallback() {
                    @Override
                    public void onSelected(int i, String value) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(i, value);
                        }
                    }
                    
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "dislike 点击了取消");
                        
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }
                    
                    @Override
                    public void onRefuse() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onRefuse();
                        }
                        
                    }
                    
                    @Override
                    public void onShow() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onShow();
                        }
                    }
                });
            }
            
            //注册广告展示监听器
            ad.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    LogUtils.d(TAG, "onAdClick");
                    // The view is hidden only on a second or later click, more than 3000 ms after
                    // the impression, when the ad's ecpm is at or below aNativeClickCloseEcpm. For
                    // example, an impression at 10000, a second click at 13500, ecpm 5 and a
                    // threshold of 10 gives GONE, while a second click at 12500 keeps the view
                    // visible. If onAdShow never fired, mImpressedTime is 0 and the time condition
                    // always holds.
                    if (mClicked) {
                        if (System.currentTimeMillis() > getImpressedTime() + 3000) {
                            // 如果点击 并且点击时间 > 展示时间+3s
                            if (GroMoreManager.getEcpm(ad) <= DataHelper.getConfigs().aNativeClickCloseEcpm) {
                                // 如果价格小于 就隐藏广告
                                setVisibility(View.GONE);
                            }
                        }
                    }
                    // Set after the check, so the first click only records the click and never
                    // hides the view.
                    mClicked = true;
                    logEvent("onAdClick");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onAdClick();
                    }
                    
                    // Uses the same three keys as getAdsParams, building the map inline.
                    Map<String, Object> map = new HashMap<>();
                    map.put("adNetworkRitId", ad.getAdNetworkRitId());
                    map.put("adNetworkPlatformId", ad.getAdNetworkPlatformId());
                    map.put("v", ad.getPreEcpm());
                    TGClient.trackAd(placementId, "native", adSlot, "ad_click", String.valueOf(ad.getAdNetworkPlatformId()), map, null);
                }
                
                @Override
                public void onAdShow() {
                    LogUtils.d(TAG, "onAdShow: " + ad.getAdNetworkRitId() + ", " + ad.getPreEcpm());
                    // The placement's show is reported to GroMoreManager before this view's own
                    // impression state is updated.
                    GroMoreManager.onAdShow(placementId);
                    
                    mImpressed = true;
                    mImpressedTime = System.currentTimeMillis();
                    logEvent("onAdImpressed");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onAdShow();
                    }
                    
                    TGClient.trackAd(placementId, "native", adSlot, "ad_expose", String.valueOf(ad.getAdNetworkPlatformId()), getAdsParams(ad), null);
                    // 延时预加载下一条广告
                    GmNativeCache.resetNativeCache(placementId);
                    mHandler.postDelayed(() -> GmNativeCache.loadNativeAd(placementId, null, true),
                            DataHelper.getConfigs().aNativeAutoLoadDelayMs);
                }
                
                @Override
                public void onRenderFail(View view, String s, int i) {
                    // 重置
                    Log.d(TAG, "onRenderFail   code=" + i + ",msg=" + s);
                    
                    logEvent("onRenderFail");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onRenderFail(view, s, i);
                    }
                    TGClient.trackAd(placementId, "native", adSlot, "ad_release_error", String.valueOf(ad.getAdNetworkPlatformId()), getAdsParams(ad), null);
                    // Only the cache entry is cleared; the container added earlier by showNative
                    // stays in this view without the ad's view inside it.
                    GmNativeCache.resetNativeCache(placementId);
                }
                
                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d(TAG, "onRenderSuccess: " + width + ", " + height);
                    if (viewHolder.mAdContainerView != null) {
                        View expressView = ad.getExpressView();
                        
                        int expressWidth = 0;
                        int expressHeight = 0;
                        // The ad asked for adaptive sizing, so the sizes are passed through
                        // unchanged.
                        if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            // 跟随广告宽高设定
                            expressWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                            expressHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // 按屏幕宽度等比缩放
                            expressWidth = UIUtils.getScreenWidth(mContext);
                            // Scales the rendered size to the screen width while keeping its
                            // proportions; for example, 600x300 on a 1080-pixel-wide screen gives
                            // 1080x540.
                            expressHeight = (int) (expressWidth * height / width);
                        }
                        if (expressView != null) {
                            // add as child
                            UIUtils.removeFromParent(expressView);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(expressWidth, expressHeight);
                            viewHolder.mAdContainerView.removeAllViews();
                            viewHolder.mAdContainerView.addView(expressView, layoutParams);
                        }
                    }
                }
            });
            //视频广告设置播放监听
            ad.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    // The video callbacks only log and forward to the external listener.
                    Log.d(TAG, "onVideoStart");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onVideoStart();
                    }
                }
                
                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onVideoPause();
                    }
                }
                
                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onVideoResume();
                    }
                }
                
                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onVideoCompleted();
                    }
                }
                
                @Override
                public void onVideoError(AdError adError) {
                    Log.d(TAG, "onVideoError");
                    if (nativeExpressAdListener != null) {
                        nativeExpressAdListener.onVideoError(adError);
                    }
                    
                    // A video error is tracked under the same ad_release_error event as a render
                    // failure, with the SDK error fields added to the ad identifiers.
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", adError.code);
                    map.put("message", adError.message);
                    map.put("thirdSdkErrorCode", adError.thirdSdkErrorCode);
                    map.put("thirdSdkErrorMessage", adError.thirdSdkErrorMessage);
                    map.put("adNetworkRitId", ad.getAdNetworkRitId());
                    map.put("adNetworkPlatformId", ad.getAdNetworkPlatformId());
                    map.put("v", ad.getPreEcpm());
                    TGClient.trackAd(placementId, "native", adSlot, "ad_release_error", String.valueOf(ad.getAdNetworkPlatformId()), map, null);
                    
                }
            });
            
            //调用render方法开始渲染广告
            ad.render();
            LogUtils.d(TAG, "ExpressAd Render... ");
            return expressView;
            
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "ExpressAd Exception: " + e.getMessage());
            return null;
        }
    }
    
    public String getPlacementId() {
        return placementId;
    }
    
    /**
     * Uses the show flag passed in and ignores the stored autoShow value. An empty id is stored,
     * but nothing is registered or loaded.
     */
    public void setPlacementId(String placementId, boolean show) {
        this.placementId = placementId;
        if (TextUtils.isEmpty(placementId))
            return;
        initAd(show);
    }
    
    public boolean isAutoShow() {
        return autoShow;
    }
    
    /**
     * Only stores the flag; it does not trigger a show, and the constructor has already used the
     * XML value.
     */
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }
    
    public SimpleNativeExpressAdListener getNativeExpressAdListener() {
        return nativeExpressAdListener;
    }
    
    public void setNativeExpressAdListener(SimpleNativeExpressAdListener nativeExpressAdListener) {
        this.nativeExpressAdListener = nativeExpressAdListener;
    }
    
    public boolean isImpressed() {
        return mImpressed;
    }
    
    public void setImpressed(boolean impressed) {
        mImpressed = impressed;
    }
    
    public long getImpressedTime() {
        return mImpressedTime;
    }
    
    public void setImpressedTime(long impressedTime) {
        mImpressedTime = impressedTime;
    }
    
    public boolean isClicked() {
        return mClicked;
    }
    
    public void setClicked(boolean clicked) {
        mClicked = clicked;
    }
    
    public boolean isShowMask() {
        return showMask;
    }
    
    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
    }
    
    public int getaNativeTouchClickRatioGDT() {
        return aNativeTouchClickRatioGDT;
    }
    
    public void setaNativeTouchClickRatioGDT(int aNativeTouchClickRatioGDT) {
        this.aNativeTouchClickRatioGDT = aNativeTouchClickRatioGDT;
    }
    
    public int getaNativeTouchClickRatioTT() {
        return aNativeTouchClickRatioTT;
    }
    
    public void setaNativeTouchClickRatioTT(int aNativeTouchClickRatioTT) {
        this.aNativeTouchClickRatioTT = aNativeTouchClickRatioTT;
    }
    
    public int getaNativeTouchClickRatioKS() {
        return aNativeTouchClickRatioKS;
    }
    
    public void setaNativeTouchClickRatioKS(int aNativeTouchClickRatioKS) {
        this.aNativeTouchClickRatioKS = aNativeTouchClickRatioKS;
    }
    
    public GMDislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }
    
    public void setDislikeCallback(GMDislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }
    
    public long getMaskClickLastTime() {
        // Per-placement stored values under keys formed by a prefix plus the placement id,
        // defaulting to 0. Nothing in this class writes them.
        return DataHelper.spUtils.getLong("native_mask_time_" + getPlacementId(), 0);
    }
    
    public int getMaskClickCount() {
        return DataHelper.spUtils.getInt("native_mask_count_" + getPlacementId(), 0);
    }
    
    /**
     * Sends one lc_native event whose single map entry uses the placement id as the key and the
     * event name as the value, for example placement id to "onAdClick".
     */
    void logEvent(String event) {
        Map<String, String> map = new HashMap<>();
        map.put(this.placementId, event);
        AnalyticsUtils.onEvent(mContext, "lc_native", map);
    }
    
    public int getAdnId() {
        // Returns -1 until showNative has taken an ad from the cache. mNativeAd is overwritten on
        // every showNative, so it may be null again after an empty cache read.
        if (mNativeAd != null) {
            return GroMoreManager.getAdnId(mNativeAd.getAdNetworkPlatformId());
        } else {
            return -1;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Logs every touch, then returns the superclass result, so touch handling itself is
        // unchanged.
        LogUtils.d(TAG, "dispatchTouchEvent: " + event.getAction() + ", x=" + event.getX() + ", y=" + event.getY());
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Accepts null and then returns an empty map; otherwise the map holds the ad's platform id,
     * network ad id and pre-ecpm under "v".
     */
    public static Map<String, Object> getAdsParams(GMNativeAd nativeAd) {
        Map<String, Object> map = new HashMap<>();
        if (nativeAd != null) {
            map.put("adNetworkPlatformId", nativeAd.getAdNetworkPlatformId());
            map.put("adNetworkRitId", nativeAd.getAdNetworkRitId());
            map.put("v", nativeAd.getPreEcpm());
        }
        return map;
    }
    
    /**
     * The private constructor means only GmNativeAdView creates holders. Each holder is set as the
     * tag of the view it belongs to.
     */
    static class ExpressAdViewHolder {
        FrameLayout mAdContainerView;
        
        private ExpressAdViewHolder() {}
    }
    
}
