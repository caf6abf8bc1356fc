package com.evroria.billing

import androidx.annotation.Size
import androidx.annotation.UiThread
import com.android.billingclient.api.BillingFlowParams

/**
 * Callbacks of [Billing.draftBillingFlow].
 */
interface BillingCallbacks {

    /**
     * Receives the product id when a refresh fails or still lacks it.
     */
    fun onErrorMessage(product: String) {
    }

    fun onQueryFailed(product: String) {
    }

    /**
     * Called with true when a product details refresh starts and with false when it ends.
     */
    @UiThread
    fun onServiceConnectionChanged(refreshing: Boolean) {
    }

    /**
     * Owned subscription ids, or the one product missing an offer token.
     */
    fun onProductIdsReceived(@Size(min = 1) ownedSubs: List<String>) {
    }

    fun onBillingResult(params: BillingFlowParams)
}
