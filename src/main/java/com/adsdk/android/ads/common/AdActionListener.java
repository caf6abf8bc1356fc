/*
 * Receives click and close events for an ad unit, with a context.
 */
package com.adsdk.android.ads.common;

import android.content.Context;

public interface AdActionListener {
    void onClick(Context context, String adUnitId);

    void onClose(Context context, String adUnitId);
}
