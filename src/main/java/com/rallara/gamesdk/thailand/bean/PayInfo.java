/*
 * Carries one purchase request from the game as eleven string fields, set and read through plain
 * accessors with no checks, so any field may stay null. The BluePay host screen reads it from its
 * intent extras and copies cpOrderId, roleId, roleName, groupId, merPriv and cpNotifyUrl into the
 * pre-order request, while amount, productId and product name there come from the bundle instead.
 * toString lists every field for logging.
 */
package com.rallara.gamesdk.thailand.bean;

import java.io.Serializable;

/**
 * 支付信息
 * Passed to the pay screens as an intent extra and stored as Gson JSON by GooglePayDao, so every
 * field is a plain String.
 */
public class PayInfo implements Serializable {

    /**
     * Kept fixed so that a serialized PayInfo still deserializes after compatible changes to the
     * class; changing it makes older serialized instances fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not read by the BluePay pre-order request, which takes the user id from shared preferences
     * instead.
     */
    private String userId;//用户id
    private String roleId;//角色id
    private String roleName;//角色名
    private String groupId;//区服id
    private String amount;//金额
    private String productName;//商品名
    private String productCount;//商品数量
    private String productId;//商品id
    private String merPriv;//透传参数
    private String cpOrderId;//CP订单号
    private String cpNotifyUrl;//CP回调地址

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Kept as text, not a number; no format is checked.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMerPriv() {
        return merPriv;
    }

    public void setMerPriv(String merPriv) {
        this.merPriv = merPriv;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes, e.g. roleId='null', so an unset
        // value shows up in the logs.
        return "PayInfo{" +
                "userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", amount='" + amount + '\'' +
                ", productName='" + productName + '\'' +
                ", productCount='" + productCount + '\'' +
                ", productId='" + productId + '\'' +
                ", merPriv='" + merPriv + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", cpNotifyUrl='" + cpNotifyUrl + '\'' +
                '}';
    }
}
