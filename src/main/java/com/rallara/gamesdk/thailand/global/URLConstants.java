/*
 * Builds each SDK endpoint URL once, when the class loads, by joining a base from getLoginPathHead
 * or getPayPathHead to a fixed path. Both bases honor the flsdk.server system property. The test
 * addresses are used only when SDKContants.ISTESTURL is true and that property is unset. Each
 * constant is fixed on first use, so later changes to the property or flag do not affect it.
 */
package com.rallara.gamesdk.thailand.global;

public class URLConstants {

    public static final String GET_KEY_URL = getPayPathHead() + "/thaipay/security";

    public static final String PRE_PAY_BLUEPAY = getPayPathHead() + "/thaipay/prepay/bluepay";



    public static final String GET_PAY_URL = getPayPathHead()+ "/thaipay/bluepay/paycenter";



    /**
     * Fixed local address; it does not follow ISTESTURL.
     */
    public static final String CP_NOTIFY_URL = "http://localhost:8080/thaipay/cpcoser";


    /**
     * If flsdk.server is set to a value S, this becomes S + "/device/active" whatever the test
     * flag says.
     */
    public static final String DEVICE_ACTIVE_URL = getLoginPathHead()+ "/device/active";

    public static final String GUEST_LOGIN_URL = getLoginPathHead()+ "/guest/login";

    public static final String REGISTER_URL = getLoginPathHead()+ "/account/regist";

    public static final String BIND_URL = getLoginPathHead()+ "/account/bind";

    public static final String LOGIN_URL = getLoginPathHead()+ "/account/login";

    public static final String PASSWORD_UPDATE_URL = getLoginPathHead()+ "/password/update";

    public static final String PASSWORD_RESET_URL = getLoginPathHead()+ "/password/reset";



    public static final String CODE_SEND_URL = getLoginPathHead()+ "/code/send";

    public static final String CODE_CHECK_URL = getLoginPathHead()+ "/code/verify";


    public static final String CLAUSE_URL = getLoginPathHead()+ "/privacy";

    public static final String FACEBOOK_URL = getLoginPathHead()+ "/facebook";


    public static final String SERVICE_URL = getLoginPathHead()+ "/cs";


    public static final String GOOGLE_PREORDER_URL = getPayPathHead() + "/thaipay/prepay/google";

    public static final String GOOGLE_NOTIFYFL_URL = getPayPathHead() + "/thaipay/pay/google";

    public static final String GOOGLE_GETKEY_URL = getPayPathHead() + "/thaipay/security";

    public static final String GET_PAYLIST_URL = getPayPathHead()+ "/thaipay/payChannelList";//获取SDK支付包含渠道列表




    /**
     * Base for account endpoints; uses only literals, SDKContants and the flsdk.server setting (when
     * set, both bases point at that server whatever ISTESTURL says), so it can run during static
     * field setup.
     */
    private static String getLoginPathHead() {
        String url = System.getProperty("flsdk.server", "https://sea.sdk-host.example");
        // The property is read a second time because url already holds the default and so cannot
        // show whether flsdk.server was set.
        if (SDKContants.ISTESTURL && System.getProperty("flsdk.server") == null) {
            url = "http://203.0.113.17:8200";
            return url;
        } else {
            return url;
        }

    }



    /**
     * Base for payment endpoints; same switch on ISTESTURL as the login base.
     */
    private static String getPayPathHead() {
        String url = System.getProperty("flsdk.server", "https://thaipay.sdk-host.example");
        // The same rule as the login base applies: an explicit flsdk.server value overrides the
        // test address.
        if (SDKContants.ISTESTURL && System.getProperty("flsdk.server") == null) {
            url = "http://203.0.113.28:8080";
            return url;
        } else {
            return url;
        }

    }

}
