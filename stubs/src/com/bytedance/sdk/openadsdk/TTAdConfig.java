// Stand-in for the ad SDK (not served here): init succeeds and every ad load answers that there is no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final boolean personalRecommend;

    TTAdConfig(String appId, boolean personalRecommend) {
        this.appId = appId;
        this.personalRecommend = personalRecommend;
    }

    public static class Builder {
        private String appId;
        private boolean personalRecommend = true;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        /**
         * The user's personalised-ads choice.
         */
        public Builder personalRecommend(boolean personalRecommend) {
            this.personalRecommend = personalRecommend;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId, personalRecommend);
        }
    }
}
