/*
 * Checks the native ad cache, which is keyed by slot id. A second load request made while one is
 * in flight returns null and takes over the callback, so only the newest callback hears the
 * result. A finished load is kept and handed back again. A failed load resets the slot so that a
 * later load starts fresh. GmNativeSize then gives each slot its dp size. Every callback made in
 * one test appends to the shared calls list, so one equality check proves both which callback ran
 * and how often.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.tg.net.packercore.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 5 and 6: the native ad cache and the image size per slot.
 */
@RunWith(RobolectricTestRunner.class)
public class GmNativeCacheTest extends AppTestBase {

    /**
     * JUnit builds a new test instance for each method, so this list starts empty in every test.
     */
    final List<String> calls = new ArrayList<>();

    /**
     * Each callback only appends to calls, tagged with name. The resulting strings, such as
     * "second loaded 1", let a single list comparison check which callback fired and what it
     * received.
     */
    GMNativeAdLoadCallback callback(String name) {
        return new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                calls.add(name + " loaded " + list.size());
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                calls.add(name + " failed " + adError.message);
            }
        };
    }

    @Test
    public void loadingThenLoadedWithTheNewestCallback() {
        start();
        GMUnifiedNativeAd loader = GmNativeCache.loadNativeAd("nc", callback("first"), false);
        assertNotNull(loader);
        assertEquals(GmNativeCache.LOAD_STATUS_LOADING, GmNativeCache.getLoadStatus("nc"));
        // A request made while "nc" is loading gives null instead of a new loader. The later
        // expectation of only "second loaded 1" shows that this call's callback replaces the first
        // one rather than being added beside it.
        assertNull(GmNativeCache.loadNativeAd("nc", callback("second"), false));
        idle();
        assertEquals(GmNativeCache.LOAD_STATUS_LOADED, GmNativeCache.getLoadStatus("nc"));
        assertEquals(Arrays.asList("second loaded 1"), calls);
        assertNotNull(GmNativeCache.getTTNativeAdFromCache("nc"));
        // Once the slot is loaded, a further request returns the same loader object, even with a
        // null callback.
        assertSame(loader, GmNativeCache.loadNativeAd("nc", null, false));

        GmNativeCache.resetNativeCache("nc");
        assertEquals(GmNativeCache.LOAD_STATUS_NONE, GmNativeCache.getLoadStatus("nc"));
        assertNull(GmNativeCache.getTTNativeAdFromCache("nc"));
    }

    @Test
    public void failedLoadClearsTheIdAndCallsBackOnce() {
        start();
        GMMediationAdSdk.setLoadError(new AdError(20001, "no fill"));
        GmNativeCache.loadNativeAd("nc", callback("first"), false);
        idle();
        // After the failure the slot is back to none and its mCache entry is gone, so the next
        // request starts a new load.
        assertEquals(GmNativeCache.LOAD_STATUS_NONE, GmNativeCache.getLoadStatus("nc"));
        assertNull(GmNativeCache.mCache.get("nc"));

        // Clearing the error lets the retry succeed. The retry passes a null callback, so calls
        // holding just one failure entry proves the failed callback ran once and was not kept for
        // the retry.
        GMMediationAdSdk.setLoadError(null);
        GmNativeCache.loadNativeAd("nc", null, false);
        idle();
        assertEquals(GmNativeCache.LOAD_STATUS_LOADED, GmNativeCache.getLoadStatus("nc"));
        assertEquals(Arrays.asList("first failed no fill"), calls);
    }

    @Test
    public void imageSizePerSlot() {
        MainActivity activity = start();
        // Screen width in dp is pixels divided by density, truncated by the int cast. For example,
        // 1080 px at density 2.75 gives 392.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
        // Expected sizes per slot. The big default takes the full width with height 0. The small
        // default takes the full width with height 130. The pop slot is 60 dp narrower and any
        // other id is 26 dp narrower, both with height 0.
        assertSize(width, 0, GroMoreManager.GM_NATIVE_BIG_DEFAULT);
        assertSize(width, 130, GroMoreManager.GM_NATIVE_SMALL_DEFAULT);
        assertSize(width - 60, 0, activity.getString(R.string.GM_OTHER_NATIVE_POP));
        assertSize(width - 26, 0, "other");
    }

    /**
     * Passing rid as the assertion message makes a failure name the slot whose size was wrong.
     * getFirst is the width and getSecond the height.
     */
    static void assertSize(int width, int height, String rid) {
        Pair<Integer, Integer> size = GmNativeSize.getNativeSizeDp(rid);
        assertEquals(rid, width, (int) size.getFirst());
        assertEquals(rid, height, (int) size.getSecond());
    }
}
