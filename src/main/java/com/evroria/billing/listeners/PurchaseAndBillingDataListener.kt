/*
 * Merges both listener contracts so one object can handle every callback.
 */
package com.evroria.billing.listeners

interface PurchaseAndBillingDataListener : PurchaseConfirmListener, BillingDataResponseListener
