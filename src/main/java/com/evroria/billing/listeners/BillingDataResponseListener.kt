/*
 * Declares callbacks for purchase query results, purchase updates and product details results;
 * each has an empty default body, so implementers override only those they need.
 */
package com.evroria.billing.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

interface BillingDataResponseListener {

    fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
    }

    fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
    }

    fun onQueryProductDetailsResponse(
        billingResult: BillingResult,
        purchasesList: List<ProductDetails>
    ) {
    }
}
