/*
 * Extends FileBean with a category code (0 profile through 5 gif), a sub-category code (0
 * received, 1 sent), and accessors for the inherited mimeType. Both codes default to 0, so an
 * unset bean reads as profile and received.
 */
package com.velvatra.files.explorer.boost.clean.entity;

public class WhatsAppBean extends FileBean {
    public static final int CATEGORY_PROFILE = 0;
    public static final int CATEGORY_IMAGE = 1;
    public static final int CATEGORY_VIDEO = 2;
    public static final int CATEGORY_DOCUMENT = 3;
    public static final int CATEGORY_AUDIO = 4;
    public static final int CATEGORY_GIF = 5;

    public static final int SUB_CATEGORY_RECEIVED = 0;
    public static final int SUB_CATEGORY_SENT = 1;



    private int mCategory;
    private int mSubCategory;

    public int getCategory() {
        return mCategory;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSubCategory() {
        return mSubCategory;
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSubCategory(int subCategory) {
        mSubCategory = subCategory;
    }


}
