package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GroMore SDK: keeps the config it is initialised with, and counts the mediation
 * config as loaded once the main looper has run after initialize (each initialize loads it anew).
 */
public class GMMediationAdSdk {
    private static GMAdConfig sAdConfig;
    private static boolean sConfigLoaded;
    private static final List<GMSettingConfigCallback> sConfigCallbacks = new ArrayList<>();
    private static AdError sLoadError;
    private static Activity sUnityBannerActivity;

    public static void initialize(Context context, GMAdConfig config) {
        sAdConfig = config;
        sConfigLoaded = false;
        loadConfig();
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        sConfigCallbacks.add(callback);
        loadConfig();
    }

    private static void loadConfig() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sAdConfig == null) {
                return;
            }
            sConfigLoaded = true;
            List<GMSettingConfigCallback> callbacks = new ArrayList<>(sConfigCallbacks);
            sConfigCallbacks.clear();
            for (GMSettingConfigCallback callback : callbacks) {
                callback.configLoad();
            }
        });
    }

    public static void initUnityForBanner(Activity activity) {
        sUnityBannerActivity = activity;
    }

    public static GMAdConfig getAdConfig() {
        return sAdConfig;
    }

    public static Activity getUnityBannerActivity() {
        return sUnityBannerActivity;
    }

    /**
     * Only a test's own call sets this: every load then fails with the error, until it is cleared
     * with null.
     */
    public static void setLoadError(AdError error) {
        sLoadError = error;
    }

    /**
     * The error a load answers with now, or null when it succeeds.
     */
    public static AdError checkLoad() {
        if (sLoadError != null) {
            return sLoadError;
        }
        return sAdConfig == null ? new AdError(40000, "sdk not initialized") : null;
    }
}
