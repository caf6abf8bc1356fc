/*
 * Log extension functions for String that write to Logcat under a shared default tag. They drop
 * the message entirely until Billing reports that it is initialized.
 */
package com.evroria.billing.util

import android.util.Log
import com.evroria.billing.Billing

internal fun String.logDebug(tag: String = "BillingSdk") {
    if (Billing.isInitialized) {
        Log.d(tag, this)
    }
}

internal fun String.logError(tag: String = "BillingSdk") {
    if (Billing.isInitialized) {
        Log.e(tag, this)
    }
}

internal fun String.logInfo(tag: String = "BillingSdk") {
    if (Billing.isInitialized) {
        Log.i(tag, this)
    }
}

internal fun String.logWtf(tag: String = "BillingSdk") {
    if (Billing.isInitialized) {
        Log.wtf(tag, this)
    }
}
