// Stand-in for Connect SDK's MediaInfo (not served): what a cast sends to the TV.
package com.connectsdk.core;

public class MediaInfo {
    private final String url;
    private final String mimeType;
    private String title;
    private String description;
    private String icon;

    private MediaInfo(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String url, String mimeType) {
            info = new MediaInfo(url, mimeType);
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            info.description = description;
            return this;
        }

        public Builder setIcon(String iconUrl) {
            info.icon = iconUrl;
            return this;
        }

        /**
         * Returns the builder's one instance, unlike Connect SDK, whose build() makes a new
         * MediaInfo each call.
         */
        public MediaInfo build() {
            return info;
        }
    }
}
