/*
 * A group header row for one junk type. It holds the total size, name, icon resource id, and
 * checked and scanning flags, and it starts collapsed. getItemType returns 0, while CleanItemBean
 * returns 1, so the adapter can tell headers from their child rows.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class JunkGroupInfo extends ExpandableItem implements MultiItemEntity {

    private long mSize;
    private String mName;
    private JunkType mJunkType;
    private int mIconId;

    /**
     * Defaults to true, so a new group starts selected.
     */
    private boolean mIsChecked = true;
    /**
     * Starts true, so a fresh group reports scanning until setScanning(false) is called.
     */
    private boolean mIsScanning = true;



    public JunkGroupInfo() {
        setExpanded(false);
    }

    public int getIconId() {
        return mIconId;
    }

    public JunkType getJunkType() {
        return mJunkType;
    }

    public String getName() {
        return mName;
    }



    public long getSize() {
        return mSize;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public void setJunkType(JunkType junkType) {
        mJunkType = junkType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setScanning(boolean isScaning) {
        mIsScanning = isScaning;
    }

    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public int getItemType() {
        // 0 marks a header row. Child rows use 1 and ad rows use 3.
        return 0;
    }
}
