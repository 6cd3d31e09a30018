package net.fenrelix.luckycalendar.app;

/**
 * App-wide switches.
 */
public class AppDefine {

    // 是否输出调试日志
    public static boolean isLogDebugMode = false;
}
