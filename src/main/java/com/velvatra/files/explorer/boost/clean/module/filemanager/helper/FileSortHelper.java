package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.Comparator;

/**
 * Holds the sort chosen for a file list and gives its comparator. Folders come before files.
 */
public class FileSortHelper {

    /**
     * A plain name sorts ascending (oldest, smallest, A to Z first), the R form descending.
     * DialogUtils.showSortListDialog maps its rows to values() by index, so the declaration order
     * is its row order: time asc, time desc, size asc, size desc, name asc, name desc.
     */
    public enum SortMethod {
        date, dateR, size, sizeR, name, nameR
    }

    // FileListPresenter loads categories in date order, so the lists start out sorted this way.
    private SortMethod sortMethod = SortMethod.date;

    public SortMethod getSortMethod() {
        return sortMethod;
    }

    public void setSortMethod(SortMethod sortMethod) {
        this.sortMethod = sortMethod;
    }

    public Comparator<FileInfoBean> getComparator() {
        final SortMethod method = sortMethod;
        return new Comparator<FileInfoBean>() {
            @Override
            public int compare(FileInfoBean a, FileInfoBean b) {
                if (a.IsDir != b.IsDir) {
                    return a.IsDir ? -1 : 1;
                }
                switch (method) {
                    case dateR:
                        return Long.compare(b.ModifiedDate, a.ModifiedDate);
                    case size:
                        return Long.compare(a.fileSize, b.fileSize);
                    case sizeR:
                        return Long.compare(b.fileSize, a.fileSize);
                    case name:
                        return compareNames(a, b);
                    case nameR:
                        return compareNames(b, a);
                    case date:
                    default:
                        return Long.compare(a.ModifiedDate, b.ModifiedDate);
                }
            }
        };
    }

    private static int compareNames(FileInfoBean a, FileInfoBean b) {
        String n1 = a.fileName == null ? "" : a.fileName;
        String n2 = b.fileName == null ? "" : b.fileName;
        return n1.compareToIgnoreCase(n2);
    }
}
