package net.fenrelix.luckycalendar.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * State of the ad being shown, and a Handler on the main looper.
 */
public class Prometheus {

    public static boolean currentRvClicked;
    public static boolean currentRvShowing;
    public static boolean currentFullClicked;
    public static boolean currentIntClicked;
    public static boolean currentIntShowing;

    /**
     * Bound to the main looper; TGClient posts every callback through it.
     */
    public static Handler sHandler = new Handler(Looper.getMainLooper());
}
