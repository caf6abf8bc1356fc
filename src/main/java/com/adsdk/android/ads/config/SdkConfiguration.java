package com.adsdk.android.ads.config;

/**
 * Holds the consent dialog state of the SDK configuration.
 */
public class SdkConfiguration {

    /**
     * Starts as UNKNOWN, which is also what the fallback from AdSdk.getConfig reports.
     */
    private OxSdkConfiguration$ConsentDialogState consentState = OxSdkConfiguration$ConsentDialogState.UNKNOWN;

    public OxSdkConfiguration$ConsentDialogState getConsentState() {
        return consentState;
    }

    public void setConsentState(OxSdkConfiguration$ConsentDialogState consentState) {
        this.consentState = consentState;
    }
}
