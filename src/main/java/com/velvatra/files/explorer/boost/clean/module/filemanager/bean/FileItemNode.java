/*
 * Child row of the expandable file list, wrapping one FileInfoBean, with a parent group reference
 * set through setParent. getItemType classifies the file through FileCategoryHelper: Picture or
 * GIF gives 2, anything else 1, alongside the 0 used by group rows.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class FileItemNode extends ExpandableItem implements MultiItemEntity {
    public FileInfoBean fileInfo;
    /**
     * Neither the constructor nor FileGroupNode.addChild sets this, so it stays null until
     * setParent is called.
     */
    private FileGroupNode parent;

    public FileItemNode(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public int getItemType() {
        // The category is recomputed from path and MIME type on every call, and fileInfo must be
        // non-null.
        FileCategoryHelper.FileCategory category = FileCategoryHelper.getFileCategory(fileInfo.filePath, fileInfo.mimeType);
        if (category == FileCategoryHelper.FileCategory.Picture || category == FileCategoryHelper.FileCategory.GIF) {
            return 2;
        }
        return 1;
    }

    public FileGroupNode getParent() {
        return parent;
    }

    public void setParent(FileGroupNode parent) {
        this.parent = parent;
    }
}
