package com.rallara.gamesdk.thailand.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rallara.gamesdk.thailand.FLGameSDKManager;

/**
 * Loads the SDK's pictures from assets, e.g. "flsdk_picture_resource/popwindowpic/window_bg.png".
 */
public class GetSDKPictureUtils {

    /**
     * null when the asset is missing or cannot be decoded.
     */
    public static Drawable getDrawable(Context context, String assetPath) {
        Bitmap bitmap = FLGameSDKManager.getImageFromAssetsFile(context, assetPath);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
