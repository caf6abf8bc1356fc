/*
 * Keeps one set of selected files and drives the selection views from it: setSelectionMode shows
 * or hides the select-all header, the share/delete bar and its container, and hides the plain
 * header while selecting. Screens set each file's Selected flag, pass the file to toggleSelection,
 * then call updateCount, which enters or leaves selection mode and refreshes the header status and
 * the bar's list. The header's close button and the bar's finished delete both leave selection
 * mode, and the select-all toggle goes to the callback.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import android.app.Activity;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;

import java.util.HashSet;
import java.util.List;

/**
 * Selection state of a file list (category screens, search, recent files, the main pager): the set
 * of selected files, the select-all header and the share/delete bar. Selecting the first file
 * enters selection mode, clearing the last one (not by select-all) leaves it. The screens call it
 * under several names for the same step; those are kept as aliases.
 */
public class SelectionHelper {
    public static final String KEY_BUNDLE = "selection_bundle";
    public static final String KEY_SELECT_MODE = "selection_select_mode";
    public static final String KEY_AUTO_SELECT = "selection_auto_select";
    public static final String KEY_PICKER = "selection_picker";
    public static final String KEY_FILES = "selection_files";

    /** Told when selection mode starts and ends and when select-all is toggled. */
    public interface SelectionCallback {
        /**
         * Every hook has an empty default so a screen overrides only what it needs.
         */
        default void onSelectionStarted() {
        }

        default void onSelectionCleared() {
        }

        default void onSelectionEnded() {
        }

        default void onSelectionReset() {
        }

        /**
         * Defaults chain onSelectAllChanged to onSelectAll to selectAll, so overriding any one
         * receives the toggle; overriding a higher one cuts off those below it.
         */
        default void onSelectAllChanged(boolean all) {
            onSelectAll(all);
        }

        default void onSelectAll(boolean all) {
            selectAll(all);
        }

        default void selectAll(boolean all) {
        }
    }

    /** The search screen's form of the callback. */
    public interface Callback extends SelectionCallback {
        /**
         * Redirects to onSelectionStart, the name this form of the callback implements.
         */
        default void onSelectionStarted() {
            onSelectionStart();
        }

        default void onSelectionStart() {
        }

        default void onReady() {
        }

        default void onRefresh() {
        }
    }

    /**
     * Membership follows FileInfoBean's equals and hashCode; the bar is handed this set itself.
     */
    private final HashSet<FileInfoBean> selected = new HashSet<>();
    private SelectionCallback callback;
    private SelectAllView selectAllView;
    private ShareAndDeleteBarView barView;
    private View container;
    private View headerView;
    private View emptyView;
    private Activity activity;
    /**
     * True while in selection mode; total is the list size last passed to updateCount.
     */
    private boolean active;
    private int total;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void attachActivity(Activity activity) {
        attach(activity);
    }

    public void setSelectAllView(SelectAllView view) {
        selectAllView = view;
        if (view != null) {
            view.setOnOperationListener(new SelectAllView.OperationListener() {
                @Override
                public void onStatusChanged(int status) {
                    if (callback != null) {
                        // Status 2 is the all-selected state, the same code updateCount sets when
                        // every file is selected.
                        callback.onSelectAllChanged(status == 2);
                    }
                }

                @Override
                public void onCloseClick() {
                    setSelectionMode(false);
                }
            });
        }
    }

    public void bindSelectAllView(SelectAllView view) {
        setSelectAllView(view);
    }

    public void setBarView(ShareAndDeleteBarView view) {
        barView = view;
        if (view != null) {
            view.setOnDeleteListener(new ShareAndDeleteBarView.OnDeleteListener() {
                @Override
                public void onCompleted() {
                    // After the bar finishes deleting, selection mode ends and the set is cleared.
                    setSelectionMode(false);
                }
            });
        }
    }

    public void bindBottomBar(ShareAndDeleteBarView view) {
        setBarView(view);
    }

    public void setBottomContainer(View view) {
        container = view;
    }

