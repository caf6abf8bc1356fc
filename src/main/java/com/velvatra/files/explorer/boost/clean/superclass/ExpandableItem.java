package com.velvatra.files.explorer.boost.clean.superclass;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node that can hold children and be expanded. The child list stays null until the first
 * child is added. The static helpers refresh one row of an adapter, passing the node as the
 * payload so adapters can repaint only its check state.
 */
public abstract class ExpandableItem extends BaseExpandNode {

    public boolean selected;
    private List<BaseNode> childNode;

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setSubItems(List<BaseNode> subItems) {
        this.childNode = subItems;
    }

    public boolean hasSubItem() {
        return childNode != null && !childNode.isEmpty();
    }

    public BaseNode getSubItem(int position) {
        if (childNode == null || position < 0 || position >= childNode.size()) {
            return null;
        }
        return childNode.get(position);
    }

    public void addSubItem(BaseNode subItem) {
        if (childNode == null) {
            childNode = new ArrayList<>();
        }
        childNode.add(subItem);
    }

    /**
     * Refreshes the row of a node; a node that has no row (not in the data) is skipped.
     */
    public static void notifyChildNodeChanged(BaseQuickAdapter<?, ?> adapter, BaseNode node) {
        notifyChanged(adapter, adapter.getData().indexOf(node), node);
    }

    /**
     * Refreshes the row at a position of the adapter's data (headers not counted).
     */
    public static void notifyChildNodeChanged(BaseQuickAdapter<?, ?> adapter, int position) {
        if (position >= 0 && position < adapter.getData().size()) {
            notifyChanged(adapter, position, adapter.getData().get(position));
        }
    }

    /**
     * Refreshes a parent's row at its position in the adapter's data; -1 (not shown) is skipped.
     */
    public static void notifyParentNodeChanged(BaseQuickAdapter<?, ?> adapter, BaseNode parentNode, int position) {
        notifyChanged(adapter, position, parentNode);
    }

    private static void notifyChanged(BaseQuickAdapter<?, ?> adapter, int position, Object payload) {
        if (position < 0) {
            return;
        }
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount(), payload);
    }
}
