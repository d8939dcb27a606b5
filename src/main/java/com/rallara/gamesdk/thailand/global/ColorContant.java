/*
 * Opaque ARGB colour constants: a dark gray and a lighter gray.
 */
package com.rallara.gamesdk.thailand.global;

public class ColorContant {

    public static final int GRAY = 0xFF544B4B;

    public static final int GRAY_WHITE = 0xFFA69F9F;
}
