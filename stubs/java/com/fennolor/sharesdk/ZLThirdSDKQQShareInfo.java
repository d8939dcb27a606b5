// Stand-in for the share platforms' SDK (com.fennolor.sharesdk): a QQ share (or QZone when
// setShowQzone(true)) and its Builder with the setters ShareUtil calls.
package com.fennolor.sharesdk;

public class ZLThirdSDKQQShareInfo extends ZLThirdSDKShareInfo {

    private int contentType;
    private String appName;
    private String imageUrl;
    private String summary;
    private String targetUrl;
    private String title;
    private boolean showQzone;
    private String audioUrl;
    private String videoUrl;

    private ZLThirdSDKQQShareInfo() {
    }

    @Override
    int getPlatformId() {
        return ZLThirdParty.PLATFORM_QQ;
    }

    @Override
    String getPlatformName() {
        return showQzone ? "qzone" : "qq";
    }

    @Override
    String getTitle() {
        return title;
    }

    @Override
    String getText() {
        return join(summary, targetUrl, audioUrl, videoUrl);
    }

    public static class Builder {

        private final ZLThirdSDKQQShareInfo info = new ZLThirdSDKQQShareInfo();

        public Builder setContentType(int contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setAppName(String appName) {
            info.appName = appName;
            return this;
        }

        public Builder setImage_Url(String imageUrl) {
            info.imageUrl = imageUrl;
            return this;
        }

        public Builder setSummary(String summary) {
            info.summary = summary;
            return this;
        }

        public Builder setTarget_Url(String targetUrl) {
            info.targetUrl = targetUrl;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setShowQzone(boolean showQzone) {
            info.showQzone = showQzone;
            return this;
        }

        public Builder setAudio_Url(String audioUrl) {
            info.audioUrl = audioUrl;
            return this;
        }

        public Builder setVideo_Url(String videoUrl) {
            info.videoUrl = videoUrl;
            return this;
        }

        public ZLThirdSDKQQShareInfo create() {
            return info;
        }
    }
}
