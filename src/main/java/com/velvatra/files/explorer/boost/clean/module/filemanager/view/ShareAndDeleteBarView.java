/*
 * A bottom action bar for a set of selected files. It routes taps to share, copy, move, delete,
 * new-folder, paste, open-with, rename and detail actions. Sharing, paste, delete and rename run
 * on plain threads. Their outcomes return to the UI thread as integer codes sent to BarHandler,
 * which calls the listeners and closes dialogs. The selection list, the paste target copyPath and
 * the isMove flag are shared by UI and worker threads; callers set the selection with
 * setFileInfoBeanList and, for paste, set copyPath and isMove before pasting.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.common.utils.junk.file.FileTypeChecker;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.InterstitialAdManager;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.base.files.event.FileChangedEvent;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.SearchDirResultActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

import app.util.AdFreeChecker;
import app.util.EventLogger;
import app.util.FileUtils;
import lib.ui.widget.toast.ToastUtil;

public class ShareAndDeleteBarView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mainLayout;
    private LinearLayout secondaryLayout;
    private TextView shareLabel;
    private FrameLayout shareLayout;
    private TextView copyLabel;
    private TextView moveLabel;
    private TextView deleteLabel;
    private FrameLayout deleteLayout;
    private TextView moreLabel;
    private FrameLayout moreLayout;
    /**
     * The current selection that every action reads; onClick ignores all taps while it is empty.
     * setFileInfoBeanList refills this same list object and detaching clears it.
     */
    private ArrayList<FileInfoBean> selectedFiles;
    /**
     * Holds the progress or notice dialog so that dismissDialogs can close it when message 0, 1 or
     * 5 arrives or when the view detaches.
     */
    private AlertDialog dialog;
    /**
     * Destination directory for paste and parent directory for new folders; when empty it falls
     * back to the parent of a selected file. Every rename overwrites it with the renamed file's
     * parent directory.
     */
    private String copyPath;
    /**
     * Chooses move over copy during paste; BarHandler reads it when it builds the conflict dialog.
     */
    private boolean isMove;
    private OnBarViewListener barViewListener;
    /**
     * Holds the name-entry dialog used by create and rename so dismissDialogs can close it.
     */
    private AlertDialog inputDialog;
    private RelativeLayout bottomLayout;
    /**
     * Created in the constructor with no Looper argument, so it binds to the Looper of the thread
     * that builds the view; worker threads post their result codes here.
     */
    private BarHandler handler;

    /**
     * Holds the view only through a WeakReference, so a queued message does not keep a detached
     * view alive. The listeners live here rather than on the view. Codes: 0 delete or rename
     * finished, 1 paste finished, 2 name conflicts, 3 permission-denied names, 5 error.
     */
    private static class BarHandler extends Handler {
        private WeakReference<ShareAndDeleteBarView> viewRef;
        private OnBarViewListener barListener;
        private OnDeleteListener deleteListener;

        public BarHandler(ShareAndDeleteBarView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view has been collected the message is dropped, and no listener is called.
            ShareAndDeleteBarView view = this.viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 0:
                        if (this.deleteListener != null) {
                            this.deleteListener.onCompleted();
                        }
                        view.dismissDialogs();
                        break;
                    case 1:
                        if (this.barListener != null) {
                            this.barListener.onPasteFinished();
                        }
                        view.dismissDialogs();
                        break;
                    case 2:
                        // msg.obj is the list of conflicting file names; only its size reaches the
                        // dialog. isMove is read when the message is handled, not when it was
                        // sent.
                        view.showConflictDialog(((ArrayList) msg.obj).size(), view.getIsMove());
                        break;
                    case 3:
                        view.showFailedList((ArrayList) msg.obj);
                        break;
                    case 5:
                        // A failure toast, after which open dialogs are closed as they are on a
                        // normal finish.
                        ToastUtil.makeText(view.getContext(), view.getContext().getString(R.string.foper_cannot_create_directory), 0).show();
                        view.dismissDialogs();
                        break;
                }
            }
        }

        public void setBarViewListener(OnBarViewListener listener) {
            this.barListener = listener;
        }

        public void setDeleteListener(OnDeleteListener listener) {
            this.deleteListener = listener;
        }
    }

    /**
     * The actions that performOperation dispatches on; onClick maps each button id to one of them.
     */
    public enum FileOperate {
        share,
        copy,
        move,
        delete,
        create,
        paste,
        openWith,
        rename,
        detail
    }

    /**
     * onCompleted runs on the handler's thread via message 0. That message follows a delete, the
     * media scan after a move or rename, or a rename to the unchanged name.
     */
    public interface OnDeleteListener {
        void onCompleted();
    }

    /**
     * Host callbacks. onCopy and onMove receive the live selection list, which a later
     * setFileInfoBeanList clears and refills in place.
     */
    public interface OnBarViewListener {
        void onCopy(ArrayList<FileInfoBean> arrayList);

        void onMove(ArrayList<FileInfoBean> arrayList);

        void onCloseClicked();

        void onPasteFinished();

        void onItemCreated();

        void onRenamed();

        void onActionFinished();
    }

    public ShareAndDeleteBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareAndDeleteBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts empty so onClick and updateButtonStyles never meet null before the first
        // setFileInfoBeanList.
        this.selectedFiles = new ArrayList();
        this.handler = new BarHandler(this);
    }

    /**
     * Binds each child by id, so the inflated layout must contain all of these ids or the casts
     * and calls fail. The "more" button is the ll_rename frame.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.shareLabel = (TextView) findViewById(R.id.tv_share);
        this.shareLayout = (FrameLayout) findViewById(R.id.ll_share);
        this.shareLayout.setOnClickListener(this);
        this.copyLabel = (TextView) findViewById(R.id.tv_copy);
        findViewById(R.id.ll_copy).setOnClickListener(this);
        this.moveLabel = (TextView) findViewById(R.id.tv_move);
        findViewById(R.id.ll_move).setOnClickListener(this);
        this.deleteLabel = (TextView) findViewById(R.id.tv_delete);
        this.deleteLayout = (FrameLayout) findViewById(R.id.ll_delete);
        this.deleteLayout.setOnClickListener(this);
        this.moreLabel = (TextView) findViewById(R.id.tv_more);
        this.moreLayout = (FrameLayout) findViewById(R.id.ll_rename);
        this.moreLayout.setOnClickListener(this);
        this.mainLayout = (LinearLayout) findViewById(R.id.ll_bar_main);
        this.secondaryLayout = (LinearLayout) findViewById(R.id.ll_bar_secondary);
        findViewById(R.id.tv_bar_create).setOnClickListener(this);
        findViewById(R.id.tv_bar_paste).setOnClickListener(this);
        findViewById(R.id.iv_bar_cancel).setOnClickListener(this);
        findViewById(R.id.tv_open_with).setOnClickListener(this);
        findViewById(R.id.tv_rename).setOnClickListener(this);
        findViewById(R.id.tv_detail).setOnClickListener(this);
        findViewById(R.id.iv_bar_close).setOnClickListener(this);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        // Preloads an interstitial through the ad manager, which showAd later displays after a
        // delete; skipped for ad-free users.
        if (!AdFreeChecker.isAdFree()) {
            loadAd();
        }
    }

    @Override
    public void onClick(View view) {
        // Every button, including cancel, close, create and paste, does nothing while the
        // selection is empty.
        if (this.selectedFiles != null && !this.selectedFiles.isEmpty()) {
            switch (view.getId()) {
                // Returns to the main bar before telling the host, so the bar is reset even when
                // no listener is set.
                case R.id.iv_bar_cancel:
                    showMainBar();
                    if (this.barViewListener != null) {
                        this.barViewListener.onCloseClicked();
                        return;
                    }
                    return;
                case R.id.iv_bar_close:
                    if (this.barViewListener != null) {
                        this.barViewListener.onActionFinished();
                        return;
                    }
                    return;
                case R.id.ll_copy:
                    performOperation(FileOperate.copy);
                    return;
                case R.id.ll_delete:
                    performOperation(FileOperate.delete);
                    return;
                case R.id.ll_move:
                    performOperation(FileOperate.move);
                    return;
                // The "more" button does not rename here: with exactly one file selected it ends
                // the action and asks the host to handle the rename; with several files it does
                // nothing.
                case R.id.ll_rename:
                    if (this.selectedFiles.size() == 1 && this.barViewListener != null) {
                        this.barViewListener.onActionFinished();
                        this.barViewListener.onRenamed();
                        return;
                    }
                    return;
                case R.id.ll_share:
                    performOperation(FileOperate.share);
                    return;
                case R.id.tv_bar_create:
                    performOperation(FileOperate.create);
                    return;
                case R.id.tv_bar_paste:
                    performOperation(FileOperate.paste);
                    return;
                case R.id.tv_detail:
                    performOperation(FileOperate.detail);
                    return;
                case R.id.tv_open_with:
                    performOperation(FileOperate.openWith);
                    return;
                case R.id.tv_rename:
                    performOperation(FileOperate.rename);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the selection here means any later performOperation call sees an empty list;
        // worker threads already running keep their own references.
        if (this.selectedFiles != null && !this.selectedFiles.isEmpty()) {
            this.selectedFiles.clear();
        }
        dismissDialogs();
    }

    public void setCopyPath(String value) {
        this.copyPath = value;
    }

    /**
     * Copies the set into the existing list, so the iteration order of a HashSet becomes the
     * processing order for paste and delete. For example, a set of 3 files selects the "more than
     * one" styling.
     */
    public void setFileInfoBeanList(HashSet<FileInfoBean> list) {
        if (this.selectedFiles == null) {
            this.selectedFiles = new ArrayList();
        } else {
            this.selectedFiles.clear();
        }
        // A null argument would throw here; the list must be non-null, although it may be empty.
        this.selectedFiles.addAll(list);
        updateButtonStyles();
    }

    public void setIsMove(boolean value) {
        this.isMove = value;
    }

    public void setOnBarViewListener(OnBarViewListener listener) {
        this.barViewListener = listener;
        this.handler.setBarViewListener(listener);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.handler.setDeleteListener(listener);
    }

    /**
     * After either showMainBar or showSecondaryBar exactly one of the two rows is visible.
     */
    public void showMainBar() {
        this.mainLayout.setVisibility(View.VISIBLE);
        this.secondaryLayout.setVisibility(View.GONE);
    }

    public void showSecondaryBar() {
        this.mainLayout.setVisibility(View.GONE);
        this.secondaryLayout.setVisibility(View.VISIBLE);
    }

    public String getCopyPath() {
        return this.copyPath;
    }

    public boolean getIsMove() {
        return this.isMove;
    }

    public void hideBottomBar() {
        this.bottomLayout.setVisibility(View.GONE);
    }

    public void toggleBottomBar() {
        // 0 is the value of View.VISIBLE, so a visible bar is hidden and a hidden or invisible one
        // becomes visible.
        if (this.bottomLayout.getVisibility() == 0) {
            this.bottomLayout.setVisibility(View.GONE);
        } else {
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only colors and icons by selection size: more than one file enables all but "more", one
     * file enables everything, and zero disables everything. Clicks are gated separately in
     * onClick. The method does nothing if it runs before onFinishInflate has bound the labels.
     */
    private void updateButtonStyles() {
        if (this.shareLabel != null && this.deleteLabel != null && this.shareLabel != null && this.copyLabel != null && this.moveLabel != null) {
            if (this.selectedFiles.size() > 1) {
                this.shareLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.deleteLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.moreLabel.setTextColor(getResources().getColor(R.color.share_delete_item_disabled));
                this.copyLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.moveLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.shareLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_share_active), null, null);
                this.deleteLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_delete_active), null, null);
                this.moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_disabled), null, null);
                this.copyLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_copy_active), null, null);
                this.moveLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_move_active), null, null);
            } else if (this.selectedFiles.size() == 1) {
                this.shareLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.deleteLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.moreLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.copyLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.moveLabel.setTextColor(getResources().getColor(R.color.share_delete_item));
                this.shareLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_share_active), null, null);
                this.deleteLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_delete_active), null, null);
                this.moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_active), null, null);
                this.copyLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_copy_active), null, null);
                this.moveLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_move_active), null, null);
            } else if (this.selectedFiles.size() == 0) {
                this.shareLabel.setTextColor(getResources().getColor(R.color.share_delete_item_disabled));
                this.deleteLabel.setTextColor(getResources().getColor(R.color.share_delete_item_disabled));
                this.moreLabel.setTextColor(getResources().getColor(R.color.share_delete_item_disabled));
                this.copyLabel.setTextColor(getResources().getColor(R.color.share_delete_item_disabled));
                this.moveLabel.setTextColor(getResources().getColor(R.color.share_delete_item_disabled));
                this.shareLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_share_disabled), null, null);
                this.deleteLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_delete_disabled), null, null);
                this.moreLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_more_disabled), null, null);
                this.copyLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_copy_disabled), null, null);
                this.moveLabel.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_move_disabled), null, null);
            }
        }
    }

    /**
     * Public, so a host can start actions directly; unlike onClick, it does not check whether the
     * selection is empty.
     */
    public void performOperation(FileOperate operation) {
        switch (operation) {
            case share:
                // Sharing runs off the UI thread, and the event is logged as soon as the thread
                // starts, not when sharing finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileOpener.shareFiles(ShareAndDeleteBarView.this.getContext(), ShareAndDeleteBarView.this.selectedFiles);
                    }
                }).start();
                EventLogger.logEvent(getContext(), "select_share");
                return;
            case copy:
                if (this.barViewListener != null) {
                    this.barViewListener.onCopy(this.selectedFiles);
                }
                EventLogger.logEvent(getContext(), "select_copy");
                return;
            case move:
                if (this.barViewListener != null) {
                    this.barViewListener.onMove(this.selectedFiles);
                }
                EventLogger.logEvent(getContext(), "select_move");
                return;
            case delete:
                showDeleteConfirm();
                EventLogger.logEvent(getContext(), "select_delete");
                return;
            case create:
                showCreateDialog();
                return;
            case paste:
                // The progress dialog is stored first, on the UI thread, so that message 1 or 5
                // from the worker can close it.
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ShareAndDeleteBarView.this.copyOrMoveFiles();
                    }
                }).start();
                return;
            case openWith:
                // The host is told the action finished right after the open attempt, whether or
                // not a file was opened.
                openWithOtherApp();
                if (this.barViewListener != null) {
                    this.barViewListener.onActionFinished();
                    return;
                }
                return;
            case rename:
                // Only opens the name dialog; the rename itself happens later in the dialog
                // callback, after the host has already been told the action finished.
                showRenameDialog();
                if (this.barViewListener != null) {
                    this.barViewListener.onActionFinished();
                }
                EventLogger.logEvent(getContext(), "select_rename");
                return;
            case detail:
                showDetail();
                if (this.barViewListener != null) {
                    this.barViewListener.onActionFinished();
                }
                EventLogger.logEvent(getContext(), "select_detial");
                return;
            default:
                return;
        }
    }

    /**
     * Called when the delete notice closes for users who are not ad-free; it replaces the result
     * dialog in that case.
     */
    void showAd() {
        InterstitialAdManager.getInstance().showAd();
    }

    /**
     * Checks isShowing so it can run again after a dialog is already closed, for example on a
     * message followed by detach.
     */
    private void dismissDialogs() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.inputDialog != null && this.inputDialog.isShowing()) {
            this.inputDialog.dismiss();
        }
    }

    private void openWithOtherApp() {
        // Needs an Activity context and exactly one selected file; otherwise nothing happens.
        if ((getContext() instanceof Activity) && this.selectedFiles.size() == 1) {
            FileDialogs.openFile(getContext(), new File(this.selectedFiles.get(0).filePath));
        }
    }

    private void loadAd() {
        // The ad manager needs an Activity, so a non-Activity context loads nothing.
        if (getContext() instanceof Activity) {
            InterstitialAdManager.getInstance().loadAd((Activity) getContext());
        }
    }

    /**
     * Runs on a worker thread started by the paste operation. The outcome reaches the UI only
     * through handler messages, and message 1 always comes last on a normal finish. An exception
     * ends it with message 5.
     */
    private void copyOrMoveFiles() {
        try {
            ArrayList<String> deniedList = new ArrayList();
            ArrayList<String> overwriteList = new ArrayList();
            Iterator it = this.selectedFiles.iterator();
            while (it.hasNext()) {
                FileInfoBean bean = (FileInfoBean) it.next();
                // Filled only once, from the first file, so every later file goes to the same
                // directory. For example, with an empty copyPath, /sdcard/a/x.txt is pasted into
                // /sdcard/a as /sdcard/a/x.txt.
                if (TextUtils.isEmpty(this.copyPath)) {
                    this.copyPath = new File(bean.filePath).getParent();
                }
                if (this.isMove) {
                    // The destination is always copyPath plus "/" plus the original name.
                    if (!FileUtils.moveFile(bean.filePath, this.copyPath + "/" + bean.fileName)) {
                        this.handler.sendEmptyMessage(5);
                        return;
                    }
                    // With willDelete true the source path is deleted, and with fromRename true
                    // the finished scan posts a FileChangedEvent and message 0.
                    transferFile(bean.filePath, this.copyPath + "/" + bean.fileName, this.isMove, true);
                } else {
                    // Status codes: 0 copied, which triggers a scan but no message; 1 denied; 2
                    // name conflict; 3 error. An error sends message 5 and the loop goes on with
                    // the next file.
                    int status = FileUtils.copyFile(bean.filePath, this.copyPath + "/" + bean.fileName, this.isMove);
                    switch (status) {
                        case 0:
                            transferFile(bean.filePath, this.copyPath + "/" + bean.fileName, this.isMove, false);
                            break;
                        case 1:
                            deniedList.add(bean.fileName);
                            break;
                        case 2:
                            overwriteList.add(bean.fileName);
                            break;
                        case 3:
                            this.handler.sendEmptyMessage(5);
                            break;
                        default:
                            break;
                    }
                }
            }
            Message msg1;
            // Sent in order 2, then 3, then 1, and the handler processes them in that order:
            // conflict dialog, failed-name dialog, then onPasteFinished with dialogs closed.
            if (overwriteList.size() >= 1) {
                msg1 = Message.obtain();
                msg1.what = 2;
                msg1.obj = overwriteList;
                this.handler.sendMessage(msg1);
            }
            if (deniedList.size() >= 1) {
                msg1 = Message.obtain();
                msg1.what = 3;
                msg1.obj = deniedList;
                this.handler.sendMessage(msg1);
            }
            this.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(5);
        }
    }

    /**
     * Deletes the old path when willDelete is set, then asks the media scanner to index newPath
     * with a MIME type taken from that file. The scan result arrives asynchronously through the
     * callback below.
     */
    private void transferFile(String oldPath, String newPath, boolean willDelete, final boolean fromRename) {
        if (willDelete) {
            FileDialogs.deleteFile(oldPath);
        }
        MediaScannerConnection.scanFile(getContext(), new String[]{newPath}, new String[]{FileTypeChecker.getMimeType(new File(newPath))}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Only renames and moves report back here. This hands a FileChangedEvent to
                // EventBus.getDefault() and sends message 0.
                if (fromRename) {
                    EventBus.getDefault().post(new FileChangedEvent());
                    ShareAndDeleteBarView.this.handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Shows the number of conflicting names in a selection dialog; it appears only when the
     * context is an Activity.
     */
    private void showConflictDialog(int count, Boolean isMove) {
        if (getContext() instanceof Activity) {
            Activity fragmentActivity = (Activity) getContext();
            EventLogger.logEvent(getContext(), "file_delete_show");
            FileDialogs.showSelectionDialog(fragmentActivity, count, new FileDialogs.InputCallback() {
                @Override
                public void onSelect(String input) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Stores the dialog in the shared field so the handler's dismissDialogs can close it when the
     * worker reports back.
     */
    private void showProgressDialog() {
        if (getContext() instanceof Activity) {
            this.dialog = FileDialogs.showMessageDialog((Activity) getContext(), new FileDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    private void showCreateDialog() {
        if (getContext() instanceof Activity) {
            final Activity activity = (Activity) getContext();
            // A non-empty name creates the folder copyPath + "/" + name; for example, copyPath
            // /sdcard/Docs and input New gives /sdcard/Docs/New.
            this.inputDialog = FileDialogs.showRenameDialog(activity, 5, null, new FileDialogs.InputCallback() {
                @Override
                public void onSelect(String input) {
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    if (TextUtils.isEmpty(ShareAndDeleteBarView.this.copyPath)) {
                        // Fallback target: the parent directory of the first selected file, which
                        // is then kept in copyPath.
                        ShareAndDeleteBarView.this.copyPath = new File(((FileInfoBean) ShareAndDeleteBarView.this.selectedFiles.get(0)).filePath).getParent();
                    }
                    // An existing file or folder of that name stops the action with a toast, and
                    // no listener is called.
                    if (FileUtils.exists(ShareAndDeleteBarView.this.copyPath + "/" + input)) {
                        ToastUtil.makeText(activity, activity.getString(R.string.fc_already_exists), 0).show();
                        return;
                    }
                    // A failed creation only shows a toast; onItemCreated is still called below.
                    if (!FileUtils.ensureDirectoryPath(ShareAndDeleteBarView.this.copyPath + "/" + input)) {
                        ToastUtil.makeText(activity, activity.getString(R.string.foper_cannot_create_directory), 0).show();
                    }
                    if (ShareAndDeleteBarView.this.barViewListener != null) {
                        ShareAndDeleteBarView.this.barViewListener.onItemCreated();
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Nothing is deleted until the user confirms in the dialog.
     */
    private void showDeleteConfirm() {
        if (getContext() instanceof Activity) {
            Activity fragmentActivity = (Activity) getContext();
            EventLogger.logEvent(getContext(), "file_delete_show");
            FileDialogs.showConfirmDialog(fragmentActivity, R.string.fc_action_delete, R.string.r_alert_message_delete, new FileDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    // The notice dialog is stored before the thread starts, so message 0 from the
                    // thread can dismiss it.
                    ShareAndDeleteBarView.this.showDeleteProgress();
                    ShareAndDeleteBarView.this.deleteFilesInBackground();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    private void deleteFilesInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Iterates over a snapshot so that the UI thread clearing or refilling
                    // selectedFiles cannot disturb the loop.
                    ArrayList<FileInfoBean> deleteList = new ArrayList(ShareAndDeleteBarView.this.selectedFiles);
                    Iterator it = deleteList.iterator();
                    while (it.hasNext()) {
                        FileDialogs.deleteFile(((FileInfoBean) it.next()).filePath);
                    }
                    // Message 0 is sent on success and on exception alike, so the host sees the
                    // same completion either way.
                    ShareAndDeleteBarView.this.handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    ShareAndDeleteBarView.this.handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Closing this notice, usually through dismissDialogs on message 0, shows an ad or the result
     * dialog. Message 0 first calls onCompleted and only then dismisses, so the result count
     * reflects whatever selection the listener left behind.
     */
    private void showDeleteProgress() {
        if (getContext() instanceof Activity) {
            this.dialog = FileDialogs.showNoticeDialog((Activity) getContext(), new FileDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                    if (AdFreeChecker.isAdFree()) {
                        ShareAndDeleteBarView.this.showDeleteResult();
                    } else {
                        ShareAndDeleteBarView.this.showAd();
                    }
                }
            });
        }
    }

    /**
     * Shows details of the first selected file only. Choosing a path there opens
     * SearchDirResultActivity at that path's parent directory.
     */
    private void showDetail() {
        if (getContext() instanceof Activity) {
            final Activity fragmentActivity = (Activity) getContext();
            EventLogger.logEvent(getContext(), "file_delete_show");
            FileDialogs.showFileInfoDialog(fragmentActivity, (FileInfoBean) this.selectedFiles.get(0), new FileDialogs.InputCallback() {
                @Override
                public void onSelect(String path) {
                    String parentPath = new File(path).getParent();
                    Intent intent = new Intent(fragmentActivity, SearchDirResultActivity.class);
                    intent.putExtra("target_directory", parentPath);
                    startActivitySafely(fragmentActivity, intent);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    // Logs the call and ignores a null intent before starting the activity
    private static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    private void showDeleteResult() {
        if (getContext() instanceof Activity) {
            Activity fragmentActivity = (Activity) getContext();
            // A null selection is reported as 0 files.
            FileDialogs.showSuccessDialog(fragmentActivity, this.selectedFiles == null ? 0 : this.selectedFiles.size(), null);
        }
    }

    /**
     * Lists the names that copyOrMoveFiles recorded as denied.
     */
    private void showFailedList(ArrayList<String> deniedList) {
        if (getContext() instanceof Activity) {
            Activity fragmentActivity = (Activity) getContext();
            EventLogger.logEvent(getContext(), "file_delete_show");
            FileDialogs.showPathListDialog(fragmentActivity, deniedList, new FileDialogs.InputCallback() {
                @Override
                public void onSelect(String input) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    private void showRenameDialog() {
        if (getContext() instanceof Activity) {
            final Activity activity = (Activity) getContext();
            // Works only with exactly one selected file; with more, no dialog appears.
            if (this.selectedFiles.size() == 1) {
                final String oldName = ((FileInfoBean) this.selectedFiles.get(0)).fileName;
                this.inputDialog = FileDialogs.showRenameDialog(activity, 4, oldName, new FileDialogs.InputCallback() {
                    @Override
                    public void onSelect(final String newName) {
                        // An unchanged name skips the file work and sends message 0 directly,
                        // which closes the input dialog and calls onCompleted.
                        if (oldName.equals(newName)) {
                            ShareAndDeleteBarView.this.handler.sendEmptyMessage(0);
                            return;
                        }
                        ShareAndDeleteBarView.this.showProgressDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(newName)) {
                                    ShareAndDeleteBarView.this.copyPath = new File(((FileInfoBean) ShareAndDeleteBarView.this.selectedFiles.get(0)).filePath).getParent();
                                    if (FileUtils.moveFile(((FileInfoBean) ShareAndDeleteBarView.this.selectedFiles.get(0)).filePath, ShareAndDeleteBarView.this.copyPath + "/" + newName)) {
                                        // With fromRename true, the finished scan posts a
                                        // FileChangedEvent and then message 0, which closes the
                                        // progress dialog.
                                        ShareAndDeleteBarView.this.transferFile(((FileInfoBean) ShareAndDeleteBarView.this.selectedFiles.get(0)).filePath, ShareAndDeleteBarView.this.copyPath + "/" + newName, true, true);
                                    } else {
                                        ShareAndDeleteBarView.this.handler.sendEmptyMessage(5);
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
    }
}
