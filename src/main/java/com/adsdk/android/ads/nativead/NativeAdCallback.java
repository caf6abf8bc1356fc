/*
 * Abstract native-ad callback type with no members beyond AdListenerAdapter's.
 */
package com.adsdk.android.ads.nativead;

import com.adsdk.android.ads.common.AdListenerAdapter;

public abstract class NativeAdCallback extends AdListenerAdapter {
}
