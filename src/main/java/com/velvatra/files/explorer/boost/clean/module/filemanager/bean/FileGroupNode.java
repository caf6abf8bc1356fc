/*
 * Header row of an expandable file list, holding a title, group type, icon, selection flag, and an
 * optional file category and date group set through chained setters. addChild passes file rows to
 * ExpandableItem.addSubItem, capping the group at four children only when limitPictures is on and
 * the category is Picture or GIF. getItemType returns 0 for every group, while FileItemNode
 * returns 1 or 2.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class FileGroupNode extends ExpandableItem implements MultiItemEntity {
    public String title;//分组标题
    public boolean expanded;//是否展开
    public int groupType;//分组类型
    public int iconRes;
    public boolean selected;
    private FileCategoryHelper.FileCategory category;//文件类型
    private DateGroup dateGroup;//日期分组
    private boolean limitPictures = false;//图片分组最多只添加4个子项

    public FileGroupNode(String groupInfo, int groupType) {
        this.groupType = groupType;
        this.title = groupInfo;
    }

    public void addChild(FileItemNode fileItemNode) {
        FileCategoryHelper.FileCategory fileCategory = getCategory();
        // With the limit off, or with any other category (null included), every child is added.
        if (!limitPictures || (fileCategory != FileCategoryHelper.FileCategory.Picture && fileCategory != FileCategoryHelper.FileCategory.GIF)) {
            super.addSubItem(fileItemNode);
            return;
        }

        // A null child list means nothing has been added yet, so the first add goes through. Once
        // four children exist, further adds are dropped without notice.
        if (getChildNode() != null) {
            if (getChildNode().size() < 4) {
                super.addSubItem(fileItemNode);
            }
        } else {
            super.addSubItem(fileItemNode);
        }
    }

    @Override
    public int getItemType() {
        return 0;//组item类型
    }

    public FileCategoryHelper.FileCategory getCategory() {
        return category;
    }

    public DateGroup getDateGroup() {
        return dateGroup;
    }

    public FileGroupNode setCategory(FileCategoryHelper.FileCategory category) {
        this.category = category;
        return this;
    }

    /**
     * The cap is only checked inside addChild, so this must be set before children are added to
     * have any effect.
     */
    public FileGroupNode setLimitPictures(boolean limitPictures) {
        this.limitPictures = limitPictures;
        return this;
    }

    public FileGroupNode setDateGroup(DateGroup dateGroup) {
        this.dateGroup = dateGroup;
        return this;
    }
}
