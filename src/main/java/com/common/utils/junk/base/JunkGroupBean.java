/*
 * A leaf node for the adapter's node tree that carries a junk type, a display name, a size in
 * bytes, a checked state and a back reference to the CleanItemBean it sits under.
 */
package com.common.utils.junk.base;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import java.util.List;

/**
 * Third-level row of the junk tree: one entry under a CleanItemBean.
 */
public class JunkGroupBean extends BaseNode {

    private final JunkType junkType;
    private String name;
    private long size;
    private boolean checked;
    private CleanItemBean parentBean;

    public JunkGroupBean(JunkType junkType) {
        this.junkType = junkType;
        // Starts from the type's default, so APP_CACHE and BIG_FILE leaves begin unchecked.
        this.checked = junkType.isChecked();
    }

    /**
     * Returns null: a leaf has no child nodes.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public JunkType getJunkType() {
        return junkType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CleanItemBean getParentBean() {
        return parentBean;
    }

    public void setParentBean(CleanItemBean parentBean) {
        this.parentBean = parentBean;
    }
}
