package com.fennolor.sdk.core.param;

import java.util.HashMap;

/**
 * An order as the game hands it to action("pay", params). Keys of the params map (all values are
 * strings; a missing key gives "" or 0, a number key that is not a whole number throws
 * NumberFormatException):
 * <ul>
 * <li>"orderNum": the game's order number</li>
 * <li>"productId", "productName"</li>
 * <li>"productCount" (int), "price" (int, whole currency units), "exchangeRate" (int),
 * "currencyName"</li>
 * <li>"roleId", "roleName", "lv" (int), "vip" (int), "balance" (int), "partyName"</li>
 * <li>"serverId" (int), "serverName"</li>
 * <li>"appName", "company"</li>
 * <li>"ext": channel-specific text (for this channel JSON with "NotifyUrl")</li>
 * </ul>
 * SDKBase.pay also reads "commonOrderId" and "commonOrderMsg" from the same map (the order as the
 * game's own server issued it), for getCommonOrderId/getCommonOrderMsg and the pay result.
 */
public class OrderParams {
    private String orderNum;
    private String productId;
    private String productName;
    private int productCount;
    private int price;
    private int exchangeRate;
    private String currencyName;
    private String roleId;
    private String roleName;
    private int lv;
    private int vip;
    private int balance;
    private String partyName;
    private int serverId;
    private String serverName;
    private String appName;
    private String company;
    private String ext;

    public OrderParams(HashMap<String, String> params) {
        orderNum = text(params, "orderNum");
        productId = text(params, "productId");
        productName = text(params, "productName");
        productCount = number(params, "productCount");
        price = number(params, "price");
        exchangeRate = number(params, "exchangeRate");
        currencyName = text(params, "currencyName");
        roleId = text(params, "roleId");
        roleName = text(params, "roleName");
        lv = number(params, "lv");
        vip = number(params, "vip");
        balance = number(params, "balance");
        partyName = text(params, "partyName");
        serverId = number(params, "serverId");
        serverName = text(params, "serverName");
        appName = text(params, "appName");
        company = text(params, "company");
        ext = text(params, "ext");
    }

    private static String text(HashMap<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static int number(HashMap<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductCount() {
        return productCount;
    }

    public int getPrice() {
        return price;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getLv() {
        return lv;
    }

    public int getVip() {
        return vip;
    }

    public int getBalance() {
        return balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getAppName() {
        return appName;
    }

    public String getCompany() {
        return company;
    }

    public String getExt() {
        return ext;
    }
}
