package com.velvatra.files.explorer.boost.clean.module.duplicate.presenter;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;

import java.util.List;

/**
 * Hooks DeleteController calls: a loading state around a scan, then showDeleted with the groups'
 * count, total size and list.
 */
public interface DeleteCallback {
    void showDeleted(int totalCount, long totalSize, List<PhotoGroup> groups);

    void showLoading();

    void hideLoading();
}
