/*
 * Wraps a PhotoGroup as an expandable header node whose children are PhotoNodes built once in the
 * constructor, one per photo in list order, each pointing back to this header.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

public class GroupNode extends ExpandableItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }

    private PhotoGroup group;

    /**
     * Read by bindGroupHeader to choose the header checkbox image; nothing in this class sets it.
     */
    public boolean allSelected;

    public GroupNode(PhotoGroup group) {
        this.group = group;
        // A null group or a null or empty photo list leaves no sub items. Children are a snapshot:
        // later changes to the group's photo list do not add or remove PhotoNodes.
        if (this.group != null && this.group.getPhotos() != null && !this.group.getPhotos().isEmpty()) {
            List<BaseNode> nodes = new ArrayList<>();

            // One child node per photo in the group
            for (PhotoEntity image : this.group.getPhotos()) {
                nodes.add(new PhotoNode(this, image));
            }

            setSubItems(nodes);

        }
    }

    public PhotoGroup getGroup() {
        return group;
    }

}
