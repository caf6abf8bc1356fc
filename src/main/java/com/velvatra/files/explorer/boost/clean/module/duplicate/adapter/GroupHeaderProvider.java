/*
 * Renders a group header row: the provider claims view type 0 with the header layout, and convert
 * casts each node to GroupNode and hands the binding to SimilarContentAdapter.bindGroupHeader, the
 * same routine the adapter's payload rebinds use.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.adapter;

import android.content.Context;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.GroupNode;

//GroupHeader
public class GroupHeaderProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Must equal GroupNode.getItemType and the adapter's GroupNode branch, which also return
        // 0.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_similarcontent_header;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        GroupNode groupnode = (GroupNode) data;
        Context context = getContext();
        SimilarContentAdapter.bindGroupHeader(context, helper, groupnode);
    }
}
