/*
 * Contract for the big-file data layer: scan media files, total the sizes of the scanned rows, and
 * cancel running work on destroy.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter;

import android.content.Context;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;

import java.util.List;

public interface BigFileModel {
    void destroy();
    void scan(Context context);
    void computeSize(List<FileCategoryItem> categories);
}
