package com.velvatra.files.explorer.boost.clean.superclass;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Base of the app's tree adapters: BaseRecyclerViewAdapterHelper's node adapter, which flattens
 * the expanded nodes into rows and expands and collapses them.
 */
public abstract class BaseNodeAdapter extends com.chad.library.adapter.base.BaseNodeAdapter {

    public BaseNodeAdapter(List<BaseNode> nodeList) {
        super(nodeList);
    }
}