    public void setContainer(View view) {
        setBottomContainer(view);
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void bindEmptyView(View view) {
        emptyView = view;
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setBarListener(SelectionCallback callback) {
        setSelectionCallback(callback);
    }

    public void setSelectionListener(Callback callback) {
        setSelectionCallback(callback);
    }

    public void setSelectAllListener(Callback callback) {
        setSelectionCallback(callback);
    }

    public boolean isSelectionMode() {
        return active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelectionActive() {
        return active;
    }

    public boolean isSelecting() {
        return active;
    }

    /**
     * Entering shows the header and the bar; leaving clears the selection and hides them.
     */
    public void setSelectionMode(boolean mode) {
        // Same-state calls return here, so callbacks fire only on a real change.
        if (active == mode) {
            return;
        }
        active = mode;
        int visibility = mode ? View.VISIBLE : View.GONE;
        // Cleared before the bar update below so the bar is given an empty set on exit.
        if (!mode) {
            selected.clear();
        }
        if (selectAllView != null) {
            selectAllView.setVisibility(visibility);
        }
        if (barView != null) {
            barView.setFileInfoBeanList(selected);
            barView.setVisibility(visibility);
        }
        if (container != null) {
            container.setVisibility(visibility);
        }
        if (headerView != null) {
            // The plain header takes the opposite state, hidden while the select-all header shows.
            headerView.setVisibility(mode ? View.GONE : View.VISIBLE);
        }
        if (callback != null) {
            if (mode) {
                callback.onSelectionStarted();
            } else {
                // Leaving fires onSelectionCleared then onSelectionEnded; entering fires
                // onSelectionStarted only.
                callback.onSelectionCleared();
                callback.onSelectionEnded();
            }
        }
    }

    public void setActive(boolean mode) {
        setSelectionMode(mode);
    }

    public void setSelectionActive(boolean mode) {
        setSelectionMode(mode);
    }

    public void exitSelectionMode() {
        setSelectionMode(false);
    }

    public void exit() {
        setSelectionMode(false);
    }

    public void cancel() {
        setSelectionMode(false);
    }

    public void clear() {
        setSelectionMode(false);
    }

    /** Takes the file's own Selected flag, which the caller has already set. */
    public void toggleSelection(FileInfoBean file) {
        // Driven by the flag, not by current membership, so two calls with the same flag add or
        // remove only once.
        if (file.Selected) {
            selected.add(file);
        } else {
            selected.remove(file);
        }
    }

    public void toggleItem(FileInfoBean file) {
        toggleSelection(file);
    }

    public void updateSelection(FileInfoBean file) {
        toggleSelection(file);
    }

    public void updateFileSelection(FileInfoBean file) {
        toggleSelection(file);
    }

    public void updateItem(FileInfoBean file) {
        toggleSelection(file);
    }

    public void onItemSelectionChanged(FileInfoBean file) {
        toggleSelection(file);
    }

    public void addSelected(FileInfoBean file) {
        toggleSelection(file);
    }

    /**
     * Sets each flag, then adds or removes the file; the header and bar change only at the next
     * updateCount, which must get fromSelectAll as true to keep selection mode when all are turned
     * off.
     */
    public void setAllSelected(List<FileInfoBean> files, boolean all) {
        for (FileInfoBean file : files) {
            file.Selected = all;
            toggleSelection(file);
        }
    }

    public void selectAllItems(List<FileInfoBean> files, boolean all) {
        setAllSelected(files, all);
    }

    public void updateSelection(List<FileInfoBean> files, boolean all) {
        setAllSelected(files, all);
    }

    /**
     * After a change: the first selected file enters selection mode, none selected (other than by
     * the select-all toggle) leaves it; the header shows none / some / all.
     */
    public void updateCount(int total, boolean fromSelectAll) {
        this.total = total;
        int count = selected.size();
        // Entering mode here still falls through to the count update below.
        if (count > 0 && !active) {
            setSelectionMode(true);
        } else if (count == 0 && active && !fromSelectAll) {
            setSelectionMode(false);
            // Returns because leaving has already hidden the header and bar.
            return;
        }
        if (selectAllView != null) {
            selectAllView.setSelectCount(count);
            // With total 10: 3 selected gives status 1, 10 gives 2, none gives 0; none reaches
            // here only through select-all, which keeps the mode.
            selectAllView.setCurrentSelectStatus(count == 0 ? 0 : (count == total ? 2 : 1));
        }
        if (barView != null) {
            barView.setFileInfoBeanList(selected);
        }
    }

    public void updateSelectionCount(int total, boolean fromSelectAll) {
        updateCount(total, fromSelectAll);
    }

    public void updateSelection(int total, boolean fromSelectAll) {
        updateCount(total, fromSelectAll);
    }

    public void updateSelectionState(int total, boolean fromSelectAll) {
        updateCount(total, fromSelectAll);
    }

    public void notifyCount(int total, boolean fromSelectAll) {
        updateCount(total, fromSelectAll);
    }

    /** Room the list leaves under the bar while selecting. */
    public int getBottomPadding() {
        // The container's height wins over the bar's when both are set; a view not laid out yet
        // reports 0.
        View bar = container != null ? container : barView;
        return active && bar != null ? bar.getHeight() : 0;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public int selectedCount() {
        return selected.size();
    }

    /**
     * Unhooks the listeners first so the views no longer call back into this helper, then drops
     * the views, the selected set and the callback.
     */
    public void release() {
        if (selectAllView != null) {
            selectAllView.setOnOperationListener(null);
        }
        if (barView != null) {
            barView.setOnDeleteListener(null);
        }
        selectAllView = null;
        barView = null;
        selected.clear();
        callback = null;
    }
}
