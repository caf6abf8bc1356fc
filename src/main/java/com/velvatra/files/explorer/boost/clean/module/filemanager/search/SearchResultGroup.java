/*
 * Pairs a list of search hits with their element class. The registry groups and merges by that
 * class, and FileNameFilter casts the items of FileInfoBean groups on its basis.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import android.os.Bundle;

import java.util.List;

public class SearchResultGroup {
    private List<?> items;
    private Class<?> itemType;

    public SearchResultGroup(List<?> items, Class<?> itemType) {
        this.items = items;
        this.itemType = itemType;
    }

    public List<?> getItems() {
        return this.items;
    }

    public Class<?> getItemType() {
        return this.itemType;
    }

    public SearchResultGroup(List<?> items, Class<?> itemType, Bundle bundle) {
        this.items = items;
        this.itemType = itemType;
    }
}
