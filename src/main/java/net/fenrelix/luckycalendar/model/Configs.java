package net.fenrelix.luckycalendar.model;

/**
 * Ad settings from the server. Ratios are percentages, delays are in milliseconds.
 */
public class Configs {
    /**
     * Every field is 0 until the server fills it.
     */
    public int aNativeCustomCloseRatio;
    public int aNativeTouchClickRatioTT;
    public int aNativeTouchClickRatioGDT;
    public int aNativeTouchClickRatioKS;
    /**
     * With this at 10, the native view test hides a twice-clicked ad at eCPM 10 but keeps one at
     * 50.
     */
    public int aNativeClickCloseEcpm;
    public int aNativeAutoLoadDelayMs;
    public int aQtEnable;
    public int aRvLoadOnPlayStart;
    public int aRvLoadOnPlayStartDelayMs;
    public int aFullLoadOnPlayStart;
    public int aFullLoadOnPlayStartDelayMs;
    public int aIntLoadOnPlayStart;
    public int aIntLoadOnPlayStartDelayMs;
}
