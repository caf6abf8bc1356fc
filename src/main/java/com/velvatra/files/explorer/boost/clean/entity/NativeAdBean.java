/*
 * A list node that carries a NativeAdAdapter as an ad row. getChildNode returns null, so the node
 * has no children. Item type 3 sets it apart from types 0 and 1.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class NativeAdBean extends BaseNode implements MultiItemEntity {

    private NativeAdAdapter mNativeAdHelper;

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public NativeAdAdapter getNativeAdView() {
        return mNativeAdHelper;
    }

    public void setNativeAdView(
            NativeAdAdapter nativeAdHelper) {
        mNativeAdHelper = nativeAdHelper;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
