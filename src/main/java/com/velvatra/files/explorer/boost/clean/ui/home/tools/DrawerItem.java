/*
 * Models one drawer menu entry as a type plus two display flags, and builds the default ordered
 * list of entries. What that list holds depends on two runtime checks, the ad-free state and a
 * feature flag. Equality looks only at the type, so separately built items with the same type
 * compare equal.
 */
package com.velvatra.files.explorer.boost.clean.ui.home.tools;

import android.content.Context;

import androidx.annotation.Nullable;

import app.util.AdFreeChecker;

import com.velvatra.files.explorer.boost.clean.utils.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class DrawerItem {
    private DrawerItemType type;
    private boolean highlight;
    private boolean promoted;

    /**
     * Builds a new list on every call. With ads shown and the rate entry enabled it holds eight
     * items; when ad-free with the rate entry disabled it holds six.
     */
    public static List<DrawerItem> createDefaultItems(Context context) {
        List<DrawerItem> items = new ArrayList<>();

        DrawerItem itemFeedback = new DrawerItem();
        itemFeedback.setType(DrawerItemType.FEEDBACK);

        DrawerItem itemRate = new DrawerItem();
        itemRate.setType(DrawerItemType.RATE_US);

        DrawerItem itemAbout = new DrawerItem();
        itemAbout.setType(DrawerItemType.ABOUT);

        DrawerItem itemSettings = new DrawerItem();
        itemSettings.setType(DrawerItemType.SETTING);

        DrawerItem itemUnusualApps = new DrawerItem();
        itemUnusualApps.setType(DrawerItemType.UNUSUAL_APPS);

        DrawerItem itemPermission = new DrawerItem();
        itemPermission.setType(DrawerItemType.PERMISSION);

        DrawerItem itemRemoveAds = new DrawerItem();
        itemRemoveAds.setType(DrawerItemType.REMOVE_ADS);

        // The remove-ads entry goes first and is marked promoted only while the app is not
        // ad-free. Otherwise it is left out, and no promoted entry is added.
        if (!AdFreeChecker.isAdFree()) {
            itemRemoveAds.setPromoted(true);
            items.add(itemRemoveAds);
        }

        // Display order is remove-ads (optional), settings, Wi-Fi speed test, unused apps, sensitive
        // permissions, feedback, rate (only when the feature flag allows), then about.
        items.add(itemSettings);
        DrawerItem itemWifi = new DrawerItem();
        itemWifi.setType(DrawerItemType.WIFI_SPEED);
        items.add(itemWifi);
        items.add(itemUnusualApps);
        items.add(itemPermission);
        items.add(itemFeedback);

        if (FeatureFlags.isRateUsEnabled()) {
            items.add(itemRate);
        }

        items.add(itemAbout);

        return items;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof DrawerItem)) {
            return false;
        }

        DrawerItemType compareType = ((DrawerItem) obj).getType();
        // An item whose type is null equals no other item except itself by reference. For example,
        // two SETTING items are equal even if only one is promoted.
        return !(compareType == null || compareType != type);
    }

    public DrawerItemType getType() {
        return type;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setType(DrawerItemType type) {
        this.type = type;
    }

}
