/*
 * Names of the SharedPreferences files opened through SPUtils for user, guest, device,
 * toolbar-position and AIHelp state.
 */
package com.rallara.gamesdk.thailand.global;

public class SPConstants {

    public static final String USERINFO = "fl_userInfo";//fl sp,保存用户信息

    public static final String GUEST_USERINFO = "fl_guest_userInfo";//fl sp,保存游客用户信息

    public static final String DEVICE = "fl_deviceInfo";//fl sp,保存设备信息

    public static final String TOOLBARXY = "toolbarxy";//fl sp,保存Toolbar的坐标

    /**
     * Holds the "serviceopen" and "smartAihelp" keys that the messaging service reads.
     */
    public static final String AIHELP_MESSAGE = "aihelp_message";
}
