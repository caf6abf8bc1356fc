/*
 * Wraps one scanned FileBean as a list row under a category header and picks its view type from a
 * grouped flag.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;

public class FileItem extends ExpandableItem implements MultiItemEntity {
    public FileBean file;
    boolean grouped=true;
    public FileItem(FileBean bean){
        this.file=bean;
    }
    /**
     * grouped starts true and nothing in this class clears it, so rows report type 2 unless code
     * in the same package sets it false, which gives type 1.
     */
    @Override
    public int getItemType() {
        if(grouped){
            return 2;
        }else{
            return 1;
        }
    }
}
