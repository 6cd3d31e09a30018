/*
 * Main screen: hands this activity to the native ad cache, inflates the layout, then has
 * GroMoreManager load the default reward, full-screen and interstitial placements with callbacks.
 */
package net.fenrelix.answer;

import android.app.Activity;
import android.os.Bundle;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.gromore.GmNativeCache;
import net.fenrelix.luckycalendar.gromore.GroMoreManager;

/**
 * 主界面：展示信息流广告并预加载激励、全屏、插屏广告
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the cache init has happened when the layout is inflated.
        GmNativeCache.init(this);
        setContentView(R.layout.activity_main);
        GroMoreManager.loadAdWithCallback(this, GroMoreManager.GM_RV_DEFAULT, GroMoreManager.GM_FULL_DEFAULT, GroMoreManager.GM_INT_DEFAULT);
    }
}
