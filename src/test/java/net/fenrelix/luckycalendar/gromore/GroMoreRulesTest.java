/*
 * Checks the GroMoreManager rules that gate and describe ads. These are per-placement daily limits
 * and minimum intervals read from DataHelper.gmConfig and counted in DataHelper.spUtils, the order
 * in which an ad unit id is looked up, and which network is expected next. They also cover how
 * eCPM text is parsed and which tracking params an ad yields. DataHelper state is static, so each
 * test writes what it reads: limit replaces the whole config and preference keys are put directly.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;

import java.util.ArrayList;
import java.util.Map;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.app.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 13 to 16: frequency limits, ad unit ids from settings, the next network, eCPM and tracking
 * params.
 */
@RunWith(RobolectricTestRunner.class)
public class GroMoreRulesTest extends AppTestBase {

    /**
     * Replaces DataHelper.gmConfig with a config holding this one item, so any earlier placement
     * rules are dropped. As the tests use them, dailyLimit caps shows per day and intervalMs is
     * the gap required between shows.
     */
    static void limit(String placement, int dailyLimit, int intervalMs) {
        GmConfig.ConfigItem item = new GmConfig.ConfigItem();
        item.placement = placement;
        item.dailyLimit = dailyLimit;
        item.intervalMs = intervalMs;
        DataHelper.gmConfig = new GmConfig();
        DataHelper.gmConfig.list = new ArrayList<>();
        DataHelper.gmConfig.list.add(item);
    }

    @Test
    public void dailyLimitAndIntervalPerPlacement() throws InterruptedException {
        limit("P1", 2, 1000);
        // An empty or null placement is refused, while a placement with no config item is allowed.
        assertFalse(GroMoreManager.canShow(""));
        assertFalse(GroMoreManager.canLoad(null));
        assertTrue(GroMoreManager.canShow("unknown"));

        // The item was stored as "P1" but is queried as "p1", so the placement match is expected
        // to ignore case.
        assertTrue(GroMoreManager.canShow("p1"));
        GroMoreManager.onAdShow("p1");
        assertFalse("within the interval", GroMoreManager.canShow("p1"));
        // After one show inside the 1000 ms interval, showing is blocked but loading still passes,
        // since only the daily limit gates loads.
        assertTrue("loads ignore the interval", GroMoreManager.canLoad("p1"));

        // Sleeping past the 1000 ms interval allows the second show. After it the count of 2
        // equals the limit of 2, so both show and load are refused.
        Thread.sleep(1100);
        assertTrue(GroMoreManager.canShow("p1"));
        GroMoreManager.onAdShow("p1");
        assertFalse(GroMoreManager.canShow("p1"));
        assertFalse("daily limit reached", GroMoreManager.canLoad("p1"));
    }

    @Test
    public void countStartsAgainOnANewDay() {
        limit("p1", 2, 0);
        // Sets up a count already at the limit of 2 with the last show two days ago. canShow is
        // expected to see the day change and reset today_count_p1 to 0 as a side effect.
        DataHelper.spUtils.put("today_count_p1", 2);
        DataHelper.spUtils.put("last_show_time_p1", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(GroMoreManager.canShow("p1"));
        assertEquals(0, DataHelper.spUtils.getInt("today_count_p1"));
    }

    @Test
    public void adUnitIdFromPreferenceThenResourceThenDefault() {
        // A stored preference wins over the string resource and the default. With no preference
        // the resource value is used. With resource id 0 and no preference, the default "333" is
        // returned.
        DataHelper.spUtils.put("GM_RV_DEFAULT", "111");
        assertEquals("111", GroMoreManager.getStringFromConfig("GM_RV_DEFAULT", R.string.GM_RV_DEFAULT, "333"));
        assertEquals("946329028", GroMoreManager.getStringFromConfig("GM_NATIVE_SMALL_DEFAULT", R.string.GM_NATIVE_SMALL_DEFAULT, "333"));
        assertEquals("333", GroMoreManager.getStringFromConfig("GM_MISSING", 0, "333"));
    }

    @Test
    public void nextNetworkIsPangleWhenUnknownOrLoaded() {
        // For an id with nothing cached, both next-network checks return true.
        assertTrue(GroMoreManager.isRvNextTT("none"));
        assertTrue(GroMoreManager.isIntFullNextTT("none"));
        // Starting the activity loads the default units. The cached reward ad reports platform
        // name "pangle", and for that case both checks stay true.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals("pangle", GroMoreManager.rewardVideoAdCache.get(GroMoreManager.GM_RV_DEFAULT).getShowEcpm().getAdNetworkPlatformName());
        assertTrue(GroMoreManager.isRvNextTT(GroMoreManager.GM_RV_DEFAULT));
        assertTrue(GroMoreManager.isIntFullNextTT(GroMoreManager.GM_FULL_DEFAULT));
    }

    @Test
    public void ecpmParamsAndAdnId() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        GMRewardAd ad = GroMoreManager.rewardVideoAdCache.get(GroMoreManager.GM_RV_DEFAULT);
        // getEcpm truncates the pre-eCPM text to an int, so 45.7 gives 45. Text that is not a
        // number, an empty string and a null native ad all give 0.
        ad.setPreEcpm("45.7");
        assertEquals(45, GroMoreManager.getEcpm(ad));
        ad.setPreEcpm("n/a");
        assertEquals(0, GroMoreManager.getEcpm(ad));
        ad.setPreEcpm("");
        assertEquals(0, GroMoreManager.getEcpm(ad));
        assertEquals(0, GroMoreManager.getEcpm((GMNativeAd) null));

        // The tracking params for the loaded ad are platform id 1, a rit id equal to the unit id,
        // an empty "v" and the show eCPM's request id. A null ad gives an empty map from both
        // GroMoreManager and GmNativeAdView.
        Map<String, Object> params = GroMoreManager.getAdsParams(ad);
        assertEquals(1, params.get("adNetworkPlatformId"));
        assertEquals(GroMoreManager.GM_RV_DEFAULT, params.get("adNetworkRitId"));
        assertEquals("", params.get("v"));
        assertEquals(ad.getShowEcpm().getRequestId(), params.get("request_id"));
        assertTrue(GroMoreManager.getAdsParams(null).isEmpty());
        assertTrue(GmNativeAdView.getAdsParams(null).isEmpty());

        // getAdnId maps raw network ids: 3 to 2, 1 to 1, and 7 to 3, while 2 has no mapping and
        // gives -1. The native view in the main layout reports 1.
        assertEquals(2, GroMoreManager.getAdnId(3));
        assertEquals(1, GroMoreManager.getAdnId(1));
        assertEquals(3, GroMoreManager.getAdnId(7));
        assertEquals(-1, GroMoreManager.getAdnId(2));
        GmNativeAdView view = activity.findViewById(R.id.native_ad);
        assertEquals(1, view.getAdnId());
    }
}
