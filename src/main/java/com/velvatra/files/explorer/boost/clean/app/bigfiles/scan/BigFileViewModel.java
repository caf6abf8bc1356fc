/*
 * Holds the scanned file list as LiveData, created lazily by whichever of its two methods runs
 * first.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.ArrayList;
import java.util.List;

//数据共享
public class BigFileViewModel extends ViewModel {

    private MutableLiveData<List<FileItem>> files;

    public LiveData<List<FileItem>> getFiles() {
        if (files == null) {
            files = new MutableLiveData<>();
        }
        return files;
    }

    @MainThread
    public void updateFiles(List<FileItem> items) {
        if (files == null) {
            files = new MutableLiveData<>();
        }

        // The same list object is cleared and refilled each time, so observers holding an earlier
        // value see its contents change. items must not be null, because addAll rejects null.
        List<FileItem> value = files.getValue();
        if (value == null) {
            value = new ArrayList<>();
        }
        value.clear();
        value.addAll(items);
        files.setValue(value);
    }

}
