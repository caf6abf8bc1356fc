/*
 * Searches external storage by file name for the search screen. create wraps a new
 * FileNameSearchEngine tagged with the caller's flag. search resolves the start folder and the
 * MediaFileType, then walk descends depth-first. It adds a FileInfoBean for each visible entry
 * whose lower-cased name contains the lower-cased text and that matchesType accepts. All hits come
 * back in one SearchResultGroup.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import android.os.Environment;

import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.SearchFileActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the registry's engines: a file-name search over external storage.
 */
class SearchEngineFactory {
    static SearchEngine create(long flag) {
        SearchEngine engine = new FileNameSearchEngine();
        engine.addFlag(flag);
        return engine;
    }

    /**
     * Files and folders under external storage whose name contains the text (case ignored), kept
     * when they belong to the screen's MediaFileType (ordinal); folders only for Files.
     */
    static class FileNameSearchEngine extends SearchEngine {
        @Override
        public List<SearchResultGroup> search(String text, String path, long flags, int fileType) {
            // A null or empty path means the whole of external storage; otherwise the search
            // starts at that folder.
            File root = path == null || path.isEmpty() ? Environment.getExternalStorageDirectory() : new File(path);
            // fileType is a MediaFileType ordinal; a value outside 0..values().length-1 throws
            // ArrayIndexOutOfBoundsException.
            SearchFileActivity.MediaFileType type = SearchFileActivity.MediaFileType.values()[fileType];
            List<FileInfoBean> found = new ArrayList<>();
            // The text is lower-cased once here, and each name is lower-cased in walk, so "Pic"
            // matches "MyPictures". An empty text matches every name, leaving only the type
            // filter.
            walk(root, text.toLowerCase(), type, found);
            return Collections.singletonList(new SearchResultGroup(found, FileInfoBean.class));
        }

        private void walk(File dir, String text, SearchFileActivity.MediaFileType type, List<FileInfoBean> found) {
            File[] children = dir.listFiles();
            // listFiles gives null for a folder that can't be read, which ends this branch.
            if (children == null) {
                return;
            }
            for (File child : children) {
                // Skipping here also skips the whole subtree, since the recursion below is never
                // reached.
                if (!FileUtils.isVisibleFile(child)) {
                    continue;
                }
                // Matching and descending are independent. A folder that doesn't match is still
                // searched, and a matching folder is both added and searched.
                if (child.getName().toLowerCase().contains(text) && matchesType(child, type)) {
                    FileInfoBean bean = FileUtils.buildFileInfo(child, null, false);
                    if (bean != null) {
                        found.add(bean);
                    }
                }
                if (child.isDirectory()) {
                    walk(child, text, type, found);
                }
            }
        }

        private boolean matchesType(File file, SearchFileActivity.MediaFileType type) {
            // Files is the only type that accepts folders; every other type rejects them below.
            if (type == SearchFileActivity.MediaFileType.Files) {
                return true;
            }
            if (file.isDirectory()) {
                return false;
            }
            FileCategory category = FileCategoryHelper.getCategory(file.getPath(), null);
            switch (type) {
                case Audio:
                    return category == FileCategory.Music;
                case Video:
                    return category == FileCategory.Video;
                case Images:
                    return category == FileCategory.Picture || category == FileCategory.GIF;
                case Downloads:
                    // Downloads goes by path, not category: anything whose path starts with the
                    // public Downloads folder's path.
                    return file.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                case Doc_Zip:
                    return category == FileCategory.Doc || category == FileCategory.Archives;
                default:
                    return true;
            }
        }
    }
}
