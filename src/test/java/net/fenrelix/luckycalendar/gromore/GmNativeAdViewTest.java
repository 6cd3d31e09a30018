/*
 * Robolectric tests of GmNativeAdView inside MainActivity: tracking and daily counting of a shown
 * ad, clicks on an ad whose cache entry was reset, hiding on a repeated click by age and eCPM,
 * listener and dislike forwarding for a placement set in code, and no ad for risk level 4 or a
 * blocked placement. Tracking is checked against the in-process server's event lines.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.app.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the native ad view.
 */
@RunWith(RobolectricTestRunner.class)
public class GmNativeAdViewTest extends AppTestBase {

    @Test
    public void shownAdTrackedCountedAndNextPreloaded() throws Exception {
        user("n1", 0);
        GmNativeAdView view = start().findViewById(R.id.native_ad);
        idleFor(100);
        // The daily counter is stored under today_count_ plus the placement id; one show makes it
        // 1.
        assertEquals(1, DataHelper.spUtils.getInt("today_count_" + GroMoreManager.GM_NATIVE_BIG_DEFAULT));
        assertTracked("uid=n1 placement=946329022 type=native event=ad_expose platform=1");
        // After the show the placement's status is LOADED again, so the next ad was loaded ahead.
        assertEquals(GmNativeCache.LOAD_STATUS_LOADED, GmNativeCache.getLoadStatus(GroMoreManager.GM_NATIVE_BIG_DEFAULT));
        view.mNativeAd.getExpressView().performClick();
        assertTracked("uid=n1 placement=946329022 type=native event=ad_click");
    }

    @Test
    public void shownAdStillTrackedWhileTheNextLoads() throws Exception {
        GmNativeAdView view = start().findViewById(R.id.native_ad);
        idleFor(100);
        View express = view.mNativeAd.getExpressView();
        // The click below goes to an express view captured before the reset and the new show; it
        // must still be tracked.
        GmNativeCache.resetNativeCache(GroMoreManager.GM_NATIVE_BIG_DEFAULT);
        view.showNative();
        express.performClick();
        assertTracked("placement=946329022 type=native event=ad_click platform=1");
    }

    @Test
    public void secondClickAfterThreeSecondsHidesOnlyCheapAds() {
        // At a threshold of 10, an eCPM of 10 counts as cheap and 50 does not.
        DataHelper.getConfigs().aNativeClickCloseEcpm = 10;
        GmNativeAdView view = start().findViewById(R.id.native_ad);
        idleFor(100);
        View express = view.mNativeAd.getExpressView();
        view.mNativeAd.setPreEcpm("10");
        express.performClick();
        express.performClick();
        assertEquals("within 3 s", View.VISIBLE, view.getVisibility());
        // Moves the impression 4 s into the past to leave the 3 s window without sleeping.
        view.setImpressedTime(System.currentTimeMillis() - 4000);
        view.mNativeAd.setPreEcpm("50");
        express.performClick();
        assertEquals("above the eCPM", View.VISIBLE, view.getVisibility());
        // Both conditions now hold, older than 3 s and eCPM 10, so this click hides the view.
        view.mNativeAd.setPreEcpm("10");
        express.performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void placementSetInCodeForwardsListenersAndDislike() throws Exception {
        MainActivity activity = start();
        // Created in code instead of inflated; its placement comes from setPlacementId after it is
        // attached to the content frame by hand.
        GmNativeAdView view = new GmNativeAdView(activity);
        List<String> events = new ArrayList<>();
        view.setNativeExpressAdListener(new SimpleNativeExpressAdListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onRenderFail(View v, String msg, int code) {
                events.add("render fail");
            }

            @Override
            public void onVideoError(AdError adError) {
                events.add("video error");
            }
        });
        view.setDislikeCallback(new GMDislikeCallback() {
            @Override
            public void onSelected(int position, String value) {
                events.add("dislike " + value);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }

            @Override
            public void onShow() {
                events.add("dislike show");
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.setPlacementId(GroMoreManager.GM_NATIVE_SMALL_DEFAULT, true);
        idleFor(100);
        // The express view's last child is its close control; clicking it yields the dislike show
        // and dislike close events.
        clickClose((ViewGroup) view.mNativeAd.getExpressView());
        view.mNativeAd.reportVideoError(new AdError(3, "decode"));
        assertTracked("placement=946329028 type=native event=ad_release_error");
        view.mNativeAd.reportRenderFail("bad size", 1);
        // The order shows forwarding: show on display, dislike show and close from the close
        // click, then the video error and render fail reported on the ad.
        assertEquals(Arrays.asList("show", "dislike show", "dislike close", "video error", "render fail"), events);
        assertEquals(GmNativeCache.LOAD_STATUS_NONE, GmNativeCache.getLoadStatus(GroMoreManager.GM_NATIVE_SMALL_DEFAULT));
    }

    @Test
    public void nothingForRiskLevelFourOrABlockedPlacement() {
        user("n4", 4);
        GmNativeAdView view = start().findViewById(R.id.native_ad);
        idleFor(100);
        // Risk level 4 blocks the ad: the view stays empty and nothing is loaded.
        assertEquals(0, view.getChildCount());
        assertEquals(GmNativeCache.LOAD_STATUS_NONE, GmNativeCache.getLoadStatus(GroMoreManager.GM_NATIVE_BIG_DEFAULT));

        DataHelper.user.risk_level = 0;
        // After GroMoreRulesTest.limit with both values 0, a fresh showNative at risk level 0
        // still adds no child and caches no resource.
        GroMoreRulesTest.limit(GroMoreManager.GM_NATIVE_BIG_DEFAULT, 0, 0);
        view.showNative();
        idleFor(100);
        assertEquals(0, view.getChildCount());
        assertTrue(GmNativeCache.mResourceCache.isEmpty());
    }
}
