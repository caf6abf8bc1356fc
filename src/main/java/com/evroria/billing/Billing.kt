/*
 * Coordinates Play Billing purchases on top of BillingCore and OwnedProductStore. A caller runs
 * init once, opens the connection with mainEntrance or startConnection, and then calls
 * draftBillingFlow. draftBillingFlow chooses either a plain purchase or a subscription change
 * based on the owned products, and hands the finished BillingFlowParams to
 * BillingCallbacks.onBillingResult. The caller then passes those params to launchBillingFlow to
 * show the purchase screen. When product details are not cached, a coroutine on the shared scope
 * refetches them and resumes the draft on the main thread. Purchases are read from
 * OwnedProductStore on each access and queried again whenever the process resumes while the client
 * is ready.
 */
package com.evroria.billing

import android.app.Activity
import android.app.Application
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.evroria.billing.listeners.BillingDataResponseListener
import com.evroria.billing.listeners.ListenerHolder
import com.evroria.billing.listeners.PurchaseAndBillingDataListener
import com.evroria.billing.state.OwnedProductStore
import com.evroria.billing.state.ProductList
import com.evroria.billing.util.ProductQuery
import com.evroria.billing.util.logDebug
import com.evroria.billing.util.logError
import com.evroria.billing.util.logInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Billing {

    /**
     * Set by init. The lateinit property throws if it is read before init runs, so check
     * isInitialized first.
     */
    lateinit var app: Application

    val isInitialized: Boolean get() = ::app.isInitialized

    var isDebug: Boolean = false
        private set

    /**
     * Product details refreshes and resume-time purchase queries run here, off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Holds only the most recently started refresh. A later refresh replaces the reference, so the
     * onDestroy observer in draftBillingFlow can cancel just that one.
     */
    private var refreshJob: Job? = null

    /**
     * Read from OwnedProductStore on every access, so ownership checks see the latest queried
     * purchases.
     */
    private val purchases: List<Purchase> get() = OwnedProductStore.purchases

    /**
     * Fallback for when the product's details are missing from the cache. It refetches all
     * details, then either reports the product through onErrorMessage or continues into
     * buildBillingFlow with the same arguments.
     */
    private fun refreshProductDetails(
        product: String,
        offerToken: String?,
        oldProductId: String?,
        callback: BillingCallbacks
    ) {
        "ProductDetails not found.Try refreshing...".logError()
        // Signals that the refresh has started. The matching false is sent on the main thread
        // after the query completes, before the result is judged.
        callback.onServiceConnectionChanged(true)
        refreshJob = scope.launch {
            val (result, productDetailsList) = BillingCore.queryProductDetails()
            // A null list yields null details. For example, with details for "a" and "b" and
            // product "b", b's entry is returned, while an absent id gives null and counts as a
            // failure.
            val productDetails =
                productDetailsList?.associateBy { it.productId }?.get(product)
            // Callbacks switch to the main thread because onServiceConnectionChanged is marked
            // @UiThread.
            withContext(Dispatchers.Main) {
                callback.onServiceConnectionChanged(false)
                if (result.responseCode != BillingClient.BillingResponseCode.OK || productDetails == null) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        "ProductDetails refreshed, but still not found".logError()
                    } else {
                        "ProductDetails refresh failed.code:${result.responseCode}, message:${result.debugMessage}".logError()
                    }
                    callback.onErrorMessage(product)
                } else {
                    "ProductDetails refreshed and found, continue buying.".logDebug()
                    buildBillingFlow(
                        product,
                        offerToken,
                        oldProductId,
                        productDetails,
                        callback
                    )
                }
            }
        }
    }

    /**
     * Produces BillingFlowParams but launches nothing. The params go to onBillingResult, and the
     * caller passes them to launchBillingFlow.
     */
    private fun buildBillingFlow(
        product: String,
        offerToken: String?,
        oldProductId: String?,
        productDetails: ProductDetails,
        callback: BillingCallbacks
    ) {
        // A null token is accepted for one-time products but ends the flow for subscriptions.
        val realOfferToken = ProductQuery.resolveOfferId(productDetails, offerToken)
        // A subscription is not sent on without an offer token. Instead, its id is reported
        // through onProductIdsReceived and no params are built.
        if (OwnedProductStore.products.subProducts.contains(product) && realOfferToken == null) {
            callback.onProductIdsReceived(listOf(product))
            "Offer Token unavailable for product:$product".logError()
        } else {
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .apply {
                    // Without a resolved token the builder is left without one, which is the
                    // one-time product case.
                    if (realOfferToken != null) {
                        setOfferToken(realOfferToken)
                    }
                }.build()

            val paramsBuilder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParams))

            // Update params are added only for a real switch. Re-subscribing to the same id, or an
            // old id with no matching purchase, falls back to a plain purchase.
            if (oldProductId != null && oldProductId != product) {
                val purchase = ProductQuery.findPurchase(purchases, oldProductId)
                if (purchase != null) {
                    paramsBuilder.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(purchase.purchaseToken)
                            .build()
                    )
                }
            }

            val params = paramsBuilder.build()
            callback.onBillingResult(params)
        }
    }

    /**
     * Rejects products that are already purchased, decides which old subscription to replace, and
     * then builds params from cached details or refreshes them first.
     */
    private fun launchPurchase(
        product: String,
        offerToken: String?,
        oldProductId: String?,
        callback: BillingCallbacks
    ) {
        // An owned product fails through onQueryFailed, and no params are produced.
        if (ProductQuery.isPurchased(purchases, product)) {
            "You cannot buy a one-time product that is already owned:$product. Please check if it's owned before purchasing".logError()
            callback.onQueryFailed(product)
        } else {
            val productDetailsMap = OwnedProductStore

            // The old id is kept only when the new product is a subscription and the old one is
            // purchased. For example, buying "sub_b" while "sub_a" is owned keeps "sub_a";
            // otherwise null leads to a plain purchase.
            val realOldProductId = if (
                productDetailsMap.products.subProducts.contains(product)
                && ProductQuery.isPurchasedOrFalse(purchases, oldProductId)
            ) {
                oldProductId
            } else {
                null
            }
            when {
                oldProductId == null -> "Regular purchase."
                oldProductId == product -> "Re-subscribe."
                else -> "Subscription changing from $oldProductId to $product"
            }.logInfo()

            val productDetails = productDetailsMap.productDetailsById[product]

            if (productDetails != null) {
                buildBillingFlow(
                    product,
                    offerToken,
                    realOldProductId,
                    productDetails,
                    callback
                )
            } else {
                // Missing details start an asynchronous refresh, so onBillingResult or
                // onErrorMessage may arrive later on the main thread.
                refreshProductDetails(product, offerToken, realOldProductId, callback)
            }
        }
    }

    fun isProductAvailable(product: String): Boolean {
        return OwnedProductStore.isOwned(product)
    }

    fun getProductInfo(product: String): String? {
        return ProductQuery.getFormattedPrice(product)
    }

    val purchasedProductIds: LiveData<List<String>> get() = OwnedProductStore.ownedProductsLiveData

    /**
     * Must run before the other calls, since they read app and the initialized store. A non-null
     * listener is registered with no lifecycle owner, both for purchase confirmations and for
     * billing data.
     */
    fun init(app: Application, products: ProductList, listener: PurchaseAndBillingDataListener?) {
        Billing.app = app
        OwnedProductStore.initialize(products)
        listener?.run {
            ListenerHolder.addPurchaseConfirmListener(listener, null)
            ListenerHolder.addBillingDataResponseListener(listener, null)
        }

        // Query purchase on app resume.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onResume(owner: LifecycleOwner) {
                // If the client is not ready at resume, the query is skipped rather than retried.
                if (BillingCore.isReady()) {
                    scope.launch {
                        "Query purchases on application resume".logDebug()
                        BillingCore.queryPurchases()
                    }
                }
            }
        })
    }

    /**
     * It is recommended that you call this method from the main thread.
     */
    @UiThread
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val core = BillingCore
        // Only logs when the client is not ready. The call still goes ahead, and its BillingResult
        // reports the outcome.
        if (!core.billingClient.isReady) {
            "launchBillingFlow: BillingClient is not ready".logError()
        }
        val billingResult = core.billingClient.launchBillingFlow(activity, params)
        "launchBillingFlow: BillingResponse ${billingResult.responseCode} ${billingResult.debugMessage}".logDebug()
        return billingResult
    }

    /**
     * Starts the connection and ends it when [mainActivity] is destroyed.
     */
    fun mainEntrance(mainActivity: AppCompatActivity) {
        // Start connection.
        BillingCore.startConnection()
        // Close connection when it's destroying.
        mainActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {

            // Ties the end of the connection to the destruction of the activity passed to
            // mainEntrance.
            override fun onDestroy(owner: LifecycleOwner) {
                BillingCore.endConnection()
            }
        })
    }

    /**
     * Start the connection only, without automatically close it.
     */
    fun startConnection() {
        BillingCore.startConnection()
    }

    fun addBillingDataResponseListener(
        billingDataResponseListener: BillingDataResponseListener,
        lifecycleOwner: LifecycleOwner
    ) {
        ListenerHolder.addBillingDataResponseListener(billingDataResponseListener, lifecycleOwner)
    }

    /**
     * @param billingFlowDraftCallback
     *
     * 如果当前只有一个不同的sub，可以正常升级，直接升级
     *
     * 如果有多个，不知道要使用哪个做升级，
     * 此时会回调[BillingCallbacks.onProductIdsReceived]，并且不会拉起结算界面
     */
    @JvmOverloads
    fun draftBillingFlow(
        product: String,
        lifecycleOwner: LifecycleOwner,
        billingFlowDraftCallback: BillingCallbacks,
        offerToken: String? = null
    ) {
        val productDetailsMap = OwnedProductStore
        // error throws IllegalStateException, so unknown products, and offer tokens given for
        // one-time products, fail immediately rather than through callbacks.
        if (product !in productDetailsMap.products.allProducts) error("$product is not an available product")

        val isSub = product in productDetailsMap.products.subProducts
        if (!isSub && offerToken != null) error("Only sub products need a offer token.")

        // Each call adds an observer. Destroying the owner cancels a refresh that is still
        // running, so it stops before it reaches the callback.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onDestroy(owner: LifecycleOwner) {
                refreshJob?.let {
                    if (it.isActive) {
                        it.cancel()
                        "Product details refresh job canceled.".logDebug()
                    }
                }
            }
        })
        val currentSubs = ProductQuery.getOwnedInAppProductIds()
        // One-time products, and subscriptions bought while none are owned, go straight to a plain
        // purchase with no old id.
        if (!isSub || currentSubs.isEmpty()) {
            launchPurchase(
                product,
                offerToken,
                null,
                billingFlowDraftCallback
            )
        } else {
            // Trace: with ["sub_a"] owned, product "sub_b" replaces sub_a, while product "sub_a"
            // reports ["sub_a"] and then calls onQueryFailed("sub_a"). When two or more ids are
            // owned, they are only reported, leaving the caller to choose.
            if (currentSubs.size == 1) {
                if (product !in currentSubs) {
                    launchPurchase(
                        product,
                        offerToken,
                        currentSubs.first(),
                        billingFlowDraftCallback
                    )
                } else {
                    billingFlowDraftCallback.onProductIdsReceived(currentSubs)
                    billingFlowDraftCallback.onQueryFailed(currentSubs.first())
                }
            } else {
                billingFlowDraftCallback.onProductIdsReceived(currentSubs)
            }
        }
    }

}
