// Stand-in for the ad SDK's ad request (not the real SDK).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    /**
     * The setters ignore their values, unlike the SDK's builder.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
