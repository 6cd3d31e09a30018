package net.fenrelix.luckycalendar.app;

import com.blankj.utilcode.util.SPUtils;

import net.fenrelix.luckycalendar.gromore.GmConfig;
import net.fenrelix.luckycalendar.model.Configs;
import net.fenrelix.luckycalendar.model.RskInfo;
import net.fenrelix.luckycalendar.model.UserInfo;

/**
 * The app's shared data. The user, the server configs and the GM config are assigned by the rest
 * of the app (login, server settings); this class only holds them.
 */
public class DataHelper {

    /**
     * Created when this class first loads, which needs Utils.init to have run.
     */
    public static SPUtils spUtils = SPUtils.getInstance();

    // 渠道、子渠道
    public static String sc;
    public static String sc2;
    public static String android_id;
    public static String device_id;

    // 风控预警
    public static RskInfo rskInfo;

    public static UserInfo user;
    public static Configs configs;
    public static GmConfig gmConfig;

    /**
     * The user's uid, empty without a user.
     */
    public static String getUid() {
        // Also empty when the user has no uid, so it is never null.
        return user == null || user.uid == null ? "" : user.uid;
    }

    public static UserInfo getUser() {
        return user;
    }

    /**
     * Never null: all values are zero until the server configs are set.
     */
    public static Configs getConfigs() {
        // Created on demand, so setting configs to null later gives a fresh zeroed one.
        if (configs == null) {
            configs = new Configs();
        }
        return configs;
    }

    public static GmConfig getGmConfig() {
        return gmConfig;
    }
}
