package com.velvatra.files.explorer.boost.clean.module.duplicate.model;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;

import java.util.List;

/**
 * EventBus event: the end of a grouping run, with every group, the photo count and their size.
 */
public class SimilarScanResult {
    private List<PhotoGroup> photos;
    private int count;
    private long totalSize;

    public List<PhotoGroup> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoGroup> photos) {
        this.photos = photos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
