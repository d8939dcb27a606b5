// Stand-in for the carrier-billing SDK's helper (com.bluepay.pay.ClientHelper): generateTid makes a
// new transaction id for each call.
package com.bluepay.pay;

import java.util.UUID;

public class ClientHelper {

    public static String generateTid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
