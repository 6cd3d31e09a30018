package com.bytedance.msdk.api.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the GroMore SDK: what every ad of the stand-in shares. All ads come from one
 * network ("pangle"), with the unit id as rit id; nothing goes over the network. A load answers
 * on the main looper, and a show puts a plain placeholder over the activity.
 */
public class TTLoadBase {
    public static final int PLATFORM_ID = 1;
    public static final String PLATFORM_NAME = "pangle";
    /**
     * A loaded ad is ready for this long, then it has expired.
     */
    public static final long EXPIRE_MS = 30 * 60 * 1000L;
    private static int sRequestCount;

    protected final Context mContext;
    protected final String mAdUnitId;
    private String mPreEcpm = "0";
    private String mRequestId;
    private boolean mReady;
    private long mLoadedAt;

    protected TTLoadBase(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public int getAdNetworkPlatformId() {
        return PLATFORM_ID;
    }

    public String getAdNetworkRitId() {
        return mAdUnitId;
    }

    public String getPreEcpm() {
        return mPreEcpm;
    }

    /**
     * Only a test's own call sets the bid; it is "0" otherwise.
     */
    public void setPreEcpm(String preEcpm) {
        mPreEcpm = preEcpm;
    }

    /**
     * Null until the ad has loaded.
     */
    public GMAdEcpmInfo getShowEcpm() {
        return mRequestId == null ? null : new GMAdEcpmInfo(PLATFORM_ID, PLATFORM_NAME, mAdUnitId, mPreEcpm, mRequestId);
    }

    public List<GMAdEcpmInfo> getAdLoadInfoList() {
        List<GMAdEcpmInfo> list = new ArrayList<>();
        GMAdEcpmInfo info = getShowEcpm();
        if (info != null) {
            list.add(info);
        }
        return list;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return getAdLoadInfoList();
    }

    public boolean isReady() {
        return mReady && SystemClock.uptimeMillis() - mLoadedAt < EXPIRE_MS;
    }

    /**
     * Answers a load on the main looper: a failure while the SDK refuses loads, else a loaded ad
     * that stays ready until it is shown or has expired.
     */
    protected void answerLoad(Runnable onLoaded, Consumer<AdError> onFail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = GMMediationAdSdk.checkLoad();
            if (error != null) {
                onFail.accept(error);
                return;
            }
            mRequestId = PLATFORM_NAME + "-" + (++sRequestCount);
            mReady = true;
            mLoadedAt = SystemClock.uptimeMillis();
            onLoaded.run();
        });
    }

    /**
     * Covers the activity with a full-screen placeholder and reports the show. A click on it
     * reports the click; its close control removes it and reports the close.
     */
    protected void showPlaceholder(Activity activity, Runnable onShow, Runnable onClick, Runnable onClose) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout view = placeholder(activity, 0xFF263238, Color.WHITE, v -> onClick.run(), v -> {
            content.removeView((View) v.getParent());
            onClose.run();
        });
        mReady = false;
        content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onShow.run();
    }

    /**
     * A solid block with the word AD and a close control that darkens while pressed.
     */
    protected static FrameLayout placeholder(Context context, int color, int textColor, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        view.setOnClickListener(onClick);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextSize(32);
        word.setTextColor(textColor);
        view.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(0xFF212121);
        close.setPadding(24, 12, 24, 12);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF9E9E9E));
        states.addState(new int[0], new ColorDrawable(0xFFEEEEEE));
        close.setBackground(states);
        close.setOnClickListener(onClose);
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }
}
