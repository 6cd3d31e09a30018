/*
 * Shared setup and helpers for the Robolectric ad tests. Before each test it starts one in-process
 * TGServer if none runs, points TGClient at it through the api_host preference, and wipes
 * preferences, DataHelper fields, the listed GroMoreManager and GmNativeCache maps, QtManager's
 * state and the fake SDK error and eCPM. The helpers create users, start MainActivity, find and
 * close the top ad view, and drive the main looper until background HTTP answers have arrived.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.luckycalendar.api.TGClient;
import net.fenrelix.luckycalendar.api.TGServer;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.model.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;

import cn.lotks.bridge.LotAdSdk;

/**
 * Robolectric keeps the app's static state from test to test: each test starts from a clean one,
 * with TGClient pointed at an in-process TGServer (daily reward cap 1).
 */
public abstract class AppTestBase {

    /**
     * Static, so one server lives across test instances and is started once per JVM.
     */
    static TGServer server;

    @Before
    public void resetAppState() throws Exception {
        if (server == null) {
            // The second argument is the daily reward cap of 1; the actual port is read back with
            // getPort below.
            server = new TGServer(0, 1);
            server.start();
        }
        // Clearing comes first and the host is written after, so it survives the wipe; the
        // trailing slash matters because TGClient appends the path directly.
        DataHelper.spUtils.clear(true);
        DataHelper.spUtils.put(TGClient.KEY_API_HOST, "http://127.0.0.1:" + server.getPort() + "/", true);
        DataHelper.user = null;
        DataHelper.configs = null;
        DataHelper.gmConfig = null;
        DataHelper.rskInfo = null;
        DataHelper.sc = null;
        DataHelper.sc2 = null;
        DataHelper.device_id = null;
        GroMoreManager.lastRvEcpm = 0;
        // Clears the cache, status and runnable maps of GroMoreManager and GmNativeCache so no
        // test sees ads loaded by another.
        for (Map<?, ?> map : new Map<?, ?>[]{GroMoreManager.rewardVideoLoadStatus, GroMoreManager.rewardVideoAdCache,
                GroMoreManager.rewardVideoAdLoadedRunnable, GroMoreManager.fullVideoLoadStatus, GroMoreManager.fullVideoCache,
                GroMoreManager.fullVideoAdLoadedRunnable, GroMoreManager.intLoadStatus, GroMoreManager.intCache, GroMoreManager.intLoadedRunnable,
                GroMoreManager.intFullLoadStatus, GroMoreManager.intFullCache, GroMoreManager.intFullLoadedRunnable,
                GmNativeCache.mCache, GmNativeCache.mLoadStatus, GmNativeCache.mResourceCache, GmNativeCache.mListener}) {
            map.clear();
        }
        GmNativeCache.hasInited = false;
        GmNativeCache.mContext = null;
        // isLoading is reset too: left true, it would make QtManager.startLoadRv return without
        // loading.
        QtManager.mRewardVideoAd = null;
        QtManager.isLoading = false;
        GMMediationAdSdk.setLoadError(null);
        LotAdSdk.setEcpm(0);
    }

    /**
     * Installs the new user as DataHelper.user, so tracked events carry its uid; the return value
     * lets a test edit it further.
     */
    static UserInfo user(String uid, int riskLevel) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.risk_level = riskLevel;
        DataHelper.user = user;
        return user;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The view a show put over the activity last.
     */
    static ViewGroup topAd(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // With an empty content frame this is getChildAt(-1), which returns null.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Clicks the close control of the ad on top: its last child.
     */
    static void clickClose(ViewGroup ad) {
        ad.getChildAt(ad.getChildCount() - 1).performClick();
    }

    static void assertTracked(String fragment) throws InterruptedException {
        // Waits first because tracking goes over HTTP on TGClient's worker thread; the assert then
        // fails listing the events seen so far.
        idleUntil(() -> server.getTrackedEvents().stream().anyMatch(line -> line.contains(fragment)));
        assertTrue(fragment + " in " + server.getTrackedEvents(), server.getTrackedEvents().stream().anyMatch(line -> line.contains(fragment)));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds, for work that a background thread posts.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep plus a looper idle, about 3 s of real time; on timeout
        // it returns quietly and the caller's assert fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
