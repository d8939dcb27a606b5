/*
 * Integer language codes; SDKContants.LANGUAGE starts as CHINA, which is 0.
 */
package com.rallara.gamesdk.thailand.global;

public class LanguageContants {


    public static final int CHINA=0;

    public static final int THAILAND=1;


}
