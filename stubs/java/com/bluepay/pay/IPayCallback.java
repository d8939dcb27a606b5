// Stand-in for the carrier-billing SDK's payment callback (com.bluepay.pay.IPayCallback): BluePay
// answers each payment once through onFinished (on the UI thread); onPrepared supplies a
// transaction id when the SDK asks for one.
package com.bluepay.pay;

public abstract class IPayCallback {

    public abstract void onFinished(BlueMessage msg);

    public abstract String onPrepared();
}
