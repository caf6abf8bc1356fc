/*
 * Callbacks the big-file screen receives: one per loaded category with its ordinal and rows, a
 * completion signal, and scan errors.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter;

import androidx.core.util.Pair;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.List;

public interface BigFileView {
    void onCategoryLoaded(Pair<Integer, List<FileItem>> pair);
    void onComplete();
    void onBigFileScanError(Throwable throwable);
}
