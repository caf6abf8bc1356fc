package com.evroria.billing

import androidx.annotation.Size
import androidx.annotation.UiThread
import com.android.billingclient.api.bc07bc

/**
 * Callbacks to listen to billing events.
 */
interface BillingCallbacks {
    /**
     * Called when connection to google play service is available or lost.
     * @param available True if available, False if not.
     */
    @UiThread
    fun onServiceConnectionChanged(available: Boolean)

    /**
     * Called when an error needs to be shown to the user.
     * @param message Error message to display.
     */
    fun onErrorMessage(message: String)

    /**
     * Called when query product details error.
     * @param message Error message to display.
     */
    fun onQueryFailed(message: String)

    /**
     * Called when product details info query is finished.
     * @param productIds All avail products ids.
     */
    fun onProductIdsReceived(@Size(min = 1) productIds: List<String>)

    /**
     * Called with the result of a billing call.
     */
    fun onBillingResult(billingResult: bc07bc)
}
