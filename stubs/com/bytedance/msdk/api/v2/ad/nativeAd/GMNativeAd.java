package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

/**
 * Stand-in for the GroMore SDK: one native express ad. render builds a placeholder of the slot's
 * image size (half as high as wide when the slot gives no height); it reports the show when it is
 * attached to a window, the click when it is clicked, and its close control runs the dislike
 * callback.
 */
public class GMNativeAd extends TTLoadBase {
    private final int mWidthDp;
    private final int mHeightDp;
    private GMNativeExpressAdListener mNativeAdListener;
    private GMVideoListener mVideoListener;
    private GMDislikeCallback mDislikeCallback;
    private View mExpressView;

    GMNativeAd(Context context, String adUnitId, int widthDp, int heightDp) {
        super(context, adUnitId);
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public boolean hasDislike() {
        return true;
    }

    /**
     * The activity is ignored here; the SDK shows its dislike dialog over it.
     */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        mDislikeCallback = callback;
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        mNativeAdListener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
        mVideoListener = listener;
    }

    public void render() {
        int heightDp = mHeightDp > 0 ? mHeightDp : mWidthDp / 2;
        mExpressView = placeholder(mContext, 0xFFFFB300, 0xFF212121, v -> mNativeAdListener.onAdClick(), v -> {
            if (mDislikeCallback != null) {
                mDislikeCallback.onShow();
                mDislikeCallback.onSelected(0, "close");
            }
        });
        mExpressView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mNativeAdListener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mNativeAdListener.onRenderSuccess(mWidthDp, heightDp);
    }

    public View getExpressView() {
        return mExpressView;
    }

    /**
     * Only a test's own call reports these: the stand-in neither fails to render nor plays video.
     */
    public void reportRenderFail(String msg, int code) {
        mNativeAdListener.onRenderFail(mExpressView, msg, code);
    }

    public void reportVideoError(AdError adError) {
        mVideoListener.onVideoError(adError);
    }
}
