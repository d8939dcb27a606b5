package com.fennolor.sdk.core.open;

/**
 * An account as the channel reports it: user id, token and extra info (JSON text).
 */
public class UserInfo {
    private String userId = "";
    private String token = "";
    private String extInfo = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
