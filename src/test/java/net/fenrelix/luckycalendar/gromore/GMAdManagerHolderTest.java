/*
 * Tests GMAdManagerHolder's SDK config builder, its android id fallback and the Unity banner
 * hand-off, setting DataHelper fields directly and checking the resulting GMAdConfig and SDK
 * state.
 */
package net.fenrelix.luckycalendar.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import net.fenrelix.answer.MainActivity;
import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 2 and 3: the SDK config and the Unity banner init.
 */
@RunWith(RobolectricTestRunner.class)
public class GMAdManagerHolderTest extends AppTestBase {

    /**
     * With only sc set and no user, sc fills both channel and sub-channel, the user id is empty
     * and there is no source custom info; with sc2 and a user, sc2 is the channel, the user's
     * reg_sc2 is the sub-channel and the sc2 custom info, and source is the value group and the
     * source custom info.
     */
    @Test
    public void configTakesChannelsFromScThenSc2AndUser() {
        Context context = RuntimeEnvironment.getApplication();
        DataHelper.sc = "store";
        DataHelper.android_id = "aid";
        GMAdConfig config = GMAdManagerHolder.buildV2Config(context);
        assertEquals(context.getString(R.string.gm_app_id), config.getAppId());
        assertEquals(context.getString(R.string.app_name), config.getAppName());
        assertEquals("aid", config.getPublisherDid());
        GMConfigUserInfoForSegment segment = config.getConfigUserInfoForSegment();
        assertEquals("store", segment.getChannel());
        assertEquals("store", segment.getSubChannel());
        assertEquals("", segment.getUserId());
        assertFalse(segment.getCustomInfos().containsKey("source"));

        // Second build from the same context, now with sc2 and a signed-in user.
        DataHelper.sc2 = "store2";
        UserInfo user = user("u2", 0);
        user.reg_sc2 = "reg";
        user.source = "invite";
        segment = GMAdManagerHolder.buildV2Config(context).getConfigUserInfoForSegment();
        assertEquals("store2", segment.getChannel());
        assertEquals("reg", segment.getSubChannel());
        assertEquals("u2", segment.getUserId());
        assertEquals("invite", segment.getUserValueGroup());
        assertEquals("invite", segment.getCustomInfos().get("source"));
        assertEquals("reg", segment.getCustomInfos().get("sc2"));
    }

    @Test
    public void androidIdFallsBackToDeviceId() {
        // An empty android id counts as missing, so device_id is returned; a non-empty android id
        // wins over it.
        DataHelper.android_id = "";
        DataHelper.device_id = "dev";
        assertEquals("dev", GMAdManagerHolder.getAndroidId());
        DataHelper.android_id = "aid";
        assertEquals("aid", GMAdManagerHolder.getAndroidId());
    }

    @Test
    public void unityBannerInitReachesTheSdk() {
        // start builds a real MainActivity, so assertSame can check that the SDK received that
        // exact instance.
        MainActivity activity = start();
        GMAdManagerHolder.initUnitySdkBanner(activity);
        assertSame(activity, GMMediationAdSdk.getUnityBannerActivity());
    }
}
