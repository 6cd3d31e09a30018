/*
 * Checks GroMoreManager.uploadAdDone, which reports each upload result to the listener. The second
 * upload in a day, past the cap of 1, still succeeds but carries a risk warning. That warning
 * fills DataHelper.rskInfo and raises the user's risk level to 3. An unreachable host reports
 * failure.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.msdk.api.reward.RewardItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.fenrelix.luckycalendar.api.TGClient;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7's reward upload to the API server (TGServer, daily cap 1), and its risk warning.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardUploadTest extends AppTestBase {

    final List<Boolean> results = new ArrayList<>();

    final SimpleRewardedAdListener listener = new SimpleRewardedAdListener() {
        @Override
        public void onRewardUploaded(RewardItem rewardItem, String scene, boolean success) {
            results.add(success);
        }
    };

    /**
     * Starts one upload and waits until the listener holds expectedResults results in total, since
     * the answer arrives asynchronously.
     */
    void upload(int expectedResults) throws InterruptedException {
        GroMoreManager.uploadAdDone(new RewardItem(), "task", "1", new HashMap<>(), listener);
        idleUntil(() -> results.size() == expectedResults);
    }

    @Test
    public void warningPastTheDailyCapSetsTheRiskLevel() throws Exception {
        UserInfo user = user("up1", 0);
        start();
        upload(1);
        // The first upload is within the cap, so no risk info is set.
        assertNull(DataHelper.rskInfo);

        upload(2);
        assertEquals(Arrays.asList(true, true), results);
        assertEquals(3, DataHelper.rskInfo.rl);
        assertEquals(3, user.getRisk_level());
        assertEquals("今日奖励次数已达上限", DataHelper.rskInfo.ra);
        assertEquals("风险提示", DataHelper.rskInfo.raTitle);
        assertEquals("今日已领取 1 次奖励，请明天再来", DataHelper.rskInfo.raContent);
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        start();
        // Pointing the API host at port 1 on localhost makes the request fail, so the listener
        // receives false.
        DataHelper.spUtils.put(TGClient.KEY_API_HOST, "http://127.0.0.1:1/");
        upload(1);
        assertEquals(Arrays.asList(false), results);
    }
}
