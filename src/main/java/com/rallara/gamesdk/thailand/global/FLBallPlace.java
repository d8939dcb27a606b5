/*
 * Integer codes for the screen edge the floating ball snaps to.
 */
package com.rallara.gamesdk.thailand.global;

public class FLBallPlace {

    public static final int Left=0;//吸附左侧

    public static final int Right=1;//吸附右侧

}
