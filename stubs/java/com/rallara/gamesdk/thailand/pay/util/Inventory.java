// Stand-in for the in-app billing helper's inventory (Inventory, from the billing helper sources the
// channel SDK ships in this package): the purchases owned (bought and not yet consumed) when
// IabHelper.queryInventoryAsync ran, by sku.
package com.rallara.gamesdk.thailand.pay.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.sku, purchase);
    }

    /**
     * The owned purchase of sku, or null if it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    /**
     * The skus of the owned purchases of itemType ("inapp").
     */
    public List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.itemType.equals(itemType)) {
                result.add(purchase.sku);
            }
        }
        return result;
    }
}
