package com.rallara.gamesdk.thailand.utils;

import android.content.Context;

import com.rallara.gamesdk.thailand.bean.UserInfo;
import com.rallara.gamesdk.thailand.global.SPConstants;

/**
 * 当前登录用户
 */
public class UserInfoUtil {

    public static final String TYPE_ACCOUNT = "account";
    public static final String TYPE_GUEST = "guest";

    /**
     * The logged-in account from fl_userInfo, else the logged-in guest from fl_guest_userInfo
     * (each has "loginStatus" "login" and an int "userId"). With nobody logged in, id and type are
     * "".
     */
    public static UserInfo getCurrentUserInfo(Context context) {
        UserInfo userInfo = new UserInfo(context);
        SPUtils userSpUtils = new SPUtils(context, SPConstants.USERINFO);
        SPUtils guestSpUtils = new SPUtils(context, SPConstants.GUEST_USERINFO);
        if ("login".equals(userSpUtils.getString("loginStatus", "logout"))) {
            userInfo.setUserId(userSpUtils.getInt("userId", 0) + "");
            userInfo.setUserType(TYPE_ACCOUNT);
        } else if ("login".equals(guestSpUtils.getString("loginStatus", "logout"))) {
            userInfo.setUserId(guestSpUtils.getInt("userId", 0) + "");
            userInfo.setUserType(TYPE_GUEST);
        }
        return userInfo;
    }
}
