/*
 * Data row for one big-file category header: its display title, the category it groups, a byte
 * total and a selection flag, shown as view type 0.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class FileCategoryItem extends ExpandableItem implements MultiItemEntity {
    private FileCategoryHelper.FileCategory category;
    public long totalSize;
    public String title;
    public boolean selected;


    public FileCategoryItem(String title, FileCategoryHelper.FileCategory category){
        this.category=category;
        this.title=title;
    }

    public FileCategoryHelper.FileCategory getCategory() {
        return category;
    }

    /**
     * Type 0 marks a header row, while FileItem rows report 1 or 2, so an adapter can pick a
     * separate layout for each kind.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
