/*
 * Starts BluePay payments and turns their results into FLPayListener calls, keeping the listener,
 * pay info and contexts in static fields shared by all methods. mOpenBluePayActivity saves the
 * caller's context and opens FLSdkActivity with the PayInfo. The pay methods, called with that
 * activity's context, start an SMS or cash card payment using the single shared callback. That
 * callback closes the loading dialog, may finish the pay activity and show a result dialog on the
 * first saved context, and then reports 0 or -1.
 */
package com.rallara.gamesdk.thailand.pay.bluepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.ClientHelper;
import com.bluepay.pay.IPayCallback;
import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.listener.FLPayListener;
import com.rallara.gamesdk.thailand.listener.OnDialogDismissListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;

public class BluePayRequest {

    /**
     * One callback instance serves every payment, so it reads whatever context and listener the
     * latest calls stored.
     */
    private static BluePayCallBack callback = new BluePayCallBack();
    private static PayInfo payInfo;
    private static Context context;
    public static FLPayListener flPayListener;
    private static Context payActivityContext;

    /**
     * Must run before the pay methods' results arrive, since the result dialogs use the context
     * saved here.
     */
    public static void mOpenBluePayActivity(Context c, FLPayListener payListener, PayInfo info) {
        flPayListener = payListener;
        payInfo = info;
        context = c;

        Intent intent = new Intent(context, FLSdkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", info);
        intent.putExtras(bundle);
        ((Activity) context).startActivity(intent);
    }


    /**
     * The context must be an Activity; it is saved for the callback, which closes its loading
     * dialog and may finish it.
     */
    public static void mBluePaySMSV2(Context context, FLPayListener payListener, Bundle bundle) {
        payActivityContext = context;
        flPayListener = payListener;
        BluePay.setLandscape(false);
        BluePay.setShowResult(false);
        BluePay bluePay = BluePay.getInstance();

        // The amount must be a whole-number string or parseInt throws; "30" becomes "3000", the
        // amount times 100, sent as the THB price.
        int price = Integer.parseInt(bundle.getString("amount")) * 100;
        String strPrice = price + "";
        MyLogger.lczLog().i("price" + strPrice);
        bluePay.payBySMSV2((Activity) context, bundle.getString("flOrderId"), "THB", strPrice, 0, bundle.getString("propsName"), null, false, callback);
    }

    public static void makeBluePay(Context context, FLPayListener payListener, Bundle bundle) {
        payActivityContext = context;
        flPayListener = payListener;
        BluePay.setLandscape(false);
        BluePay bluePay = BluePay.getInstance();
        BluePay.setShowResult(false);
        bluePay.payByCashcard((Activity) context,
                bundle.getString("userId"),
                bundle.getString("flOrderId"),
                bundle.getString("propsName"),
                bundle.getString("merchant"),
                bundle.getString("cardNo"),
                null,
                callback);
    }



    public static void cancleBluePay() {

    }


    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String TEL = null;
        // The number is not logged. Without the phone permission, which the app does not ask for,
        // reading it throws; that counts as no number.
        try {
            TEL = telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Callers always get a string, empty when no number could be read.
        if (TEL == null) {
            TEL = "";
        }
        return TEL;
    }


    public static class BluePayCallBack extends IPayCallback {
        public void onFinished(BlueMessage mb) {
            ((Activity) payActivityContext).runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    LoadingDialog.getInstance(payActivityContext).closeWindow();
                }
            });

            MyLogger.lczLog().i( " message:" + mb.getDesc() +" code :" + mb.getCode() + " prop's name:" + mb.getPropsName() );
            String message = ("result code:" + mb.getCode() + " message:" + mb.getDesc() + " code :" + mb.getCode()+"   price:"+ mb.getPrice()+" Payment channel:"+  mb.getPublisher());

            System.out.println(message);

            // When an offline payment code is present, it is appended along with where to complete
            // the payment; the message is only logged.
            if (!TextUtils.isEmpty(mb.getOfflinePaymentCode())) {
                message = message + ", " + mb.getOfflinePaymentCode() + ". please go to " + mb.getPublisher() + " to finish this payment" ;
            }

            // Code 200 and any code not listed here finish the pay activity and report only after
            // the result dialog is dismissed; 201 and 603 report at once and leave the activity
            // open.
            if(mb.getCode() == 200) {
                ((Activity) payActivityContext).finish();
                new BluePayResultDialog(context, true, new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        flPayListener.onPayComplete(0);
                    }
                });


            } else if(mb.getCode() == 201) {
                flPayListener.onPayComplete(0);

            } else if(mb.getCode() == 603) {
                flPayListener.onPayComplete(-1);

            } else {
                ((Activity) payActivityContext).finish();
                new BluePayResultDialog(context, false, new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        flPayListener.onPayComplete(-1);
                    }
                });
            }

            MyLogger.lczLog().i(message);
        }

        @Override
        public String onPrepared() {
            // Supplies BluePay with a transaction id generated by ClientHelper.
            return ClientHelper.generateTid();
        }
    }

}
