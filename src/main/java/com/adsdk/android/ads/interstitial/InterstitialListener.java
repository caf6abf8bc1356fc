/*
 * Abstract listener type that setListener accepts; it adds nothing to AdListenerAdapter.
 */
package com.adsdk.android.ads.interstitial;

import com.adsdk.android.ads.common.AdListenerAdapter;

public abstract class InterstitialListener extends AdListenerAdapter {

}
