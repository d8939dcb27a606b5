package com.rallara.gamesdk.thailand.net;

import android.content.Context;

/**
 * The Google pay requests use the same common sections as every other request.
 */
public class PostParameter_GooglePay extends PostParameter {

    public PostParameter_GooglePay(Context context) {
        super(context);
    }
}
