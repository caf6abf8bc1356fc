/*
 * BillingCore is a single shared wrapper around the Google Play BillingClient that connects to the
 * store and keeps OwnedProductStore in step with it. startConnection builds the client and
 * registers this object as both its listeners, and a successful or failed setup then launches a
 * product-details query and an owned-purchases query side by side. Each query splits into a
 * subscription request and an in-app request, merges the two results into one, reports it to
 * ListenerHolder and then updates the store. Owned purchases are acknowledged or consumed as part
 * of that flow, while onPurchasesUpdated only forwards and logs.
 */
package com.evroria.billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.evroria.billing.listeners.ListenerHolder
import com.evroria.billing.state.OwnedProductStore
import com.evroria.billing.state.filterExtraPurchases
import com.evroria.billing.state.filterInAppPurchases
import com.evroria.billing.state.filterOneTimePurchases
import com.evroria.billing.util.logDebug
import com.evroria.billing.util.logError
import com.evroria.billing.util.logInfo
import com.evroria.billing.util.logWtf
import com.evroria.billing.util.replaceMapContents
import com.evroria.billing.util.ProductQuery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BillingCore : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Only isReady checks whether this is initialized; every other member reads it directly, so
     * calling them before the first startConnection throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
        private set
    /**
     * Used only by onBillingSetupFinished to run the first queries off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns false both before the first startConnection and after the client has disconnected or
     * been ended.
     */
    fun isReady(): Boolean = this::billingClient.isInitialized && billingClient.isReady

    /**
     * productType is used only to choose the subscription flag sent to listeners and the label in
     * the log line.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase, productType: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)

        val result = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(params.build())
        }

        val isSubscription = isSubscription(productType)

        ListenerHolder.onPurchaseConfirmResult(
            purchase, consumable = false,
            subscription = isSubscription,
            result
        )
        "${if (isSubscription) "acknowledge sub" else "acknowledge one-time iap"}: ${result.responseCode} ${result.debugMessage}"
            .logDebug()
    }

    /**
     * Merges the subscription and in-app halves into one result, in which a single successful half
     * makes the whole result OK.
     */
    private fun mergeBillingResults(
        subBillingResult: BillingResult,
        iapBillingResult: BillingResult
    ): BillingResult {
        // Equal codes pass through unchanged; otherwise OK wins, so sub OK and iap ERROR gives OK,
        // while sub BILLING_UNAVAILABLE and iap SERVICE_UNAVAILABLE collapse to ERROR.
        val responseCode = when {
            subBillingResult.responseCode == iapBillingResult.responseCode -> subBillingResult.responseCode
            subBillingResult.responseCode == BillingClient.BillingResponseCode.OK ||
                    iapBillingResult.responseCode == BillingClient.BillingResponseCode.OK -> BillingClient.BillingResponseCode.OK

            else -> BillingClient.BillingResponseCode.ERROR
        }

        // Messages "a" and "a" stay "a", while "a" and "b" become "sub:a iap:b".
        val debugMessage = when {
            subBillingResult.debugMessage == iapBillingResult.debugMessage -> subBillingResult.debugMessage
            else -> "sub:${subBillingResult.debugMessage} iap:${iapBillingResult.debugMessage}"
        }

        return BillingResult.newBuilder()
            .setResponseCode(responseCode)
            .setDebugMessage(debugMessage)
            .build()
    }

    /**
     * Consumed purchases are always reported to listeners as consumable and never as
     * subscriptions.
     */
    private suspend fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)

        val result = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams.build())
        }

        ListenerHolder.onPurchaseConfirmResult(
            purchase, consumable = true,
            subscription = false,
            result.billingResult
        )

        val responseCode = result.billingResult.responseCode
        val debugMessage = result.billingResult.debugMessage
        "consume purchase: $responseCode $debugMessage".logDebug()
    }

    private suspend fun handleProductDetailsQueryResult(
        result: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        // Listeners are told before any check, so they also receive failed results and the
        // unfiltered list.
        ListenerHolder.onQueryProductDetailsResponse(result, productDetailsList)

        val responseCode = result.responseCode
        val debugMessage = result.debugMessage

        when (responseCode) {
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                "onProductDetailsResponse: $responseCode $debugMessage".logError()
            }

            BillingClient.BillingResponseCode.OK -> {
                "onProductDetailsResponse: $responseCode $debugMessage".logInfo()

                val productDetails = productDetailsList.associateBy { it.productId }
                // The whole map is replaced on each OK result, and if two details share a
                // productId, associateBy keeps the later one.
                OwnedProductStore.productDetailsById.replaceMapContents(productDetails)

                // Because a merged OK can hide a failed half, a shortfall here may come from a
                // failed request rather than from publishing; for example, 3 configured ids and 2
                // details logs the error branch.
                val totalCount = productDetails.count()
                val expectedCount = OwnedProductStore.products.allProductIds.count()

                if (totalCount == expectedCount) {
                    "onProductDetailsResponse: Found $totalCount ProductDetails.".logDebug()
                } else {
                    """
                        onProductDetailsResponse: Expected $expectedCount, Found $totalCount ProductDetails.
                        Check to see if the Products you requested are correctly published in the Google Play Console.
                    """.trimIndent().logError()
                }
            }

            else -> {
                "onProductDetailsResponse: $responseCode $debugMessage".logWtf()
            }
        }
    }

    private suspend fun handlePurchasesResult(
        result: BillingResult,
        purchases: List<Purchase>
    ) {
        // Purchases are processed whatever the merged response code is, so a failed half simply
        // contributes whatever list the library returned for it.
        ListenerHolder.onQueryPurchasesResponse(result, purchases)
        processPurchases(purchases)
    }

    /**
     * Runs the acknowledge and consume calls one after another, because each suspend call inside
     * forEach finishes before the next one starts.
     */
    private suspend fun processPurchases(purchases: List<Purchase>) {
        // Purchases selected by filterInAppPurchases are treated as subscriptions in every step
        // below, including the product type chosen for acknowledgement.
        val subscriptions = purchases.filterInAppPurchases()
        val purchasesInapp = purchases.filterOneTimePurchases()
        val purchasesExtra = purchases.filterExtraPurchases() // Consume these

        "queryPurchases result: ${subscriptions.size} sub, ${purchasesInapp.size} one-time iap, ${purchasesExtra.size} consumable iap".logDebug()
        val allInapps = subscriptions + purchasesInapp

        // Only the subscription and one-time lists reach the store; extra purchases are consumed
        // but never stored.
        OwnedProductStore.updatePurchases(allInapps)

        // Acknowledge subscriptions or non-consumable inapps
        allInapps.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                // Uses Purchase equality to tell which list the purchase came from.
                val productType = if (subscriptions.contains(purchase)) {
                    BillingClient.ProductType.SUBS
                } else {
                    BillingClient.ProductType.INAPP
                }
                // Pending purchases and purchases that are already acknowledged are skipped, so
                // repeated queries do not acknowledge twice.
                acknowledgePurchase(purchase, productType)
            }
        }

        // Consume extra purchase
        purchasesExtra.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Unlike the acknowledge loop, this loop does not check isAcknowledged; any
                // consumable in the PURCHASED state is consumed.
                consumePurchase(purchase)
            }
        }
    }

    /**
     * Any type other than SUBS or INAPP throws IllegalStateException through error(); callers in
     * this object pass only those two.
     */
    private suspend fun queryProductDetailsOfType(productType: String): ProductDetailsResult {
        val productIds = when (productType) {
            BillingClient.ProductType.SUBS -> OwnedProductStore.products.subscriptionProductIds
            BillingClient.ProductType.INAPP -> OwnedProductStore.products.inAppProductIds
            else -> error("Invalid product type")
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                productIds.map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                }
            )

        // queryProductDetails avoids calling this with an empty id set by substituting
        // ProductQuery.createErrorResult.
        return billingClient.queryProductDetails(params.build())
    }

    private suspend fun queryPurchasesOfType(type: String): PurchasesResult {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(type)

        return billingClient.queryPurchasesAsync(params.build())
    }

    /**
     * A never-started client makes this throw, because the lateinit field is read without the
     * isInitialized check.
     */
    fun endConnection() {
        if (billingClient.isReady) {
            "BillingClient can only be used once -- closing connection".logDebug()
            billingClient.endConnection()
        }
    }

    /**
     * A fresh client is built each time the current one is missing or not ready, which is the only
     * way to recover after endConnection or a disconnect.
     */
    fun startConnection() {
        if (!isReady()) {
            billingClient = BillingClient.newBuilder(Billing.app)
                .enablePendingPurchases()
                .setListener(this)
                .build()

            "BillingClient: Start connection...".logDebug()
            // The outcome arrives later through onBillingSetupFinished on this same object.
            billingClient.startConnection(this)
        }
    }

    suspend fun queryProductDetails(): ProductDetailsResult = withContext(Dispatchers.IO) {
        "Querying product details...".logDebug()

        // Both halves run concurrently as children of this withContext block, and the block waits
        // for both to finish before merging.
        val subProductDetailsResultDeffer = async {
            if (OwnedProductStore.products.subscriptionProductIds.isEmpty()) {
                ProductQuery.createErrorResult(BillingClient.ProductType.SUBS)
            } else {
                queryProductDetailsOfType(BillingClient.ProductType.SUBS)
            }
        }

        val iapProductDetailsResultDeffer = async {
            if (OwnedProductStore.products.inAppProductIds.isEmpty()) {
                ProductQuery.createErrorResult(BillingClient.ProductType.INAPP)
            } else {
                queryProductDetailsOfType(BillingClient.ProductType.INAPP)
            }
        }

        val subscriptionsResult = subProductDetailsResultDeffer.await()
        val oneTimeResult = iapProductDetailsResultDeffer.await()

        val combinedResult = mergeBillingResults(subscriptionsResult.billingResult, oneTimeResult.billingResult)
        // A null list from either half counts as empty, so the combined list always exists.
        val productDetails = (subscriptionsResult.productDetailsList ?: emptyList()) +
                (oneTimeResult.productDetailsList ?: emptyList())

        handleProductDetailsQueryResult(combinedResult, productDetails)

        return@withContext ProductDetailsResult(combinedResult, productDetails)
    }

    suspend fun queryPurchases() {
        // Only logs; the query still goes ahead on a client that is not ready, and the failure
        // codes come back through the merged result.
        if (!billingClient.isReady) {
            "QueryPurchases: BillingClient is not ready".logError()
        }

        "Querying purchases...".logDebug()

        withContext(Dispatchers.IO) {
            val subPurchaseResultDeffer = async { queryPurchasesOfType(BillingClient.ProductType.SUBS) }
            val iapPurchaseResultDeffer = async { queryPurchasesOfType(BillingClient.ProductType.INAPP) }

            val subscriptionsResult = subPurchaseResultDeffer.await()
            val oneTimePurchasesResult = iapPurchaseResultDeffer.await()

            val combinedResult = mergeBillingResults(subscriptionsResult.billingResult,
                oneTimePurchasesResult.billingResult
            )

            // Subscription purchases come first in the combined list, followed by in-app
            // purchases.
            val purchases = subscriptionsResult.purchasesList + oneTimePurchasesResult.purchasesList

            handlePurchasesResult(combinedResult, purchases)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        "onBillingSetupFinished: $responseCode $debugMessage".logDebug()

        // Both queries start whatever the setup response code was, so after a failed setup their
        // failures reach listeners through the normal result paths.
        scope.launch {
            launch {
                queryProductDetails()
            }
            launch {
                queryPurchases()
            }
        }
    }

    /**
     * After a disconnect isReady turns false, so the next startConnection call builds a new
     * client.
     */
    override fun onBillingServiceDisconnected() {
        // No reconnection is attempted here.
    }

    /**
     * This does not call processPurchases, so within this object new purchases are acknowledged or
     * consumed only by a later queryPurchases.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        ListenerHolder.dispatchPurchasesUpdated(billingResult, purchases)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        "onPurchasesUpdated:$responseCode:$debugMessage".logDebug()

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A non-null list is not used here beyond the forwarding above; a null list only
                // produces an error log.
                purchases ?: "onPurchasesUpdated: null purchase list".logError()
            }
            BillingClient.BillingResponseCode.USER_CANCELED ->
                "onPurchasesUpdated: User canceled the purchase".logInfo()

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                "onPurchasesUpdated: The user already owns this item".logInfo()

            // Other response codes reach only the debug line logged above.
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                // Google Play does not recognize the configuration. If you are just getting started,
                // make sure you have configured the application correctly in the Google Play Console.
                // The product ID must match and the APK you are using must be signed with
                // release keys.
                ("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The product ID must match and the APK you " +
                        "are using must be signed with release keys."
                    ).logError()
            }
        }
    }
}
