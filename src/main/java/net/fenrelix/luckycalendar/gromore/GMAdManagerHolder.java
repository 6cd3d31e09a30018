/*
 * Builds the GroMore mediation SDK configuration and starts the SDK. init delegates to doInit,
 * which calls GMMediationAdSdk.initialize with the config from buildV2Config only while the static
 * sInit flag is false, then sets the flag. buildV2Config reads the current user, channel fields
 * and device id from DataHelper on every call. It combines them with resource strings and fixed
 * Pangle and privacy settings. getAndroidId supplies the publisher device id used in that config.
 */
package net.fenrelix.luckycalendar.gromore;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.app.AppDefine;
import net.fenrelix.luckycalendar.app.DataHelper;

/**
 * GroMore SDK管理类
 */

public class GMAdManagerHolder {
    
    // 是否已初始化
    private static boolean sInit;
    
    /**
     * 初始化GroMore SDK
     *
     * @param context
     */
    public static void init(Context context) {
        // Safe to call repeatedly, because doInit does nothing once sInit has been set.
        doInit(context);
    }
    
    /**
     * unity使用banner时需要调用的初始化接口
     */
    public static void initUnitySdkBanner(Activity activity) {
        // Separate entry point that does not read or set sInit, so it does not count as the main
        // initialization.
        GMMediationAdSdk.initUnityForBanner(activity);
    }
    
    private static void doInit(@NonNull Context context) {
        if (!sInit) {
            GMMediationAdSdk.initialize(context, buildV2Config(context));
            // The flag is set only after initialize returns, so if initialize throws, sInit stays
            // false and a later init call tries again.
            sInit = true;
        }
        
    }
    
    /**
     * Builds a new config on each call from whatever DataHelper holds at that moment, so user or
     * channel changes made later are not reflected in an SDK that has already been initialized.
     */
    public static GMAdConfig buildV2Config(Context context) {
        
        // 用户分群信息（渠道统计）
        GMConfigUserInfoForSegment segment = new GMConfigUserInfoForSegment();
        segment.setUserId(DataHelper.getUid());
        segment.setGender("unknown");
        // Uses DataHelper.sc2 when it is non-empty and falls back to DataHelper.sc; for example,
        // sc2 "" and sc "x" give "x".
        String sc = TextUtils.isEmpty(DataHelper.sc2) ? DataHelper.sc : DataHelper.sc2;
        String sc2 = TextUtils.isEmpty(DataHelper.sc2) ? DataHelper.sc : DataHelper.sc2;
        // The sub-channel starts from the same choice but is overridden by the user's getReg_sc2
        // value when a user exists and that value is non-empty.
        if (DataHelper.getUser() != null && !TextUtils.isEmpty(DataHelper.getUser().getReg_sc2())) {
            sc2 = DataHelper.getUser().getReg_sc2();
        }
        segment.setChannel(sc);  //广告渠道
        segment.setSubChannel(sc2); //广告子渠道
        Map<String, String> infos = new HashMap<>();
        // Null or empty values are stored as "", so these two keys always exist and never map to
        // null.
        infos.put("sc", TextUtils.isEmpty(sc) ? "" : sc);
        infos.put("sc2", TextUtils.isEmpty(sc2) ? "" : sc2);
        // The source is added only when a user exists and has a non-empty source; it goes both
        // into the value group and into the custom map.
        if (DataHelper.getUser() != null && !TextUtils.isEmpty(DataHelper.getUser().getSource())) {
            segment.setUserValueGroup(DataHelper.getUser().getSource());
            infos.put("source", DataHelper.getUser().getSource());
        }
        segment.setCustomInfos(infos); //自定义参数信息
        
        return new GMAdConfig.Builder()
                .setAppId(context.getResources().getString(R.string.gm_app_id))
                .setAppName(context.getResources().getString(R.string.app_name))
                .setDebug(AppDefine.isLogDebugMode)
                .setPublisherDid(getAndroidId())
                .setOpenAdnTest(false) //不开启直投调试
                .setConfigUserInfoForSegment(segment)
                //穿山甲sdk高阶功能配置
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false) //应用是否是付费应用
                        .setTitleBarTheme(1) //落地页主题
                        .setAllowShowNotify(true) //是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .setDirectDownloadNetworkType(4, 3, 5, 1) //允许直接下载的网络状态集合
                        .setIsUseTextureView(true) //使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                //隐私数据配置
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public String getMacAddress() {
                        // Reports an empty MAC address to the SDK instead of a real one.
                        return "";
                    }
                    
                    @Override
                    public boolean isCanUsePhoneState() {
                        //false关闭,true使用
                        return true;
                    }
                    
                })
                .build();
    }
    
    /**
     * 获取androidID，为空时使用device_id
     */
    public static String getAndroidId() {
        // Returns DataHelper.android_id when it is non-empty and otherwise DataHelper.device_id.
        // The result is null if the chosen value is null, or if an exception is thrown before any
        // assignment.
        String androidId = null;
        try {
            androidId = DataHelper.android_id;
            if (TextUtils.isEmpty(androidId)) {
                androidId = DataHelper.device_id;
            } else {
                androidId = DataHelper.android_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
    
}
