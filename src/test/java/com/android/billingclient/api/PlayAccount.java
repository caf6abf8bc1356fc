/*
 * Writes purchase JSON straight into the shared ownedPurchases map of the test BillingClient,
 * holding a lock on the map, so that tests can set up or reset what the account owns.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/** Test code only: gives the billing stand-in's account a purchase, or takes all away. */
public final class PlayAccount {

    public static Purchase own(String productType, String productId, String token) throws Exception {
        // Each purchase has purchaseState 0, is not yet acknowledged, and has an empty signature.
        Purchase purchase = new Purchase("{\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0,\"acknowledged\":false}", "");
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.computeIfAbsent(productType, t -> new ArrayList<>()).add(purchase);
        }
        return purchase;
    }

    public static void clear() {
        synchronized (BillingClient.ownedPurchases) {
            BillingClient.ownedPurchases.clear();
        }
    }
}
