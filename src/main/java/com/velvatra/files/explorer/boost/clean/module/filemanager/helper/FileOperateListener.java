/*
 * Coordinates multi-select mode for a file list. It keeps the set of selected entries and the
 * total count, and drives a select-all header view and a bottom action bar from that state.
 * Callers feed it the list with setFileList and report each toggle with updateSelection. They then
 * call updateSelectMode or updateTotal, which recompute selectedCount and enter or leave select
 * mode. Entering select mode shows and syncs both views, and leaving it clears the selection and
 * hides them. Bar events come back through anonymous listeners: copy and move open FileDirActivity
 * with the chosen files, and paste, create and delete are forwarded to the registered
 * SelectionModeListener.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.FileDirActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import lib.ui.widget.toast.ToastUtil;

public class FileOperateListener {
    /**
     * Keys for the Bundle that startFileDirActivity stores under KEY_EXTRA_DATA in the launch
     * Intent; the receiving screen must read them with the same strings.
     */
    public static String KEY_FOR_OTHER = "file_dir_formother";
    public static String KEY_IS_MOVE = "file_dir_ismove";
    public static String KEY_IS_COPY = "file_dir_iscopy";
    public static String KEY_FILE_LIST = "file_dir_list";
    public static String KEY_EXTRA_DATA = "extra_data";

    private SelectionModeListener selectionModeListener;
    private ShareAndDeleteBarView shareAndDeleteBarView;
    private SelectAllView selectAllView;
    private Activity activity;
    /**
     * Files currently ticked; as a HashSet it counts a bean once, as far as FileInfoBean's equals
     * and hashCode treat two beans as equal.
     */
    private HashSet<FileInfoBean> selectedFiles = new HashSet<>();
    private boolean selectMode;
    /**
     * Cached size of selectedFiles, refreshed only by updateSelectMode and updateTotal and reset
     * to 0 when select mode is left, so it can lag the set between those calls.
     */
    private int selectedCount;
    /**
     * Number of entries in the current list, set by setFileList and updateTotal; it is compared
     * with selectedCount to decide whether everything is selected.
     */
    private int totalCount;
    /**
     * When true, showBottomBar switches the bar to its secondary layout; hideBar resets it to
     * false.
     */
    private boolean secondaryBarShown;
    /**
     * When true, close actions finish the activity instead of only leaving select mode, and the
     * activity is also finished right after a copy or move screen is launched.
     */
    private boolean finishOnClose;

    private void hideBar() {
        if (this.shareAndDeleteBarView != null) {
            this.shareAndDeleteBarView.setVisibility(View.GONE);
            // Restores the main layout while the bar is hidden, so the next showing starts from
            // it.
            this.shareAndDeleteBarView.showMainBar();
            this.secondaryBarShown = false;
        }
    }

    private void hideSelectAll() {
        if (this.selectAllView != null) {
            this.selectAllView.setVisibility(View.GONE);
            // Status 0 is the none-selected state used by syncSelectAllView, so the view reopens
            // unticked.
            this.selectAllView.setCurrentSelectStatus(0);
        }
    }

    private void showSelectAllBar() {
        if (this.selectAllView != null) {
            // Syncing before the view becomes visible makes the count and tick state current on
            // first display.
            syncSelectAllView();
            this.selectAllView.setVisibility(View.VISIBLE);
            // The listener is registered again every time select mode is entered; release clears
            // it.
            this.selectAllView.setOnOperationListener(new SelectAllView.OperationListener() {

                @Override
                public void onStatusChanged(int currentSelectStatus) {
                    if (FileOperateListener.this.selectionModeListener == null) {
                        return;
                    }
                    // Status 2 means all selected; status 1 (partial) and status 0 both report
                    // false, which asks the host to deselect everything.
                    if (currentSelectStatus == 2) {
                        FileOperateListener.this.selectionModeListener.onSelectAllToggled(true);
                    } else {
                        FileOperateListener.this.selectionModeListener.onSelectAllToggled(false);
                    }
                }

                @Override
                public void onCloseClick() {
                    // Close either ends the whole screen or only drops the selection, depending on
                    // finishOnClose.
                    if (FileOperateListener.this.isFinishOnClose()) {
                        FileOperateListener.this.activity.finish();
                    } else {
                        FileOperateListener.this.setSelectMode(false);
                    }
                }
            });
        }
    }

    private void showBottomBar() {
        if (this.shareAndDeleteBarView != null) {
            syncBottomBar();
            this.shareAndDeleteBarView.setVisibility(View.VISIBLE);
            // In secondary mode the select-all count shows totalCount rather than the selection
            // count, overriding what syncSelectAllView set just before in setSelectMode.
            if (this.secondaryBarShown) {
                this.shareAndDeleteBarView.showSecondaryBar();
                if (this.selectAllView != null) {
                    this.selectAllView.setSelectCount(this.totalCount);
                }
            }

            // The delete callback is bound again on each showing, because release clears it.
            bindDeleteListener();
        }
    }

    private void startFileDirActivity(boolean isMove, ArrayList<FileInfoBean> fileInfoBeanList) {
        // Lists of 500 or more are refused with a toast and nothing is launched: 499 files
        // proceed, 500 stop here. A null list skips this check and is passed on as is.
        if (fileInfoBeanList != null && fileInfoBeanList.size() >= 500) {
            ToastUtil.makeText(this.activity, this.activity.getString(R.string.too_many_files), 0).show();
            return;
        }

        Intent intent = new Intent(this.activity, FileDirActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FILE_LIST, fileInfoBeanList);
        bundle.putBoolean(KEY_FOR_OTHER, true);
        // The copy flag is set true for both copy and move; KEY_IS_MOVE is what tells them apart.
        bundle.putBoolean(KEY_IS_COPY, true);
        bundle.putBoolean(KEY_IS_MOVE, isMove);
        intent.putExtra(KEY_EXTRA_DATA, bundle);
        startActivityChecked(this.activity, intent);
        // With finishOnClose the current activity is finished right after the launch, so going
        // back does not return to it.
        if (isFinishOnClose()) {
            this.activity.finish();
        }
    }

    private void syncSelectAllView() {
        if (this.selectAllView == null) {
            return;
        }
        this.selectAllView.setSelectCount(this.selectedCount);
        // Maps the count to three states: 0 is none, equal to totalCount is all (2), anything else
        // is partial (1). For example 3 of 10 gives 1 and 10 of 10 gives 2. The zero check comes
        // first, so an empty list (0 of 0) shows none rather than all.
        if (this.selectedCount == 0) {
            this.selectAllView.setCurrentSelectStatus(0);
        } else if (this.selectedCount == this.totalCount) {
            this.selectAllView.setCurrentSelectStatus(2);
        } else {
            this.selectAllView.setCurrentSelectStatus(1);
        }

    }

    private void syncBottomBar() {
        if (this.shareAndDeleteBarView != null) {
            // Hands the bar the selectedFiles set that its share, delete and other operations act
            // on.
            this.shareAndDeleteBarView.setFileInfoBeanList(this.selectedFiles);
        }

    }

    public boolean isSecondaryBarShown() {
        return this.secondaryBarShown;
    }

    public boolean isFinishOnClose() {
        return this.finishOnClose;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * Calls setSelectMode(false) only when select mode is active, so listeners get no
     * onSelectModeExited when nothing was selected.
     */
    public void exitSelectModeIfActive() {
        if (this.selectMode) {
            setSelectMode(false);
        }

    }

    /**
     * Detaches the listeners from both views and drops the references, so the views stop being
     * driven; the activity and selectionModeListener are kept. Call it when the hosting screen is
     * torn down.
     */
    public void release() {
        if (this.selectAllView != null) {
            this.selectAllView.setOnOperationListener(null);
            this.selectAllView = null;
        }

        if (this.shareAndDeleteBarView != null) {
            this.shareAndDeleteBarView.setOnBarViewListener(null);
            this.shareAndDeleteBarView.setOnDeleteListener(null);
            this.shareAndDeleteBarView = null;
        }

        this.selectedFiles.clear();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Entering shows and syncs both views, then calls onSelectModeEntered. Leaving resets
     * selectedCount and the selection, hides both views, then calls onSelectModeExited. Both
     * branches run even when the mode is unchanged, so repeated calls resync the views and repeat
     * the callbacks.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {
            this.showSelectAllBar();
            this.showBottomBar();
            if (this.selectionModeListener != null) {
                this.selectionModeListener.onSelectModeEntered();
            }
        } else {
            this.selectedCount = 0;
            this.selectedFiles.clear();
            this.hideSelectAll();
            this.hideBar();
            if (this.selectionModeListener != null) {
                this.selectionModeListener.onSelectModeExited();
            }
        }
    }

    /**
     * Only stores the flag; it takes effect the next time showBottomBar runs.
     */
    public void setSecondaryBarShown(boolean secondaryBarShown) {
        this.secondaryBarShown = secondaryBarShown;
    }

    public void setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
    }

    public void setMoveMode(boolean isMove) {
        if (this.shareAndDeleteBarView != null) {
            this.shareAndDeleteBarView.setIsMove(isMove);
        }
    }

    public void bindDeleteListener() {
        if (this.shareAndDeleteBarView != null) {
            this.shareAndDeleteBarView.setOnDeleteListener(new ShareAndDeleteBarView.OnDeleteListener() {

                @Override
                public void onCompleted() {
                    // Selection is ended before onFilesChanged, so the host reloads with select
                    // mode already off.
                    FileOperateListener.this.setSelectMode(false);
                    if (FileOperateListener.this.selectionModeListener != null) {
                        FileOperateListener.this.selectionModeListener.onFilesChanged();
                    }
                }
            });
        }
    }

    public void setSelectionModeListener(SelectionModeListener listener) {
        this.selectionModeListener = listener;
    }

    public void setSelectAllView(SelectAllView view) {
        this.selectAllView = view;
    }

    /**
     * The view must be non-null because its listener is registered at once. Paste and item
     * creation ask the host to reload, copy and move launch the folder screen, close follows
     * finishOnClose, and onRenamed opens a three-option menu.
     */
    public void setShareAndDeleteBarView(ShareAndDeleteBarView view) {
        this.shareAndDeleteBarView = view;
        this.shareAndDeleteBarView.setOnBarViewListener(new ShareAndDeleteBarView.OnBarViewListener() {

            @Override
            public void onActionFinished() {
            }

            @Override
            public void onPasteFinished() {
                if (FileOperateListener.this.selectionModeListener != null) {
                    FileOperateListener.this.selectionModeListener.onFilesChanged();
                    FileOperateListener.this.selectionModeListener.onSelectionUpdated();
                }
            }

            @Override
            public void onCopy(ArrayList<FileInfoBean> files) {
                FileOperateListener.this.startFileDirActivity(false, files);
            }

            @Override
            public void onItemCreated() {
                if (FileOperateListener.this.selectionModeListener != null) {
                    FileOperateListener.this.selectionModeListener.onFilesChanged();
                }
            }

            @Override
            public void onCloseClicked() {
                if (FileOperateListener.this.isFinishOnClose()) {
                    if (FileOperateListener.this.activity != null) {
                        FileOperateListener.this.activity.finish();
                    }
                } else {
                    FileOperateListener.this.exitSelectModeIfActive();
                }

            }

            @Override
            public void onMove(ArrayList<FileInfoBean> files) {
                FileOperateListener.this.startFileDirActivity(true, files);
            }

            @Override
            public void onRenamed() {
                // Each menu option applies open-with, rename or detail to the whole current
                // selection through performOperationOnSet, which does nothing if the selection is
                // empty.
                FileDialogs.showFileMenuDialog(FileOperateListener.this.activity, new FileDialogs.MenuCallback() {

                    @Override
                    public void onOptionThree() {
                        FileOperateListener.this.performOperationOnSet(ShareAndDeleteBarView.FileOperate.detail, FileOperateListener.this.selectedFiles);
                    }

                    @Override
                    public void onOptionOne() {
                        FileOperateListener.this.performOperationOnSet(ShareAndDeleteBarView.FileOperate.openWith, FileOperateListener.this.selectedFiles);
                    }

                    @Override
                    public void onOptionTwo() {
                        FileOperateListener.this.performOperationOnSet(ShareAndDeleteBarView.FileOperate.rename, FileOperateListener.this.selectedFiles);
                    }
                });
            }
        });
    }

    /**
     * Wraps one bean in a fresh set, so single-item actions take the same path as multi-select and
     * leave the selection untouched; a null bean still makes a set of size 1.
     */
    public void performOperationOnBean(ShareAndDeleteBarView.FileOperate operate, FileInfoBean fileInfoBean) {
        if (this.shareAndDeleteBarView != null) {
            HashSet<FileInfoBean> fileInfoHashSet = new HashSet<>();
            fileInfoHashSet.add(fileInfoBean);
            this.performOperationOnSet(operate, fileInfoHashSet);
        }
    }

    public void performOperationOnSet(ShareAndDeleteBarView.FileOperate operate, HashSet<FileInfoBean> fileInfoBeanList) {
        // An empty set is ignored; otherwise the set becomes the bar's current list before the
        // operation runs, replacing what syncBottomBar last gave it.
        if (this.shareAndDeleteBarView != null && fileInfoBeanList.size() > 0) {
            this.shareAndDeleteBarView.setFileInfoBeanList(fileInfoBeanList);
            this.shareAndDeleteBarView.performOperation(operate);
        }
    }

    /**
     * Returns the fixed bar height from resources, not the bar's measured height, and 0 when no
     * bar is attached.
     */
    public int getBarHeight() {
        if (this.shareAndDeleteBarView != null) {
            Resources resources = this.shareAndDeleteBarView.getContext().getResources();
            int heightResource = R.dimen.operate_bar_height;
            return resources.getDimensionPixelSize(heightResource);
        } else {
            return 0;
        }
    }

    /**
     * Resets the selection for a new list: with defaultSelected every file starts selected,
     * otherwise none. selectedCount is not updated here, so call updateSelectMode or updateTotal
     * afterwards.
     */
    public void setFileList(List<FileInfoBean> files, boolean defaultSelected) {
        this.totalCount = files.size();
        this.selectedFiles.clear();
        if (defaultSelected) {
            this.selectedFiles.addAll(files);
        }
    }

    /**
     * Copies the bean's own Selected flag into the set, so the flag must already be toggled before
     * this call. The views are not refreshed until updateSelectMode runs.
     */
    public void updateSelection(FileInfoBean file) {
        if (file.Selected) {
            this.selectedFiles.add(file);
        } else {
            this.selectedFiles.remove(file);
        }
    }

    /**
     * Enters select mode when at least one file is selected and leaves it when none are. For
     * example, going from 1 to 0 selected clears the selection and hides both bars.
     */
    public void updateSelectMode() {
        this.selectedCount = this.selectedFiles.size();
        if (this.selectedCount < 1) {
            this.setSelectMode(false);
        } else {
            this.setSelectMode(true);
        }

    }

    public void setCopyPath(String path) {
        if (this.shareAndDeleteBarView != null) {
            this.shareAndDeleteBarView.setCopyPath(path);
        }

    }

    /**
     * Used after the list reloads. With paste false and nothing selected, select mode is left.
     * With paste true, select mode is entered even at 0 selected. If select mode is already
     * active, the views are only resynced and no enter callback fires.
     */
    public void updateTotal(int total, boolean paste) {
        this.totalCount = total;
        this.selectedCount = this.selectedFiles.size();
        if (!paste && this.selectedCount < 1) {
            this.setSelectMode(false);
        } else if (!this.selectMode) {
            this.setSelectMode(true);
        } else {
            this.syncSelectAllView();
            this.syncBottomBar();
        }

    }

    /**
     * Starts the intent from the given activity; a null intent is skipped after the log call.
     */
    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Callbacks for the screen hosting the list. onSelectAllToggled(true) asks it to select every
     * item and false to clear them all, and onFilesChanged asks for a reload after a delete, paste
     * or creation.
     */
    public interface SelectionModeListener {
        void onSelectAllToggled(boolean isSelectAll);

        void onSelectModeEntered();

        void onSelectionUpdated();

        void onFilesChanged();

        void onSelectModeExited();
    }
}
