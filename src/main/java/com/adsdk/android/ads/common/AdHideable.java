/*
 * Lets a caller hide an ad without knowing its concrete type.
 */
package com.adsdk.android.ads.common;

public interface AdHideable {
    void hide();
}
