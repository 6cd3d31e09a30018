/*
 * Application entry point: stores itself in a static field, initialises the utility library, saves
 * the device's ANDROID_ID in DataHelper, then starts the GM ad SDK holder and GroMoreManager. The
 * server config is built from the server_app_id string resource on its first request and the same
 * object is returned afterwards.
 */
package net.fenrelix.answer;

import android.app.Application;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.app.DataHelper;
import net.fenrelix.luckycalendar.gromore.GMAdManagerHolder;
import net.fenrelix.luckycalendar.gromore.GroMoreManager;

/**
 * 应用入口：初始化工具库与广告 SDK
 */
public class TgApplication extends Application {

    public static TgApplication instance;

    private ServerConfig serverConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before DataHelper is first touched on the next line, so SPUtils.getInstance and
        // AppContext.get find the application.
        Utils.init(this);
        DataHelper.android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        GMAdManagerHolder.init(this);
        GroMoreManager.init(this);
    }

    public ServerConfig getServerConfig() {
        if (serverConfig == null) {
            serverConfig = new ServerConfig(getString(R.string.server_app_id));
        }
        return serverConfig;
    }

    /**
     * The app's settings on its API server.
     */
    public static class ServerConfig {
        private final String appId;

        ServerConfig(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
