/*
 * Opens GooglePayActivity straight from the constructor, passing the PayInfo as the "payInfo"
 * extra. The context must be an Activity because of the cast.
 */
package com.rallara.gamesdk.thailand.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.listener.FLPayListener;

public class GooglePayCenter {
     private Context context;
     private PayInfo payInfo;
     /**
      * Static so GooglePayActivity can report the status; each new instance replaces it.
      */
     public static FLPayListener flPayListener;
     public GooglePayCenter(Context context,PayInfo payInfo,FLPayListener flPayListener) {
        this.context = context;
        this.payInfo = payInfo;
        GooglePayCenter.flPayListener = flPayListener;
        go();
    }
    
    
    
    
    
    
    /*
     * 开启页面
     */
    private void go() {
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra("payInfo", payInfo);
        ((Activity) context).startActivity(intent);
    }
}
