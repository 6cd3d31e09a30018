/*
 * One object that is both the express ad's listener and its video listener, with every callback
 * empty, so a subclass overrides only the render, show, click or video events it needs;
 * GmNativeAdViewTest overrides onAdShow, onRenderFail and onVideoError this way.
 */
package net.fenrelix.luckycalendar.gromore;

import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;

/**
 * 原生模板广告及其视频回调，按需重写
 */
public class SimpleNativeExpressAdListener implements GMNativeExpressAdListener, GMVideoListener {

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(float width, float height) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onVideoError(AdError adError) {
    }
}
