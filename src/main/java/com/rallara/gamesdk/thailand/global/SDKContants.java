/*
 * Mutable global switches for debug mode, language and test-server selection.
 */
package com.rallara.gamesdk.thailand.global;

public class SDKContants {

    public static boolean ISDEBUG = true;

    public static int LANGUAGE = LanguageContants.CHINA;

    //测试阶段用测试地址，生产用正式地址
    public static boolean ISTESTURL = false;
}
