/*
 * Only the app id, app name, publisher did and user segment are kept; setDebug, setOpenAdnTest,
 * setPangleOption and setPrivacyConfig drop their argument here, so the built config carries none
 * of them.
 */
package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore SDK: the app's SDK config. Only what a reader checks is kept.
 */
public class GMAdConfig {
    private String mAppId;
    private String mAppName;
    private String mPublisherDid;
    private GMConfigUserInfoForSegment mConfigUserInfoForSegment;

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPublisherDid() {
        return mPublisherDid;
    }

    public GMConfigUserInfoForSegment getConfigUserInfoForSegment() {
        return mConfigUserInfoForSegment;
    }

    public static class Builder {
        private final GMAdConfig mConfig = new GMAdConfig();

        public Builder setAppId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setPublisherDid(String publisherDid) {
            mConfig.mPublisherDid = publisherDid;
            return this;
        }

        public Builder setOpenAdnTest(boolean openAdnTest) {
            return this;
        }

        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment segment) {
            mConfig.mConfigUserInfoForSegment = segment;
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            return this;
        }

        public GMAdConfig build() {
            return mConfig;
        }
    }
}
