/*
 * Checks which network takes a reward show. The second network takes it when it is enabled, holds
 * a ready video and its eCPM of 120 beats the last recorded GroMore eCPM; otherwise GroMore does.
 * The first show has no GroMore eCPM to compare against and records 80. The second show, with 120
 * above 80, plays the second network's video in a LotAdVideoView overlay. The third, with that
 * video already used, falls back to GroMore while the second network loads again.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bytedance.msdk.api.reward.RewardItem;
import com.qukan.media.player.QkmPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.luckycalendar.app.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lotks.bridge.LotAdSdk;

/**
 * Job 8: the second reward network takes a reward show when it is ready and outbids GroMore.
 */
@RunWith(RobolectricTestRunner.class)
public class QtManagerTest extends AppTestBase {

    final List<String> events = new ArrayList<>();

    final SimpleRewardedAdListener listener = new SimpleRewardedAdListener() {
        @Override
        public void onRewardedAdShow() {
            events.add("show");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onRewardUploaded(RewardItem rewardItem, String scene, boolean success) {
            events.add("uploaded");
        }
    };

    @Test
    public void secondNetworkPlaysWhenReadyAndOutbidding() throws Exception {
        DataHelper.getConfigs().aQtEnable = 1;
        LotAdSdk.setEcpm(120);
        MainActivity activity = start();
        idle();
        // With aQtEnable set to 1, the preload makes the second network ready before any show.
        assertTrue(QtManager.canShowRv());

        // No GroMore eCPM is known yet: GroMore shows
        GroMoreManager.rewardVideoAdCache.get(GroMoreManager.GM_RV_DEFAULT).setPreEcpm("80");
        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, listener, "task");
        // The GroMore show records its eCPM, the value that later shows compare against.
        assertEquals(80, GroMoreManager.lastRvEcpm);
        clickClose(topAd(activity));
        idle();

        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, listener, "task");
        ViewGroup overlay = topAd(activity);
        // The second network's overlay holds the player as its first child, and its expose is
        // tracked with platform 1001.
        LotAdVideoView player = (LotAdVideoView) overlay.getChildAt(0);
        assertTrue(player.isPlaying());
        assertTracked("placement=8510393 type=rv event=ad_expose platform=1001");
        // Playing the whole duration completes the video. The two uploads arrive asynchronously,
        // so the test waits for both and then drops them to check the order of the rest.
        idleFor(QkmPlayerView.DURATION_MS);
        idleUntil(() -> Collections.frequency(events, "uploaded") == 2);
        events.removeIf("uploaded"::equals);
        assertEquals(Arrays.asList("show", "complete", "show", "complete"), events);
        clickClose(overlay);
        assertTracked("placement=8510393 type=rv event=ad_close platform=1001");
        assertTrue("the GroMore ad stays for the next show", GroMoreManager.rewardVideoAdCache.get(GroMoreManager.GM_RV_DEFAULT).isReady());

        // The second network's video was used: GroMore shows and it loads again
        GroMoreManager.showRv(activity, GroMoreManager.GM_RV_DEFAULT, listener, "task");
        // This time the top overlay holds no LotAdVideoView, and the second network is loading a
        // new video that is ready after queued work runs.
        assertFalse(topAd(activity).getChildAt(0) instanceof LotAdVideoView);
        assertTrue(QtManager.isLoading);
        idle();
        assertTrue(QtManager.canShowRv());
    }
}
