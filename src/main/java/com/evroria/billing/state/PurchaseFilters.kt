/*
 * Split a purchase list by product category, using the ProductList held by OwnedProductStore,
 * which must be initialized first. Each filter keeps a purchase, in its original order, when any
 * of its product ids is in the category. A purchase whose ids span several categories therefore
 * appears in more than one result.
 */
package com.evroria.billing.state

import com.android.billingclient.api.Purchase

internal fun List<Purchase>.filterExtraPurchases(): List<Purchase> {
    val list = mutableListOf<Purchase>()
    forEach { purchase ->
        if (purchase.products.any { purchaseProductId ->
            OwnedProductStore.products.getExtraProducts().any { it == purchaseProductId }
        }) {
            list.add(purchase)
        }
    }

    return list
}

internal fun List<Purchase>.filterOneTimePurchases(): List<Purchase> {
    val list = mutableListOf<Purchase>()
    forEach { purchase ->
        if (purchase.products.any { purchaseProductId ->
            OwnedProductStore.products.getOneTimeAndConsumableProducts().any { it == purchaseProductId }
        }) {
            list.add(purchase)
        }
    }

    return list
}

internal fun List<Purchase>.filterInAppPurchases(): List<Purchase> {
    val list = mutableListOf<Purchase>()
    forEach { purchase ->
        if (purchase.products.any { purchaseProductId ->
                OwnedProductStore.products.getInAppAndSubscriptionProducts().any { it == purchaseProductId }
            }) {
            list.add(purchase)
        }
    }

    return list
}
