/*
 * Replace collection contents in place, so anything holding the same instance, such as
 * OwnedProductStore's fields, sees the new data.
 */
package com.evroria.billing.util

import android.os.Build
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

internal fun MutableList<Purchase>.replaceListContents(newList: List<Purchase>) {
    clear()
    addAll(newList)
}

internal fun MutableMap<String, ProductDetails>.replaceMapContents(newMap: Map<String, ProductDetails>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        clear()
    } else {
        try {
            clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    putAll(newMap)
}
