/*
 * Holds the signed-in user's uid, registration sub-channel, source and risk level; fields are
 * public, and only risk level has a setter.
 */
package net.fenrelix.luckycalendar.model;

/**
 * The signed-in user.
 */
public class UserInfo {
    public String uid;
    public String reg_sc2;
    public String source;
    public int risk_level;

    public String getReg_sc2() {
        return reg_sc2;
    }

    public String getSource() {
        return source;
    }

    public int getRisk_level() {
        return risk_level;
    }

    public void setRisk_level(int risk_level) {
        this.risk_level = risk_level;
    }
}
