/*
 * Holds the five values it is built with, while getLevelTag and getErrorMsg give a fixed empty
 * string here whatever the ad.
 */
package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore SDK: the network, unit and eCPM of one loaded ad.
 */
public class GMAdEcpmInfo {
    private final int mAdNetworkPlatformId;
    private final String mAdNetworkPlatformName;
    private final String mAdNetworkRitId;
    private final String mPreEcpm;
    private final String mRequestId;

    public GMAdEcpmInfo(int adNetworkPlatformId, String adNetworkPlatformName, String adNetworkRitId, String preEcpm, String requestId) {
        mAdNetworkPlatformId = adNetworkPlatformId;
        mAdNetworkPlatformName = adNetworkPlatformName;
        mAdNetworkRitId = adNetworkRitId;
        mPreEcpm = preEcpm;
        mRequestId = requestId;
    }

    public int getAdNetworkPlatformId() {
        return mAdNetworkPlatformId;
    }

    public String getAdNetworkPlatformName() {
        return mAdNetworkPlatformName;
    }

    public String getAdNetworkRitId() {
        return mAdNetworkRitId;
    }

    /**
     * Every ad of the stand-in is a client-side bid.
     */
    public int getReqBiddingType() {
        return 1;
    }

    public String getPreEcpm() {
        return mPreEcpm;
    }

    public String getLevelTag() {
        return "";
    }

    public String getErrorMsg() {
        return "";
    }

    public String getRequestId() {
        return mRequestId;
    }

    @Override
    public String toString() {
        return mAdNetworkPlatformName + "/" + mAdNetworkRitId + "/" + mPreEcpm + "/" + mRequestId;
    }
}
