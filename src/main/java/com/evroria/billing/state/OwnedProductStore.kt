/*
 * Holds the process-wide billing state: the configured ProductList, the latest purchases, cached
 * ProductDetails and a LiveData of owned product ids that is mirrored into SharedPreferences.
 * initialize must run first, since products is lateinit and is read by isOwned and, through
 * ProductQuery, by updatePurchases. updatePurchases swaps in the new purchases, ProductQuery
 * derives the owned ids from them, and the result is posted and saved only when it differs from
 * the current value.
 */
package com.evroria.billing.state

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.evroria.billing.Billing
import com.evroria.billing.util.ProductQuery
import com.evroria.billing.util.logDebug
import com.evroria.billing.util.replaceListContents

internal object OwnedProductStore {

    lateinit var products: ProductList

    val purchases = mutableListOf<Purchase>()
    val productDetailsById = mutableMapOf<String, ProductDetails>()

    val ownedProductsLiveData = MutableLiveData<List<String>>()

    fun initialize(products: ProductList) {
        this.products = products
        // Initialize with stored data
        ownedProductsLiveData.value = loadOwnedProductsFromPrefs()
    }

    fun isOwned(product: String): Boolean {
        // Ids outside the subscription and one-time/consumable lists throw
        // IllegalArgumentException, and that includes extra products.
        require(product in products.getInAppAndSubscriptionProducts() + products.getOneTimeAndConsumableProducts()) {
            "$product is not a sub product or one-time iap product"
        }

        val currentOwned = ownedProductsLiveData.value
        // Until initialize has set a value, the saved list is read directly from preferences.
        val owned = currentOwned ?: loadOwnedProductsFromPrefs()

        return owned.contains(product)
    }

    fun updatePurchases(purchases: List<Purchase>) {
        // This has to happen before persisting, because getOwnedProductIds reads this same list.
        this.purchases.replaceListContents(purchases)
        persistOwnedProducts()
    }

    private fun persistOwnedProducts() {
        val currentOwned = ProductQuery.getOwnedProductIds()
        if (ownedProductsLiveData.value != currentOwned) {
            ownedProductsLiveData.postValue(currentOwned)
            // joinToString uses ", " as its separator, which loadOwnedProductsFromPrefs splits on.
            // For example, [a, b] is stored as "a, b".
            val data = currentOwned.joinToString()
            getBillingPrefs().edit().putString("pref_key_owned_products", data).apply()
            "persistOwnedProducts:$data".logDebug()
        }
    }

    private fun loadOwnedProductsFromPrefs(): List<String> {
        val value = getBillingPrefs().getString("pref_key_owned_products", null)

        return if (value != null) {
            val list = value.split(", ")
            list
        } else {
            emptyList()
        }
    }

    private fun getBillingPrefs(): SharedPreferences {
        return Billing.app.getSharedPreferences("billing_shared_prefs_name", Context.MODE_PRIVATE)
    }

}
