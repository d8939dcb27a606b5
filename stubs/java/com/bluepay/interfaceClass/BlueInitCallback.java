// Stand-in for the carrier-billing SDK's init callback (com.bluepay.interfaceClass.BlueInitCallback):
// Client.init answers it with a result code ("200" when the SDK is ready) and a description.
package com.bluepay.interfaceClass;

public interface BlueInitCallback {

    void initComplete(String loginResult, String resultDesc);
}
