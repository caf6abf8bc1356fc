/*
 * Lists the consent dialog states: unknown, applies, and does not apply.
 */
package com.adsdk.android.ads.config;

public enum OxSdkConfiguration$ConsentDialogState {
    UNKNOWN,
    APPLIES,
    DOES_NOT_APPLY
}
