/*
 * A row for one junk category in a multi-type list. It holds the junk type, an optional parent
 * group, a size and a display name. It is created collapsed and checked. getItemType returns 1,
 * while JunkGroupInfo returns 0, so the adapter can tell child rows from group headers.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class CleanItemBean extends ExpandableItem implements MultiItemEntity {


    private JunkType mJunkType;
    private JunkGroupInfo mJunkGroupInfo;

    private long mCacheSize;
    private String mName;

    /**
     * Defaults to true, so every new row starts selected.
     */
    public boolean isChecked = true;

    public CleanItemBean(JunkType junkType) {
        mJunkType = junkType;
        setExpanded(false);
    }



    public long getCacheSize() {
        return mCacheSize;
    }

    public JunkGroupInfo getJunkGroupInfo() {
        return mJunkGroupInfo;
    }

    public JunkType getJunkType() {
        return mJunkType;
    }

    public String getName() {
        return mName;
    }

    public void setCacheSize(long cacheSize) {
        mCacheSize = cacheSize;
    }

    public void setJunkGroupInfo(JunkGroupInfo junkGroupInfo) {
        mJunkGroupInfo = junkGroupInfo;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int getItemType() {
        // 1 marks a child row. JunkGroupInfo uses 0 and NativeAdBean uses 3.
        return 1;
    }
}
