/*
 * Leaf node for one photo in the list with view type 2, holding the PhotoEntity the photo provider
 * binds and a reference back to the GroupNode that created it.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class PhotoNode extends ExpandableItem implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 2;
    }

    private GroupNode group;
    public PhotoEntity photo;

    public PhotoNode(GroupNode group, PhotoEntity photo) {
        this.photo = photo;
        this.group = group;
    }

    public GroupNode getGroupNode() {
        return group;
    }
}
