/*
 * Implements GMFullVideoAdListener with every callback empty, so callers subclass it and override
 * only the full-screen video events they need; events they leave alone do nothing.
 */
package net.fenrelix.luckycalendar.gromore;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;

/**
 * 全屏视频回调，按需重写
 */
public class SimpleFullVideoAdListener implements GMFullVideoAdListener {

    @Override
    public void onFullVideoAdShow() {
    }

    @Override
    public void onFullVideoAdShowFail(AdError adError) {
    }

    @Override
    public void onFullVideoAdClick() {
    }

    @Override
    public void onFullVideoAdClosed() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }
}
