// Stand-in for the carrier-billing SDK's client setup (com.bluepay.pay.Client): setRefInfo keeps the
// country, merchant key (identifier), product id and promotion id; init answers the callback at once
// on the calling thread: "200" when setRefInfo gave a key, else "400". BluePay pays only after a
// successful init.
package com.bluepay.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.bluepay.interfaceClass.BlueInitCallback;

public class Client {

    private static String country;
    private static String identifier;
    private static int productId;
    private static String promotionId;
    private static boolean initted;

    public static synchronized void setRefInfo(String refCountry, String refIdentifier, int refProductId,
                                               String refPromotionId) {
        country = refCountry;
        identifier = refIdentifier;
        productId = refProductId;
        promotionId = refPromotionId;
    }

    public static void init(Activity activity, BlueInitCallback callback) {
        String code;
        String desc;
        synchronized (Client.class) {
            if (TextUtils.isEmpty(identifier)) {
                initted = false;
                code = "400";
                desc = "no merchant key: call setRefInfo before init";
            } else {
                initted = true;
                code = "200";
                desc = "ready for " + activity.getPackageName() + " (" + country + ", product " + productId
                        + ", promotion " + promotionId + ")";
            }
        }
        callback.initComplete(code, desc);
    }

    static synchronized boolean isInitted() {
        return initted;
    }
}
