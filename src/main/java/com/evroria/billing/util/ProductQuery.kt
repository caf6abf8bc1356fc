/*
 * Derives ownership and prices from the purchases and product details cached in OwnedProductStore,
 * and picks subscription offers by price. Ownership checks go through findPurchase, and
 * getOwnedProductIds supplies the owned list that OwnedProductStore persists. The price helpers
 * scan every pricing phase of every subscription offer.
 */
package com.evroria.billing.util

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetailsResult
import com.evroria.billing.state.OwnedProductStore

internal object ProductQuery {
    private fun findLowestPrice(productDetails: ProductDetails): String? {
        val offers = productDetails.subscriptionOfferDetails
        var result: String? = null
        var lowestPrice = Long.MAX_VALUE
        if (!offers.isNullOrEmpty()) {
            offers.forEach { offer ->
                offer.pricingPhases.pricingPhaseList.forEach { pricing ->
                    if (pricing.priceAmountMicros < lowestPrice) {
                        lowestPrice = pricing.priceAmountMicros
                        result = offer.offerToken
                    }
                }
            }
        }
        return result
    }

    private fun findLowestPositivePrice(productDetails: ProductDetails): String? {
        val offers = productDetails.subscriptionOfferDetails
        var result: String? = null
        var lowestPrice = Long.MAX_VALUE
        if (!offers.isNullOrEmpty()) {
            offers.forEach { offer ->
                offer.pricingPhases.pricingPhaseList.forEach { pricing ->
                    if (pricing.priceAmountMicros in 1 until lowestPrice) {
                        lowestPrice = pricing.priceAmountMicros
                        result = pricing.formattedPrice
                    }
                }
            }
        }
        return result
    }

    fun findPurchase(purchases: List<Purchase>?, product: String): Purchase? {
        return purchases?.lastOrNull {
            // Only the first product id of each purchase is compared, and lastOrNull picks the
            // last match in list order. A null list gives null.
            it.purchaseState == 1 && it.products[0] == product
        }
    }

    fun isPurchased(purchases: List<Purchase>?, product: String): Boolean {
        return findPurchase(purchases, product) != null
    }

    fun getOwnedProductIds(): List<String> {
        val items = mutableListOf<String>()
        OwnedProductStore.products.let {
            (it.getOneTimeAndConsumableProducts() + it.getInAppAndSubscriptionProducts()).forEach { product ->
                if (findPurchase(OwnedProductStore.purchases, product) != null) {
                    items.add(product)
                }
            }
        }

        return items
    }

    fun resolveOfferId(productDetails: ProductDetails, offerId: String?): String? {
        // An explicit offer id wins. Otherwise this returns the cheapest offer's token, or null
        // when there are no subscription offers.
        if (offerId != null) return offerId
        return findLowestPrice(productDetails)
    }

    fun getOwnedInAppProductIds(): List<String> {
        val items = mutableListOf<String>()
        OwnedProductStore.products.getInAppAndSubscriptionProducts().forEach { product ->
            if (findPurchase(OwnedProductStore.purchases, product) != null) {
                items.add(product)
            }
        }

        return items
    }

    fun createErrorResult(type: String): ProductDetailsResult {
        return ProductDetailsResult(
            BillingResult.newBuilder()
                .setResponseCode(0)
                .setDebugMessage("Available $type product param isn't set")
                .build(), emptyList()
        )
    }

    fun isPurchasedOrFalse(productDetails: List<Purchase>?, product: String?): Boolean {
        return if (product == null) false else isPurchased(productDetails, product)
    }

    fun getFormattedPrice(product: String): String? {
        val productDetail = OwnedProductStore.productDetailsById[product] ?: return null
        // Ids in the in-app list are priced from the lowest positive phase of their subscription
        // offers. Every other id reads its one-time offer and gets null when it has none. The
        // result is also null when no details are cached for the id.
        return if (OwnedProductStore.products.getInAppProducts().contains(product)) {
            findLowestPositivePrice(productDetail)
        } else {
            val offer = productDetail.oneTimePurchaseOfferDetails
            offer?.formattedPrice
        }
    }

}
