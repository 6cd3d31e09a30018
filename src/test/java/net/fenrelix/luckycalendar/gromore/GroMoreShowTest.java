/*
 * Drives the GroMoreManager show paths for reward video, interstitial-full, full video and
 * interstitial units. Each test checks listener callbacks, toasts, tracked events, show counters
 * and the reload that follows a close or a failed show. Tests start MainActivity, which preloads
 * the default units, and most let queued work run before showing. Every listener in a test appends
 * to the shared events list in call order, so one equality check proves which callbacks ran and in
 * what order. Risk level and frequency rules are shown to stop both the show and any load.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.luckycalendar.app.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 and 9 to 12: showing reward, interstitial-full, full-screen and interstitial ads, and the
 * preload on config.
 */
@RunWith(RobolectricTestRunner.class)
public class GroMoreShowTest extends AppTestBase {

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Records show, close, reward verify and the upload result. Callbacks not overridden here
     * leave no entry.
     */
    final SimpleRewardedAdListener rvListener = new SimpleRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            events.add("show");
        }

        @Override
        public void onRewardedAdClosed() {
            events.add("close");
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            events.add("verify");
        }

        @Override
        public void onRewardUploaded(RewardItem rewardItem, String scene, boolean success) {
            events.add("uploaded " + success);
        }
    };

    final SimpleIntFullAdListener intFullListener = new SimpleIntFullAdListener() {
        @Override
        public void onInterstitialFullShow() {
            events.add("show");
        }
    };

    @Test
    public void rewardVideoShownTrackedCountedAndReloaded() throws Exception {
        // Sets user rv1 at risk level 0, so the risk check lets the show through and the tracked
        // event carries uid=rv1.
        user("rv1", 0);
        MainActivity activity = start();
        idle();
        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, rvListener, "task");

        // The unit's show counter is already 1 at show time, before the ad is closed.
        assertEquals(1, DataHelper.spUtils.getInt("today_count_" + GroMoreManager.GM_RV_DEFAULT));
        assertTracked("uid=rv1 placement=946314558 type=rv event=ad_expose platform=1");
        // The upload result arrives asynchronously, so the test waits for it before closing. The
        // expected order is show, verify, upload result, then close.
        idleUntil(() -> events.contains("uploaded true"));
        clickClose(topAd(activity));
        assertEquals(Arrays.asList("show", "verify", "uploaded true", "close"), events);
        // Right after the close the unit is already loading again, and once queued work runs a
        // fresh ready ad is cached.
        assertEquals(GroMoreManager.LOAD_STATUS_LOADING, (int) GroMoreManager.rewardVideoLoadStatus.get(GroMoreManager.GM_RV_DEFAULT));
        idle();
        assertTrue(GroMoreManager.rewardVideoAdCache.get(GroMoreManager.GM_RV_DEFAULT).isReady());
    }

    @Test
    public void rewardVideoNotReadyToastsAndShowsOnLoad() {
        MainActivity activity = start();
        // rv9 was never loaded, so nothing shows at once. Once the load finishes, the loading
        // toast has appeared and the ad shows. The pending show entry is then removed from
        // rewardVideoAdLoadedRunnable.
        GroMoreManager.showRv(activity, "rv9", rvListener, "task");
        assertTrue(events.isEmpty());
        idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("视频正在加载中...", toast.getText().toString());
        assertEquals("show", events.get(0));
        assertTrue(GroMoreManager.rewardVideoAdLoadedRunnable.isEmpty());
    }

    @Test
    public void expiredRewardVideoLoadsAgainAndShows() {
        MainActivity activity = start();
        idle();
        // Waiting TTLoadBase.EXPIRE_MS lets the preloaded ad expire. The show must then load again
        // and play the new ad.
        idleFor(TTLoadBase.EXPIRE_MS);
        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, rvListener, "task");
        idle();
        assertTrue(events.contains("show"));
    }

    @Test
    public void rewardVideoBlockedByRiskOrFrequency() {
        // At risk level 3 showRv neither shows nor loads, so the reward cache stays empty.
        user("rv3", 3);
        MainActivity activity = start();
        idle();
        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, rvListener, "task");
        assertTrue(GroMoreManager.rewardVideoAdCache.isEmpty());

        // With the risk cleared, a daily limit of 0 for the unit blocks it the same way, with no
        // show and no load.
        DataHelper.user.risk_level = 0;
        GroMoreRulesTest.limit(GroMoreManager.GM_RV_DEFAULT, 0, 0);
        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, rvListener, "task");
        idle();
        assertTrue(events.isEmpty());
        assertTrue(GroMoreManager.rewardVideoAdCache.isEmpty());
    }

    @Test
    public void intFullLabelsToastAndQueueOnlyWhenAsked() throws Exception {
        // The preload of the full unit fails and is tracked as ad_get_error. Clearing the error
        // lets the later loads succeed.
        GMMediationAdSdk.setLoadError(new AdError(20001, "no fill"));
        MainActivity activity = start();
        assertTracked("placement=946328986 type=full event=ad_get_error");
        GMMediationAdSdk.setLoadError(null);
        // The full unit, asked with false, only toasts and is not queued. The int unit, asked with
        // true, is queued and shown once loaded. That gives one toast and one show.
        GroMoreManager.showIntFull(activity, GroMoreManager.GM_FULL_DEFAULT, false, intFullListener, "home");
        GroMoreManager.showIntFull(activity, GroMoreManager.GM_INT_DEFAULT, true, intFullListener, "home");
        idle();
        assertEquals("only the full unit toasts", 1, ShadowToast.shownToastCount());
        assertEquals("only the int unit was queued", Arrays.asList("show"), events);
        assertTracked("placement=946328991 type=int event=ad_expose");

        // By now the full unit has loaded, so asking again shows at once without letting queued
        // work run.
        clickClose(topAd(activity));
        GroMoreManager.showIntFull(activity, GroMoreManager.GM_FULL_DEFAULT, false, intFullListener, "home");
        assertEquals(Arrays.asList("show", "show"), events);
        assertTracked("placement=946328986 type=full event=ad_expose");
    }

    @Test
    public void fullVideoQueuedAndReloadedAfterClose() throws Exception {
        MainActivity activity = start();
        idle();
        // Queued with true on an already loaded unit, the full video shows with no toast.
        GroMoreManager.showFull(activity, GroMoreManager.GM_FULL_DEFAULT, true, new SimpleFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                events.add("show");
            }
        }, "home");
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("show"), events);
        // A click on the top overlay is tracked as ad_click. Closing then starts a reload, checked
        // once queued work has run.
        topAd(activity).performClick();
        assertTracked("placement=946328986 type=full event=ad_click");
        clickClose(topAd(activity));
        idle();
        assertTrue(GroMoreManager.fullVideoCache.get(GroMoreManager.GM_FULL_DEFAULT).isReady());
    }

    @Test
    public void interstitialQueuedAndReloadedAfterClose() throws Exception {
        MainActivity activity = start();
        idle();
        GroMoreManager.showInt(activity, GroMoreManager.GM_INT_DEFAULT, true, new SimpleIntAdListener() {
            @Override
            public void onInterstitialClosed() {
                events.add("close");
            }
        }, "home");
        idle();
        assertTracked("placement=946328991 type=int event=ad_expose");
        // The close callback fires when the overlay closes, and after queued work runs the unit
        // holds a ready ad again.
        clickClose(topAd(activity));
        assertEquals(Arrays.asList("close"), events);
        idle();
        assertTrue(GroMoreManager.intCache.get(GroMoreManager.GM_INT_DEFAULT).isReady());
    }

    @Test
    public void interstitialShowFailDropsTheAdAndReloads() {
        MainActivity activity = start();
        // Keeps the ad object cached now so the test can later prove it was replaced. The show is
        // then made on a finished activity, and onInterstitialShowFail is expected at once.
        GMInterstitialAd failed = GroMoreManager.getCachedTTInterstitialAd(activity, GroMoreManager.GM_INT_DEFAULT);
        idle();
        activity.finish();
        GroMoreManager.showInt(activity, GroMoreManager.GM_INT_DEFAULT, false, new SimpleIntAdListener() {
            @Override
            public void onInterstitialShowFail(AdError adError) {
                events.add("show fail");
            }
        }, "home");
        // The failed ad is dropped: the cache holds a different object and the unit is loading
        // again, without any idle in between.
        assertEquals(Arrays.asList("show fail"), events);
        assertNotSame(failed, GroMoreManager.intCache.get(GroMoreManager.GM_INT_DEFAULT));
        assertEquals(GroMoreManager.LOAD_STATUS_LOADING, (int) GroMoreManager.intLoadStatus.get(GroMoreManager.GM_INT_DEFAULT));
    }

    @Test
    public void riskLevelFourBlocksTheOtherFormats() {
        // At risk level 4 none of the three other formats shows or loads, so all three caches stay
        // empty.
        user("risk4", 4);
        MainActivity activity = start();
        idle();
        GroMoreManager.showIntFull(activity, GroMoreManager.GM_FULL_DEFAULT, true, intFullListener, "home");
        GroMoreManager.showFull(activity, GroMoreManager.GM_FULL_DEFAULT, true, null, "home");
        GroMoreManager.showInt(activity, GroMoreManager.GM_INT_DEFAULT, true, null, "home");
        idle();
        assertTrue(GroMoreManager.intFullCache.isEmpty());
        assertTrue(GroMoreManager.fullVideoCache.isEmpty());
        assertTrue(GroMoreManager.intCache.isEmpty());
    }

    @Test
    public void preloadWaitsForTheConfig() {
        MainActivity activity = start();
        idle();
        // Initializing the SDK again leaves its config not loaded. loadAdWithCallback must
        // therefore wait, and nothing is cached for rv2 until queued work runs.
        GMMediationAdSdk.initialize(activity, GMAdManagerHolder.buildV2Config(activity));
        assertFalse(GMMediationAdSdk.configLoadSuccess());
        GroMoreManager.loadAdWithCallback(activity, "rv2", "full2", "int2");
        assertNull(GroMoreManager.rewardVideoAdCache.get("rv2"));
        idle();
        assertTrue(GroMoreManager.rewardVideoAdCache.get("rv2").isReady());
        // Both the full id and the int id land in intFullCache.
        assertTrue(GroMoreManager.intFullCache.get("full2").isReady());
        assertTrue(GroMoreManager.intFullCache.get("int2").isReady());

        // With the config loaded now, the load starts at once and an rv3 entry is cached without
        // idling.
        GroMoreManager.loadAdWithCallback(activity, "rv3", "full3", "int3");
        assertNotNull(GroMoreManager.rewardVideoAdCache.get("rv3"));
    }
}
