package net.fenrelix.luckycalendar.utils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import java.util.Map;

/**
 * Analytics events. No analytics SDK is part of the app, so each event is written to its log.
 */
public class AnalyticsUtils {

    static final String TAG = "Analytics";

    /**
     * The context is unused; the id and map are only logged at debug level.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        LogUtils.d(TAG, eventId, map);
    }
}
