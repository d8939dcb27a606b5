// Stand-in for the in-app billing helper (IabHelper, from the billing helper sources the channel SDK
// ships in this package): there is no store on this machine. The stand-in keeps the store's side in
// memory for the process: the purchases owned (bought, not yet consumed), by sku.
// - startSetup answers success.
// - queryInventoryAsync answers the owned purchases.
// - launchPurchaseFlow answers UNPAID (response 1, user cancelled, no purchase), or 7 if the sku is
//   already owned. Only a test's own call IabHelper.setTestPaid(true) makes it answer paid: a new
//   Purchase (order id, sku, token, payload, original JSON, signature) that stays owned until
//   consumeAsync removes it.
// - handleActivityResult: no billing screen is started, so no activity result belongs to the helper
//   and it answers false.
// Every listener is called later on the UI thread (posted to the main looper), one operation at a
// time: starting another while one is pending throws IabAsyncInProgressException.
package com.rallara.gamesdk.thailand.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    /**
     * The store's owned purchases for this process, by sku.
     */
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<>();
    private static volatile boolean testPaid = false;

    private final Context context;
    private final String signatureBase64;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    private boolean setupDone = false;
    private String asyncOperation = null;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Test hook: true makes the following purchase flows answer paid, false (the default) unpaid.
     */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /**
     * Test hook: the skus owned now (bought and not consumed).
     */
    public static List<String> getOwnedSkus() {
        synchronized (ownedPurchases) {
            return new ArrayList<>(ownedPurchases.keySet());
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup for " + context.getPackageName());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases.values()) {
                inventory.addPurchase(purchase);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchase flow for " + sku + ", request code " + requestCode);
        final IabResult result;
        Purchase purchase = null;
        synchronized (ownedPurchases) {
            if (ownedPurchases.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
            } else if (!testPaid) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled: " + sku + " not paid");
            } else {
                purchase = newPurchase(act.getPackageName(), sku, extraData);
                if (purchase == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + sku + " failed");
                } else {
                    ownedPurchases.put(sku, purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                }
            }
        }
        final Purchase bought = purchase;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onIabPurchaseFinished(result, bought);
            }
        });
    }

    /**
     * No billing screen is started (the answer comes through the listener), so no activity result
     * belongs to the helper: always false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        final IabResult result;
        synchronized (ownedPurchases) {
            Purchase owned = purchase == null ? null : ownedPurchases.get(purchase.sku);
            if (owned != null && owned.token.equals(purchase.token)) {
                ownedPurchases.remove(purchase.sku);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku);
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * The store's record of a new purchase. The signature is a SHA-256 over the key given to this
     * helper and the JSON, as the stand-in store holds no private key.
     */
    private Purchase newPurchase(String packageName, String sku, String developerPayload) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String originalJson = json.toString();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((signatureBase64 + "\n" + originalJson).getBytes(StandardCharsets.UTF_8));
            return new Purchase(ITEM_TYPE_INAPP, originalJson, Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            Log.e(TAG, "cannot make purchase of " + sku, e);
            return null;
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
