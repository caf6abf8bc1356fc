/*
 * Adds a file category to FileInfoBean and exposes its inherited fields under other names.
 * getSize/setSize map to fileSize, getName/setName to fileName, getPath/setPath to filePath,
 * getId/setDbId to dbId, isChecked/setChecked to Selected, and get/setDataModified to
 * ModifiedDate.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;

public class FileBean extends FileInfoBean {


    /**
     * The category is the only state this class holds itself. Everything else lives in
     * FileInfoBean.
     */
    private FileCategoryHelper.FileCategory mFileType;


    public long getSize() {
        return fileSize;
    }

    public void setSize(long mSize) {
        this.fileSize = mSize;
    }

    public String getName() {
        return fileName;
    }

    public void setName(String mName) {
        this.fileName = mName;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String mPath) {
        this.filePath = mPath;
    }

    public FileCategoryHelper.FileCategory getFileType() {
        return mFileType;
    }

    public void setFileType(FileCategoryHelper.FileCategory mType) {
        this.mFileType = mType;
    }

    /**
     * Reads dbId, which setDbId writes, even though the two names differ.
     */
    public long getId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }





    public void setChecked(boolean isChecked) {
        this.Selected = isChecked;
    }

    public boolean isChecked() {
        return this.Selected;
    }

    public void setDataModified(long modifiedDate) {
       ModifiedDate = modifiedDate;
    }

    public long getDataModified() {
        return ModifiedDate;
    }


}
