// Stand-in for the carrier-billing SDK's payment entry (com.bluepay.pay.BluePay): no carrier or card
// service exists here, so EVERY payment answers UNPAID: IPayCallback.onFinished gets a BlueMessage
// with code 400 ("unpaid"). Only a test's own call BluePay.setTestPaid(true) makes payments answer
// paid (code 200) until setTestPaid(false). A payment before a successful Client.init answers 401.
// The answer is posted to the UI thread, as the callback shows its result dialogs there.
package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BluePay {

    private static final int CODE_PAID = 200;
    private static final int CODE_UNPAID = 400;
    private static final int CODE_NOT_INITTED = 401;

    private static BluePay instance;

    // Display options of the SDK's own screens; this stand-in shows none, so they are only kept.
    private static boolean landscape;
    private static boolean showCardLoading = true;
    private static boolean showResult = true;

    private static volatile boolean testPaid = false;

    private BluePay() {
    }

    public static synchronized BluePay getInstance() {
        if (instance == null) {
            instance = new BluePay();
        }
        return instance;
    }

    public static void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    public static void setShowCardLoading(boolean show) {
        showCardLoading = show;
    }

    public static void setShowResult(boolean show) {
        showResult = show;
    }

    /**
     * Test hook: true makes the following payments answer paid, false (the default) unpaid.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /**
     * Pays price (in hundredths of currency) by SMS for the order transactionId. extra and flag are
     * not used here.
     */
    public void payBySMSV2(Activity activity, String transactionId, String currency, String price, int smsId,
                           String propsName, String extra, boolean flag, IPayCallback callback) {
        answer(callback, "SMS payment of " + price + " " + currency + " for order " + transactionId,
                propsName, price, "sms");
    }

    /**
     * Pays the order transactionId with the cash card cardNo of publisher; the card's value is the
     * price, unknown until the card is redeemed, so the message carries none. extra is not used here.
     */
    public void payByCashcard(Activity activity, String customerId, String transactionId, String propsName,
                              String publisher, String cardNo, String extra, IPayCallback callback) {
        answer(callback, "card payment by " + customerId + " for order " + transactionId,
                propsName, null, publisher);
    }

    private void answer(final IPayCallback callback, String what, String propsName, String price, String publisher) {
        final BlueMessage message;
        if (!Client.isInitted()) {
            message = new BlueMessage(CODE_NOT_INITTED, "not initialised: " + what, propsName, price, publisher, null);
        } else if (testPaid) {
            message = new BlueMessage(CODE_PAID, "paid: " + what, propsName, price, publisher, null);
        } else {
            message = new BlueMessage(CODE_UNPAID, "unpaid: " + what, propsName, price, publisher, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(message);
            }
        });
    }
}
