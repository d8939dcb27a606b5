/*
 * Represents one stored purchase record. It carries two order ids, a pay-info object and a
 * purchase object, each object paired with its JSON text. The DAO writes the string fields to the
 * table and rebuilds the objects when reading rows. Setting an object through its setter also
 * refreshes its JSON string. Setting a string directly leaves the object unchanged, so the two can
 * differ.
 */
package com.rallara.gamesdk.thailand.db.googlepay;

import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.pay.util.Purchase;
import com.google.gson.Gson;

/**
 * 谷歌支付通知飞流的本地记录
 */
public class GooglePayNotifyFLDBBean {

    private String cpOrderId;
    private String flOrderId;
    private String flPayInfoStr;
    private String googlePayInfoStr;

    private PayInfo payInfo;
    private Purchase purchase;

    public String getFlOrderId() {
        return flOrderId;
    }

    public void setFlOrderId(String flOrderId) {
        this.flOrderId = flOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getFlPayInfoStr() {
        return flPayInfoStr;
    }

    public void setFlPayInfoStr(String flPayInfoStr) {
        this.flPayInfoStr = flPayInfoStr;
    }

    public String getGooglePayInfoStr() {
        return googlePayInfoStr;
    }

    public void setGooglePayInfoStr(String googlePayInfoStr) {
        this.googlePayInfoStr = googlePayInfoStr;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Keeps flPayInfoStr in step with the object. Passing null stores the Gson text "null" rather
     * than a null string.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;

        Gson gson = new Gson();
        String payInfoJson = gson.toJson(payInfo);
        setFlPayInfoStr(payInfoJson);
    }

    public Purchase getPurchase() {
        return purchase;
    }

    /**
     * As with the pay info, the purchase is serialised at once, so later changes inside the same
     * object are not reflected in googlePayInfoStr.
     */
    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;

        Gson gson = new Gson();
        String purchaseJson = gson.toJson(purchase);
        setGooglePayInfoStr(purchaseJson);
    }

    @Override
    public String toString() {
        // Includes both the JSON strings and the objects, so a mismatch between them shows up in
        // logs.
        return "GooglePayNotifyFLDBBean{" +
                "flOrderId='" + flOrderId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", flPayInfoStr='" + flPayInfoStr + '\'' +
                ", googlePayInfoStr='" + googlePayInfoStr + '\'' +
                ", payInfo=" + payInfo +
                ", purchase=" + purchase +
                '}';
    }
}
