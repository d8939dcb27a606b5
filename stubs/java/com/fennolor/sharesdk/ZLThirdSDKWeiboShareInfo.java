// Stand-in for the share platforms' SDK (com.fennolor.sharesdk): a Weibo share and its Builder with
// the setters ShareUtil calls (setDataUrl and setDataHdUrl too). commit() makes the info from what was
// set; creat() returns it, committing first if commit() was not called.
package com.fennolor.sharesdk;

import java.util.ArrayList;
import java.util.List;

public class ZLThirdSDKWeiboShareInfo extends ZLThirdSDKShareInfo {

    private List<Integer> contentTypeList = new ArrayList<>();
    private String title;
    private String imagePath;
    private String thumbPath;
    private String description;
    private String actionUrl;
    private String defaultText;
    private String dataUrl;
    private String dataHdUrl;

    private ZLThirdSDKWeiboShareInfo() {
    }

    @Override
    int getPlatformId() {
        return ZLThirdParty.PLATFORM_WEIBO;
    }

    @Override
    String getPlatformName() {
        return "weibo";
    }

    @Override
    String getTitle() {
        return title;
    }

    @Override
    String getText() {
        return join(defaultText, description, actionUrl, dataUrl, dataHdUrl);
    }

    public static class Builder {

        private List<Integer> contentTypeList = new ArrayList<>();
        private String title;
        private String imagePath;
        private String thumbPath;
        private String description;
        private String actionUrl;
        private String defaultText;
        private String dataUrl;
        private String dataHdUrl;
        private ZLThirdSDKWeiboShareInfo committed;

        public Builder setContentTypeList(List<Integer> contentTypeList) {
            this.contentTypeList = new ArrayList<>(contentTypeList);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImage(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setThumb(String thumbPath) {
            this.thumbPath = thumbPath;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public Builder setDefaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public Builder setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
            return this;
        }

        public Builder setDataHdUrl(String dataHdUrl) {
            this.dataHdUrl = dataHdUrl;
            return this;
        }

        /**
         * Makes the info from the fields set so far; setters called later need a new commit.
         */
        public Builder commit() {
            ZLThirdSDKWeiboShareInfo info = new ZLThirdSDKWeiboShareInfo();
            info.contentTypeList = new ArrayList<>(contentTypeList);
            info.title = title;
            info.imagePath = imagePath;
            info.thumbPath = thumbPath;
            info.description = description;
            info.actionUrl = actionUrl;
            info.defaultText = defaultText;
            info.dataUrl = dataUrl;
            info.dataHdUrl = dataHdUrl;
            committed = info;
            return this;
        }

        public ZLThirdSDKWeiboShareInfo creat() {
            if (committed == null) {
                commit();
            }
            return committed;
        }
    }
}
