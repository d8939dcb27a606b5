// Stand-in for the share platforms' SDK (com.fennolor.sharesdk): a WeChat share, to a friend or to
// the moments timeline (setShareToTimeline(true)), and its Builder with the setters ShareUtil calls.
package com.fennolor.sharesdk;

public class ZLThirdSDKWechatShareInfo extends ZLThirdSDKShareInfo {

    private int contentType;
    private String localPath;
    private boolean shareToTimeline;
    private String description;
    private String thumbPath;
    private String title;
    private String url;
    private String lowBandUrl;

    private ZLThirdSDKWechatShareInfo() {
    }

    @Override
    int getPlatformId() {
        return ZLThirdParty.PLATFORM_WECHAT;
    }

    @Override
    String getPlatformName() {
        return shareToTimeline ? "wechat_moment" : "wechat_friend";
    }

    @Override
    String getTitle() {
        return title;
    }

    @Override
    String getText() {
        return join(description, url, lowBandUrl);
    }

    public static class Builder {

        private final ZLThirdSDKWechatShareInfo info = new ZLThirdSDKWechatShareInfo();

        public Builder setContentType(int contentType) {
            info.contentType = contentType;
            return this;
        }

        public Builder setLocalPath(String localPath) {
            info.localPath = localPath;
            return this;
        }

        public Builder setShareToTimeline(boolean shareToTimeline) {
            info.shareToTimeline = shareToTimeline;
            return this;
        }

        public Builder setDiscription(String description) {
            info.description = description;
            return this;
        }

        /**
         * The thumbnail, given as an image path.
         */
        public Builder setThumbBitmap(String thumbPath) {
            info.thumbPath = thumbPath;
            return this;
        }

        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setLowBandUrl(String lowBandUrl) {
            info.lowBandUrl = lowBandUrl;
            return this;
        }

        public ZLThirdSDKWechatShareInfo create() {
            return info;
        }
    }
}
