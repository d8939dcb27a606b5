package com.rallara.gamesdk.thailand.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The SDK's views are laid out in design pixels for a 1080 x 1920 screen and multiplied by
 * getScale.
 */
public class UiSizeUtil {

    private static final float DESIGN_SHORT_SIDE = 1080f;
    private static final float DESIGN_LONG_SIDE = 1920f;

    /**
     * The screen against the design screen, side for side, whatever the orientation; the smaller
     * ratio wins so a design-sized view always fits. 1.0 on 1080 x 1920 or 1920 x 1080, 0.5 on
     * 960 x 540.
     */
    public static float getScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return Math.min(shortSide / DESIGN_SHORT_SIDE, longSide / DESIGN_LONG_SIDE);
    }
}
