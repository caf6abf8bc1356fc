/*
 * Contract for cleaning duplicate photos: start, destroy, and cleanPhotos, which receives a
 * Context, an AlertDialog and the photos to clean.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.presenter;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

import java.util.List;

public interface PhotoCleaner {
    void start();

    void destroy();

    void cleanPhotos(Context context, AlertDialog dialog, List<PhotoEntity> photos);
}
