/*
 * Returns the Application that Utils.init registered, for code without a context.
 */
package net.fenrelix.luckycalendar.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The application's context.
 */
public class AppContext {

    public static Context get() {
        return Utils.getApp();
    }
}
