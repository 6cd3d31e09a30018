/*
 * Robolectric test of a cold start: builds MainActivity, which also creates TgApplication, lets
 * one simulated second of main-looper time pass, then checks the GM SDK config, that the default
 * reward, full and interstitial placements are ready in GroMoreManager's caches, and that the
 * native ad view holds one express child with a parent. It ends by drawing the decor view to
 * target/main-activity.png and printing the events the in-process server tracked.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.io.FileOutputStream;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1: the app's start, from TgApplication to MainActivity. Also the README's start command:
 * it draws the activity into target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startInitialisesSdkPreloadsAndShowsNative() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks due within the next simulated second, so posted and delayed ad
        // work has run before the checks.
        idleFor(1000);

        GMAdConfig config = GMMediationAdSdk.getAdConfig();
        assertEquals(activity.getString(R.string.gm_app_id), config.getAppId());
        assertEquals(activity.getString(R.string.app_name), config.getAppName());
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        assertTrue(GroMoreManager.rewardVideoAdCache.get(GroMoreManager.GM_RV_DEFAULT).isReady());
        assertTrue(GroMoreManager.intFullCache.get(GroMoreManager.GM_FULL_DEFAULT).isReady());
        // The interstitial default is looked up in intFullCache, not intCache.
        assertTrue(GroMoreManager.intFullCache.get(GroMoreManager.GM_INT_DEFAULT).isReady());

        GmNativeAdView nativeAd = activity.findViewById(R.id.native_ad);
        ViewGroup express = nativeAd.findViewById(R.id.gm_express);
        assertEquals(1, express.getChildCount());
        assertNotNull(nativeAd.mNativeAd.getExpressView().getParent());

        View root = activity.getWindow().getDecorView();
        // The class's NATIVE graphics mode is what lets draw produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path: the file goes to target/ under the working directory, which must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("tracked: " + server.getTrackedEvents());
    }
}
