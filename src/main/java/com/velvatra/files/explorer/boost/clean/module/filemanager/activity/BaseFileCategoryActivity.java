/*
 * Base screen for one file category. It places a subclass's content layout under a shared title
 * bar, search button, selection bar, progress bar and empty view, and loads that category's files
 * through a FileListPresenter. onCreate builds the category watcher, the scan view model and the
 * presenter, then either asks for storage access through a bottom dialog or starts loading. initUi
 * wires the shared views and ends by calling setupContent. The presenter reports back through
 * showLoading, showFiles and showEmpty, and showFiles hands the list on to onFilesLoaded. File
 * changes reload the list at once, or during selection set a flag that onSelectionEnded acts on.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.facebook.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ReturnFullAdManager;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileListPresenter;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileListView;
import com.velvatra.files.explorer.boost.clean.viewmodel.ScanViewModel;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.observer.FileCategoryWatcher;
import com.velvatra.files.explorer.boost.clean.module.filemanager.observer.FileContentObserver;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.EventLogger;
import app.util.AdFreeChecker;

/**
 * Subclasses supply the content layout, title resource, file category and setupContent; a title or
 * layout id of 0 skips that step in initUi.
 */
public abstract class BaseFileCategoryActivity extends BasePermissionActivity
        implements FileContentObserver.FileChangeListener, SelectionHelper.SelectionCallback, FileListView,
        PermissionHelper.PermissionCallbacks {


    /**
     * Created in onCreate and used for every reload, so reloadFiles and getFileLoader see null
     * before that point.
     */
    private FileListPresenter fileLoader;
    protected FileCategoryWatcher fileObserver;
    protected FileCategoryHelper categoryHelper;
    protected SelectionHelper selectionController;

    private String titleText = "";
    /**
     * Set only by onFileChanged while selection mode is on; onSelectionEnded clears it and reloads
     * once, however many changes arrived meanwhile.
     */
    private boolean changedWhileSelecting;


    private ProgressBar progressBar;

    private View emptyView;


    /**
     * Started in onCreate; in onDestroy its ad value is cast to NativeAdAdapter and destroyed.
     */
    private ScanViewModel adViewModel;

    // Return ad flag
    private boolean showAdOnReturn;
    /**
     * Becomes true in the ad listener's onAdShowed, after which onBackPressed finishes directly
     * instead of trying the ad again.
     */
    private boolean adShown;

    public abstract int getContentLayoutId();

    /**
     * Reached from showFiles after the progress bar is hidden; subclasses override it to take the
     * new list.
     */
    protected void onFilesLoaded(List<FileInfoBean> fileList) {
        // Default implementation - do nothing
    }

    public abstract void setupContent();

    public abstract int getTitleResId();

    public abstract FileCategoryHelper.FileCategory getFileCategory();

    @Override
    public int getLayoutResId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_base_file_category;
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSelectionCleared() {
    }


    /**
     * Any category not named in the switch keeps the Files ordinal; for example Music yields the
     * ordinal of MediaFileType.Audio, which the search button passes to SearchFileActivity.
     */
    private int getSearchMediaType() {
        // 映射到搜索活动的枚举
        int mediaType = SearchFileActivity.MediaFileType.Files.ordinal();

        switch (getFileCategory()) {
            case Video:
                mediaType = SearchFileActivity.MediaFileType.Video.ordinal();
                break;
            case Picture:
                mediaType = SearchFileActivity.MediaFileType.Images.ordinal();
                break;
            case Music:
                mediaType = SearchFileActivity.MediaFileType.Audio.ordinal();
                break;
            case Download:
                mediaType = SearchFileActivity.MediaFileType.Downloads.ordinal();
                break;
            case Doc_Zip:
                mediaType = SearchFileActivity.MediaFileType.Doc_Zip.ordinal();
                break;
        }
        return mediaType;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Builds a bottom-anchored, full-width dialog asking for storage access; the screen finishes
     * unless the user presses continue.
     */
    private void showPermissionDialog() {

        // 初始化弹窗
        View dialogView = LayoutInflater.from(this).inflate(com.velvatra.files.explorer.boost.clean.R.layout.dialog_permission_guide, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, com.velvatra.files.explorer.boost.clean.R.style.BottomDialogTheme);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // 设置标题
        TextView title = dialogView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.title);
        title.setText(getResources().getString(getTitleResId()));

        // 设置描述信息
        TextView description = dialogView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.description);
        description.setText(com.velvatra.files.explorer.boost.clean.R.string.storage_permission_description);


        // 设置继续按钮
        View continueButton = dialogView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.action_button);
        TextView continueText = continueButton.findViewById(com.velvatra.files.explorer.boost.clean.R.id.tip_text);
        continueText.setText(com.velvatra.files.explorer.boost.clean.R.string.continue_label);
        // 添加水波纹
        CommonMaskView rippleContainer = continueButton.findViewById(com.velvatra.files.explorer.boost.clean.R.id.mask_view);
        rippleContainer.setRippleColor(Color.argb(16, 0x29, 0x46, 0xD2));
        rippleContainer.scheduleStart();


        // 继续按钮点击监听
        boolean[] clickedFlag = new boolean[1];
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedFlag[0] = true;
                // The permission request is started before the dismiss, so clickedFlag is already
                // true when the dismiss listener runs and the screen stays open.
                requestReadWriteStorage();
                dialog.dismiss();

            }
        });

        // 设置关闭按钮
        boolean[] closedFlag = new boolean[1];
        ImageView closeButton = dialogView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag first stops the dismiss listener from calling finish a second
                // time after this handler's own finish.
                closedFlag[0] = true;
                dialog.dismiss();
                finish(); // 用户取消权限请求时关闭当前页面
            }
        });

        // 设置对话框关闭监听
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // 如果对话框不是通过按钮关闭的，则关闭当前页面
                if (!closedFlag[0] && !clickedFlag[0] ) {
                    finish();
                }

            }
        });

        // Window settings are applied before show; without a window the dialog keeps its default
        // placement.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setWindowAnimations(com.velvatra.files.explorer.boost.clean.R.style.BottomDialogAnimation);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Nothing is shown once the activity is finishing, and any exception thrown by show is
        // ignored, leaving the screen open without the dialog.
        if (!isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }


    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The progress bar shows before the reload so it stays visible until showFiles or
        // showEmpty hides it.
        showProgress();
        // Load files using the configured loader
        reloadFiles();
        EventLogger.logEvent3(appContext, "actual_storage_access_allow");
        // Posted on the default EventBus so other subscribers learn that access was granted.
        EventBus.getDefault().post(new StoragePermissionEvent());

    }
    @Override
    public void showLoading() {
        // Hides only the empty view; the progress bar is driven separately by showProgress and
        // hideProgress.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initUi() {
        // Runs the setup in order: title, search, content inflation, selection controller and
        // shared views, and setupContent last, so subclasses find their content views and
        // selectionController ready.
        CommonTitleView titleBar = findViewById(com.velvatra.files.explorer.boost.clean.R.id.common_title);

        if (getTitleResId() != 0) {
            titleText = getResources().getString(getTitleResId());
            titleBar.setTitle(titleText);
        }


        // Set title bar background color
        titleBar.setBackgroundColor(getResources().getColor(com.velvatra.files.explorer.boost.clean.R.color.title_bar_background));
        titleBar.setOnBackListener(this::onBackClicked);


        // Setup search button
        ImageView searchButton = findViewById(com.velvatra.files.explorer.boost.clean.R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the search button does nothing.
                if(PermissionHelper.hasStoragePermission(getApplicationContext())) {
                    SearchFileActivity.start(BaseFileCategoryActivity.this, "", getSearchMediaType());
                }
            }
        });

        // Get content container from layout and inflate subclass's content layout
        int contentLayoutId = getContentLayoutId();
        if (contentLayoutId != 0) {
            // Inflated with a null parent, so the root's layout_ attributes are dropped and the
            // FrameLayout applies its default params when adding it.
            View contentView = LayoutInflater.from(this).inflate(contentLayoutId, null);

            FrameLayout fileContent = findViewById(com.velvatra.files.explorer.boost.clean.R.id.file_content);
            fileContent.addView(contentView);
        }

        // Setup selection controller
        SelectAllView selectAll = findViewById(com.velvatra.files.explorer.boost.clean.R.id.select_all);
        View bottomBar = findViewById(com.velvatra.files.explorer.boost.clean.R.id.bottom_bar);
        ShareAndDeleteBarView deleteBar = findViewById(com.velvatra.files.explorer.boost.clean.R.id.delete_bar);
        selectionController = new SelectionHelper();
        selectionController.setSelectAllView(selectAll);
        selectionController.setBarView(deleteBar);
        selectionController.setBottomContainer(bottomBar);
        // This activity receives both the selection callbacks and the share/delete bar events.
        selectionController.setSelectionCallback(this);
        selectionController.setBarListener(this);

        emptyView = findViewById(com.velvatra.files.explorer.boost.clean.R.id.empty_view);
        // Until this lookup runs, showProgress and hideProgress do nothing because of their null
        // checks.
        progressBar = findViewById(R.id.progress_bar);

        // Setup content from subclass
        setupContent();
    }

    

    /**
     * Handle sort changes.
     */
    @Override
    public void onSortChanged(FileSortHelper sort) {
        // 处理排序变化
        onSortChanged2(sort);
    }

    /**
     * Override this method to handle sort changes.
     */
    protected void onSortChanged2(FileSortHelper sort) {
        // Default implementation does nothing
        // Subclasses should override this to handle sort changes
    }


        /**
     * Get the file loader instance.
     *
     * @return The file loader instance
     */
    public FileListPresenter getFileLoader() {
        // Returns null before onCreate has built the presenter.
        return fileLoader;
    }


    /**
     * Handle selection end: a change that came in during the selection is loaded now.
     */
    @Override
    public void onSelectionEnded() {
        if (changedWhileSelecting) {
            changedWhileSelecting = false;
            reloadFiles();
        }
    }

    /**
     * Check if in selection mode.
     *
     * @return true if in selection mode
     */
    public boolean isSelectionMode() {
        // Depends on initUi having created selectionController.
        return selectionController.isSelectionMode();
    }

    /**
     * Called when storage permissions are denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> permanentlyDenied) {
        // Check if any permissions were permanently denied
        boolean permanentlyDeniedFlag = PermissionHelper.isPermanentlyDenied(this, permanentlyDenied);
        // The flag goes to PreferenceStore only when a denial is permanent, but the screen
        // finishes on every denial.
        if(permanentlyDeniedFlag) {
            //如果有权限被永久拒绝，则储存该状态
            PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
        }
        EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
        finish();
    }

    
    /**
     * Handle loaded items.
     *
     * @param items List of loaded file info beans
     */
    @Override
    public void showFiles(List<FileInfoBean> items) {
        hideProgress();
        // 调用原有的回调方法，保持兼容性
        onFilesLoaded(items);
    }

    /**
     * Reload files using the configured loader.
     */
    public void reloadFiles() {
        // Does nothing while the presenter is null; otherwise the presenter's refresh delivers
        // results through showFiles or showEmpty.
        if (fileLoader != null) {
            fileLoader.refresh();
        }
    }

    /**
     * 刷新文件数据
     */
    public void onRefreshRequested() {
        reloadFiles();
    }

    /**
     * 处理Activity结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the two listed request codes are handled; permission is rechecked directly instead
        // of reading resultCode.
        super.onActivityResult(requestCode, resultCode, data);

        // 处理存储权限请求的结果
        if (requestCode == 1992
        || requestCode == 1001) {
            if (PermissionHelper.hasStoragePermission(this)) {
                // 权限已授予，重新加载文件
                showProgress();
                reloadFiles();
                EventLogger.logEvent3(appContext, "actual_storage_access_allow");
                EventBus.getDefault().post(new StoragePermissionEvent());
            } else {
                // Without access the screen cannot list files, so it closes.
                EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
                // 权限被拒绝，关闭页面
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Handle selection mode
        if (selectionController.isSelectionMode()) {
            selectionController.exitSelectionMode();
            return;
        }

        // Show the return ad only if it has not been shown yet and is ready
        if(!AdFreeChecker.isAdFree() && showAdOnReturn && !adShown && ReturnFullAdManager.getInstance().isReady()) {
            // The screen stays open here; the ad listener's onAdClosed or onAdFailed finishes it.
            ReturnFullAdManager.getInstance().show();
        } else {
           finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Check if should show ad on return
        if (getIntent() != null) {
            // The extra defaults to false, so screens opened without it never load or show the
            // return ad.
            showAdOnReturn = getIntent().getBooleanExtra("extra_is_return_show_ad", false);
            // Only preload ad if needed
            if(!AdFreeChecker.isAdFree() && showAdOnReturn) {
                // Preload return ad
                ReturnFullAdManager.getInstance().load(BaseFileCategoryActivity.this);
                // Failed and closed both finish the screen; onAdShowed marks the ad as used.
                ReturnFullAdManager.getInstance().setListener(new ReturnFullAdManager.ReturnAdListener() {
                    @Override
                    public void onAdFailed() {
                        // A failed ad finishes the screen too, so back still leaves when the ad
                        // cannot play.
                        finish();
                    }
                    
                    @Override
                    public void onAdClosed() {
                        finish();
                    }
                    
                    @Override
                    public void onAdShowed() {
                        adShown = true;
                    }
                });
            }
        }

        // Initialize helper and observer
        categoryHelper = new FileCategoryHelper(this);
        // The same category feeds both the watcher and the presenter so that change events and
        // loads refer to the same set of files.
        FileCategoryHelper.FileCategory cat = getFileCategory();
        fileObserver = new FileCategoryWatcher(this, cat);
        // The activity is the watcher's listener, so changes arrive in onFileChanged.
        fileObserver.setListener(this);

        adViewModel = new ViewModelProvider(this).get(ScanViewModel.class);
        adViewModel.startScan(this);


        // Set up the file list presenter
        fileLoader = new FileListPresenter(this);
        // The presenter gets the helper and category before any refresh, so the first reload
        // already knows what to query.
        fileLoader.setCategoryHelper(categoryHelper);
        fileLoader.setCategory(cat);

        // Load files if not in selection mode
        if (!selectionController.isSelectionMode()) {
            // Without storage access the dialog is shown instead of loading; loading then resumes
            // from the permission callbacks or onActivityResult.
            if(!PermissionHelper.hasStoragePermission(this)) {
                // Show permission dialog if no permission
                showPermissionDialog();
            } else {
                showProgress();
                reloadFiles();
            }
        }


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release ad resources when activity is destroyed
        ReturnFullAdManager.getInstance().release();
        if (fileObserver != null) {
            // Unregistering ends file-change callbacks, and onFileChanged also returns early once
            // the activity is destroyed.
            fileObserver.unregister();
        }
        if (selectionController != null) {
            selectionController.cancel();
        }
        if (fileLoader != null) {
            fileLoader.destroy();
        }

        // The view model's ad value is cast to NativeAdAdapter; a null value means no ad was
        // loaded, so nothing is destroyed.
        NativeAdAdapter ad = (NativeAdAdapter) adViewModel.getAd().getValue();
        if (ad != null) {
            ad.destroyAd();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to PermissionHelper, which reports back through
        // onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Handle file changes.
     */
    @Override
    public void onFileChanged(boolean success, Uri uri, FileContentObserver.FileOperation operation) {
        // 如果 Activity 已经销毁，不处理
        if (isDestroyed()) {
            // Changes are ignored after destroy and held back during selection, so positions of
            // selected rows stay valid until selection ends.
            return;
        }

        // 如果在选择模式，不处理
        if (selectionController != null && selectionController.isSelectionMode()) {
            changedWhileSelecting = true;
            return;
        }

        // 重新加载文件
        reloadFiles();
    }


    /**
     * Show empty state.
     */
    @Override
    public void showEmpty() {
        // Hides the empty_text child and shows the rest of the empty view, then hides the progress
        // bar even when the empty view is missing.
        if (emptyView != null) {
            // Hide the empty text
            TextView emptyText = emptyView.findViewById(com.velvatra.files.explorer.boost.clean.R.id.empty_text);
            emptyText.setVisibility(View.GONE);
            // Show empty view
            emptyView.setVisibility(View.VISIBLE);
        }
        hideProgress();
    }


}
