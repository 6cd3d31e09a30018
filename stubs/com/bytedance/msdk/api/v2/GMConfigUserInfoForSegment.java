/*
 * Keeps each value its setters are given, except setGender, which drops its argument, so no gender
 * can be read back.
 */
package com.bytedance.msdk.api.v2;

import java.util.Map;

/**
 * Stand-in for the GroMore SDK: the user segment sent with the config.
 */
public class GMConfigUserInfoForSegment {
    private String mUserId;
    private String mChannel;
    private String mSubChannel;
    private String mUserValueGroup;
    private Map<String, String> mCustomInfos;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setGender(String gender) {
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getSubChannel() {
        return mSubChannel;
    }

    public void setSubChannel(String subChannel) {
        mSubChannel = subChannel;
    }

    public String getUserValueGroup() {
        return mUserValueGroup;
    }

    public void setUserValueGroup(String userValueGroup) {
        mUserValueGroup = userValueGroup;
    }

    public Map<String, String> getCustomInfos() {
        return mCustomInfos;
    }

    public void setCustomInfos(Map<String, String> customInfos) {
        mCustomInfos = customInfos;
    }
}
