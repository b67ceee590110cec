// Stand-in for the ad SDK's init settings (not the real SDK): only what the app sets.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * Ignores its values, unlike the SDK's builder.
     */
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
