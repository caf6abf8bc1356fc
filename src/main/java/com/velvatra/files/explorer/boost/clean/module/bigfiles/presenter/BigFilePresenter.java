/*
 * Mediator between the big-file model and view. The view calls scan, getCategories and
 * computeSize, and the model reports back through onCategoryLoaded once per category, then
 * onComplete or onError.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.List;

public interface BigFilePresenter {
    void destroy();
    void onComplete();
    void onCategoryLoaded(Pair<Integer, List<FileItem>> pair);
    List<FileCategoryItem> getCategories(Context context);
    void  scan(Context context);
    void computeSize(List<FileCategoryItem> categories);
    void onError(Throwable throwable);
}
