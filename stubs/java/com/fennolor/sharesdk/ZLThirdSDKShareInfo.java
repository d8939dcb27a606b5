// Stand-in for the share platforms' SDK (com.fennolor.sharesdk): what one share holds, built by the
// QQ, WeChat and Weibo infos' builders. ZLThirdParty reads the platform it goes to and the text and
// title it carries; the other fields are kept as given (images are not attached: this stand-in hands
// only text to the platform's app).
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKShareInfo {

    /**
     * 1001 QQ (and QZone), 1002 WeChat, 1003 Weibo, as ZLThirdParty.init takes them.
     */
    abstract int getPlatformId();

    /**
     * The name the share callback gets on success, e.g. "qzone" or "wechat_moment".
     */
    abstract String getPlatformName();

    abstract String getTitle();

    /**
     * The text handed to the platform's app: description and link, each left out when absent.
     */
    abstract String getText();

    static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
