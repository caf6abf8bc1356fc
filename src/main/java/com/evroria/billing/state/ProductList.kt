/*
 * Describes the product ids an app sells, split into five lists, and derives combined id lists
 * from them for queries and ownership checks. A ProductListBuilder collects the lists, and build
 * passes the builder to the private constructor, which reads each list once. The derived getters
 * concatenate those lists anew on each access, keeping their order and any duplicates. The builder
 * has setters only for the in-app and subscription lists, so the one-time, consumable and extra
 * lists stay empty when built through it.
 */
package com.evroria.billing.state

/**
 * step01 -> [ProductListBuilder.setInAppProducts] or [ProductListBuilder.setSubscriptionProducts]
 * final step -> [ProductListBuilder.build]
 */
class ProductList private constructor(builder: ProductListBuilder) {

    private val inAppProducts: List<String> = builder.getInAppProducts()
    private val subscriptionProducts: List<String> = builder.getSubscriptionProducts()
    private val oneTimeProducts: List<String> = builder.getOneTimeProducts()
    private val consumableProducts: List<String> = builder.getConsumableProducts()
    private val extraProducts: List<String> = builder.getExtraProducts()

    /**
     * Ids sold as Play subscriptions (queried as SUBS): the in-app and subscription lists, whose
     * prices ProductQuery reads from subscription offers.
     */
    val subProducts: List<String> get() = getInAppAndSubscriptionProducts()
    /**
     * Same list as subProducts under another name.
     */
    val subscriptionProductIds: List<String> get() = subProducts

    /** Ids sold as Play one-time products (queried as INAPP). */
    val inAppProductIds: List<String> get() = getOneTimeAndConsumableProducts() + extraProducts

    /**
     * Subscription ids come first, then one-time, consumable and extra ids. For example, in-app
     * [a], subscription [b] and extra [c] give [a, b, c].
     */
    val allProductIds: List<String> get() = subscriptionProductIds + inAppProductIds
    /**
     * Same list as allProductIds under another name.
     */
    val allProducts: List<String> get() = allProductIds

    fun getOneTimeAndExtraProducts(): List<String> {
        return oneTimeProducts + extraProducts
    }

    fun getAllOneTimeProducts(): List<String> {
        // The order is one-time ids, then in-app ids, then extra ids.
        return oneTimeProducts + inAppProducts + extraProducts
    }

    fun getOneTimeAndConsumableProducts(): List<String> {
        return oneTimeProducts + consumableProducts
    }

    fun getInAppAndSubscriptionProducts(): List<String> {
        return inAppProducts + subscriptionProducts
    }

    fun getInAppProducts(): List<String> {
        return inAppProducts
    }

    fun getExtraProducts(): List<String> {
        return extraProducts
    }

    class ProductListBuilder {
        /**
         * Each list starts empty, and a setter replaces it wholesale, so calling a setter twice
         * keeps only the ids from the last call.
         */
        private var inAppProducts: List<String> = emptyList()

        private var subscriptionProducts: List<String> = emptyList()

        private var oneTimeProducts: List<String> = emptyList()

        private var consumableProducts: List<String> = emptyList()

        private var extraProducts: List<String> = emptyList()

        fun setInAppProducts(vararg products: String): ProductListBuilder {
            // Calling with no ids throws IllegalArgumentException instead of clearing the list.
            checkProductsNotEmpty(products)
            inAppProducts = products.toList()
            return this
        }

        fun setSubscriptionProducts(vararg products: String): ProductListBuilder {
            checkProductsNotEmpty(products)
            subscriptionProducts = products.toList()
            return this
        }

        fun getOneTimeProducts(): List<String> {
            return oneTimeProducts
        }

        fun getInAppProducts(): List<String> {
            return inAppProducts
        }

        fun getExtraProducts(): List<String> {
            return extraProducts
        }

        fun getConsumableProducts(): List<String> {
            return consumableProducts
        }

        fun getSubscriptionProducts(): List<String> {
            return subscriptionProducts
        }

        fun build(): ProductList {
            // error throws IllegalStateException when all five lists are empty, so a built
            // ProductList always has at least one id.
            if (inAppProducts.size + subscriptionProducts.size + oneTimeProducts.size + consumableProducts.size + extraProducts.size == 0) {
                error("No product provided")
            }
            return ProductList(this)
        }

        private fun checkProductsNotEmpty(products: Array<out String>) {
            if (products.isEmpty())
                throw IllegalArgumentException("The invoke of this method without any param is meaningless")
        }

    }

}
