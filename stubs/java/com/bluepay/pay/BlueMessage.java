// Stand-in for the carrier-billing SDK's payment result (com.bluepay.pay.BlueMessage): the result
// code (200 paid; see BluePay for the unpaid code), its description and the payment's details.
package com.bluepay.pay;

public class BlueMessage {

    private final int code;
    private final String desc;
    private final String propsName;
    private final String price;
    private final String publisher;
    private final String offlinePaymentCode;

    BlueMessage(int code, String desc, String propsName, String price, String publisher,
                String offlinePaymentCode) {
        this.code = code;
        this.desc = desc;
        this.propsName = propsName;
        this.price = price;
        this.publisher = publisher;
        this.offlinePaymentCode = offlinePaymentCode;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPropsName() {
        return propsName;
    }

    public String getPrice() {
        return price;
    }

    public String getPublisher() {
        return publisher;
    }

    /**
     * The code to finish an offline payment at the publisher; null, as no payment here is offline.
     */
    public String getOfflinePaymentCode() {
        return offlinePaymentCode;
    }
}
