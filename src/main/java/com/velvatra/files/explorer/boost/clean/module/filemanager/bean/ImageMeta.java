package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

/**
 * Plain holder for width, height, size and modified time values, with no logic.
 */
public class ImageMeta {
    public int width;
    public int height;
    public long size;
    public long modifiedTime;

}
