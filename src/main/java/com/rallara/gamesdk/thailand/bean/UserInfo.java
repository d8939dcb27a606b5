/*
 * Holds the logged-in user's id and type. Both getters turn an unset or null value into an empty
 * string and store it, so callers never receive null.
 */
package com.rallara.gamesdk.thailand.bean;

import android.content.Context;

/**
 * 用户登录信息
 */
public class UserInfo {

    private String userId;//用户id
    private String userType;//用户类型

    private Context context;//上下文

    public UserInfo(Context context) {
        this.context = context;
    }

    public String getUserId() {
        // Setting a field to null with its setter is undone here on the next read.
        if (null == userId) {
            userId = "";
        }
        return userId;
    }

    public String getUserType() {
        if (null == userType) {
            userType = "";
        }
        return userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
