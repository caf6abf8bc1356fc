/*
 * Shows large files in picture, video, music and document groups on a four-column grid, and lets
 * the user select and delete them once storage permission is granted. loadFiles fills groups with
 * the category headers from the presenter and starts a scan. Results come back through
 * onCategoryLoaded and onComplete. Each category list goes into BigFileViewModel, whose observers
 * copy it into the matching entry of groups and rebind that header. Selection flags live on each
 * FileBean and are mirrored into BigFileDeleteHelper, whose selected count is compared with
 * fileCount to pick the select-all icon. With the return-ad extra set, back press may show a
 * full-screen ad, and the screen finishes when that ad closes or fails.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ReturnFullAdManager;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubOne;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.adapter.BigFilesAdapter;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileCategoryItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.details.FileDetailsHelper;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFilePresenter;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFilePresenterImpl;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFileView;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter.BigFileViewModel;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.pubmatic.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.AdFreeChecker;
import app.util.DensityUtils;
import app.util.EventLogger;

/**
 * One instance receives several kinds of events: presenter callbacks as BigFileView, adapter row
 * and check box taps as the two listeners, and permission results as PermissionHelper's callbacks.
 */
public class BigFileActivity extends BasePermissionActivity implements BigFileView,
        OnItemClickListener, OnItemChildClickListener, PermissionHelper.PermissionCallbacks {

    /*
     * 大文件模型
     */
    private BigFileViewModel viewModel;
    /*
     * 大文件presenter
     */
    private BigFilePresenter loader;
    /*
     * 列表view
     */
    private RecyclerView recyclerView;
    /*
     * 表格布局每行显示的列数
     */
    private int spanCount = 4;
    /*
     * 列表数据adapter
     */
    private BigFilesAdapter adapter;
    /*
     * 列表数据
     */
    protected List<FileCategoryItem> groups = new ArrayList<>(4);

    /**
     * Created on the first showProgress(true) and reused after that, so it stays null until a scan
     * starts and the hide path checks for that.
     */
    private ProgressDialog progressDialog;
    /*
     * 多选Helper
     */
    protected BigFileDeleteHelper selectionManager;
    /*
     * 删除按钮文字
     */
    private TextView selectAllText;
    /*
     * 全选图标
     */
    private ImageView selectAllIcon;

    /**
     * Running total of files delivered by the four category observers since loadFiles last reset
     * it; onItemChildClick compares the selected count with it.
     */
    private int fileCount;

    /**
     * Read from the launch intent; when true and ads are not disabled, onBackPressed may show the
     * return ad instead of finishing at once.
     */
    private boolean showAdOnReturn;
    /**
     * Set by the ad listener once the return ad is on screen, so a later back press finishes
     * instead of trying to show it again.
     */
    private boolean adShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            showAdOnReturn = getIntent().getBooleanExtra("extra_is_return_show_ad", false);
            // The ad is loaded up front so it can be ready by the time back is pressed; a closed
            // ad and a failed ad both finish the screen.
            if (!AdFreeChecker.isAdFree() && showAdOnReturn) {
                ReturnFullAdManager.getInstance().load(this);
                ReturnFullAdManager.getInstance().setListener(new ReturnFullAdManager.ReturnAdListener() {
                    @Override
                    public void onAdFailed() {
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

        // The presenter gets this activity as its view, which is how scan results reach
        // onCategoryLoaded, onComplete and onBigFileScanError.
        loader = new BigFilePresenterImpl(this);

        // Without permission nothing is scanned here; loading happens later from
        // onPermissionsGranted or from onActivityResult.
        if (!PermissionHelper.hasStoragePermission(this)) {
            DialogUtils.showSimplePermissionDialog(this,
                    getString(com.velvatra.files.explorer.boost.clean.R.string.storage_permission_title), getString(com.velvatra.files.explorer.boost.clean.R.string.storage_permission_message),
                    null);
        } else {
            loadFiles();
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * 文件加载
     */
    private void loadFiles() {
        // Needs adapter already created by initUi. Clearing groups and zeroing fileCount first
        // lets a reload after deletion start from empty headers and a fresh total instead of
        // adding to the last scan.
        if (loader != null && !AppUtils.isActivityInvalid(this)) {
            groups.clear();
            fileCount = 0;
            // The order returned here is the order the observers in initUi rely on: index 0
            // picture, 1 video, 2 music, 3 doc.
            groups.addAll(loader.getCategories(this));
            adapter.setList(groups);
            loader.scan(this);
            showProgress(true);
        }
    }

    /**
     * 分类数据加载
     *
     * @param result 扫瞄返回的结果
     */
    private void updateCategory(Pair<Integer, List<FileItem>> result) {
        // A null result is ignored, and so is any result that arrives before initUi has created
        // viewModel.
        if (result == null) {
            return;
        }
        List<FileItem> value = result.second;
        // result.first holds the category code. Only the four types in the switch reach the
        // ViewModel; any other category is dropped.
        FileCategoryHelper.FileCategory fc = FileCategoryHelper.FileCategory.convertToType(result.first);
        if (viewModel == null) {
            return;
        }
        switch (fc) {
            case Picture:
                viewModel.setPictures(value);
                break;
            case Music:
                viewModel.setMusic(value);
                break;
            case Video:
                viewModel.setVideos(value);
                break;
            case Doc:
                viewModel.setDocs(value);
                break;
            default:
                break;
        }
        // model数据保存之后adapter数据会自动更新
    }

    /**
     * 进度条处理
     *
     * @param shouldShow 显示或隐藏
     */
    private void showProgress(boolean shouldShow) {
        if (shouldShow) {
            // The first show request creates the dialog through BigFileDeleteHelper instead of
            // calling show; later requests reuse that same dialog.
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = BigFileDeleteHelper.createProgressDialog(this);
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 更新多选或者删除按钮显示
     */
    private void refreshSelection() {
        if (selectionManager != null) {
            // The helper sets the delete button text from its current selection.
            selectionManager.updateDeleteButton(selectAllText);
        }
    }

    /**
     * 更新全选图标
     *
     * @param selectAll 是否全选
     */
    private void updateSelectAllIcon(boolean selectAll) {
        // Relies on selectionManager, which initUi creates before any selection can happen.
        if (selectAllIcon != null) {
            if (selectAll) {
                selectAllIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_select_all_checked);
            } else {
                // When not fully selected, the icon is unchecked if nothing is selected and
                // partial if at least one file is.
                if (selectionManager.getSelectedFiles().isEmpty()) {
                    selectAllIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_select_all_unchecked);
                } else {
                    selectAllIcon.setImageResource(com.velvatra.files.explorer.boost.clean.R.drawable.ic_select_all_partial);
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The same three steps as the granted branch of onActivityResult: scan, tell other screens
        // through StoragePermissionEvent, and log the grant.
        loadFiles();
        EventBus.getDefault().post(new StoragePermissionEvent());
        EventLogger.logEvent3(appContext, "actual_storage_access_allow");
    }

    @Override
    public void initUi() {
        CommonTitleView mTvTitle = findViewById(com.velvatra.files.explorer.boost.clean.R.id.common_title);
        mTvTitle.setTitle(getString(com.velvatra.files.explorer.boost.clean.R.string.permission_storage));
        // View elevation is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTvTitle.setElevation(getResources().getDimensionPixelSize(com.velvatra.files.explorer.boost.clean.R.dimen.title_elevation));
        }
        Drawable cDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(),
                com.velvatra.files.explorer.boost.clean.R.drawable.ic_select_all_drawable, null);
        mTvTitle.setBackIconResource(cDrawable);

        mTvTitle.setOnBackListener(v -> {
            onBackClicked(v);
        });
        int textColor = androidx.core.content.res.ResourcesCompat.getColor(getResources(), com.velvatra.files.explorer.boost.clean.R.color.text_color_primary, null);
        mTvTitle.setTextColor(textColor);
        recyclerView = findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 初始化数据
        adapter = createAdapter();
        // ViewModelProvider returns the same BigFileViewModel for this activity across
        // configuration changes. The observers below use this activity as their lifecycle owner.
        viewModel = new ViewModelProvider(this).get(BigFileViewModel.class);

        recyclerView.setAdapter(adapter);

        // 设置删除按钮和全选图标的点击事件
        selectAllText = findViewById(com.velvatra.files.explorer.boost.clean.R.id.button_text);
        selectAllText.setOnClickListener(selectAllClickListener);
        selectAllIcon = findViewById(com.velvatra.files.explorer.boost.clean.R.id.select_all_icon);
        selectAllIcon.setOnClickListener(selectImageClickListener);

        // Created before refreshSelection so the delete button text can be set right away.
        selectionManager = new BigFileDeleteHelper();

        refreshSelection();

        // 监听一手数据变化，更新adapter
        viewModel.getMusic().observe(this, fileItems -> {
            // Each emission adds its size, so after a scan fileCount is the sum over the four
            // categories; only loadFiles sets it back to zero.
            fileCount += fileItems.size();
            // Music is group 2. This index must match the order returned by loader.getCategories,
            // and groups must already hold four entries.
            FileCategoryItem item = groups.get(2);
            // An existing child list is emptied and refilled; otherwise a copy of the emitted list
            // becomes the children, so later edits to the group do not touch the ViewModel's list.
            if (item.getChildNode() != null) {
                item.getChildNode().clear();
                if (fileItems != null) {
                    item.getChildNode().addAll(fileItems);
                }
            } else {
                item.setSubItems(new ArrayList<>(fileItems));
            }
            // setData at the header's current position rebinds the group so the adapter picks up
            // its new children.
            adapter.setData(adapter.getItemPosition(item), item);
        });

        viewModel.getDocs().observe(this, fileItems -> {
            fileCount += fileItems.size();
            // Docs are group 3, matching the order from loader.getCategories.
            FileCategoryItem item = groups.get(3);
            if (item.getChildNode() != null) {
                item.getChildNode().clear();
                if (fileItems != null) {
                    item.getChildNode().addAll(fileItems);
                }
            } else {
                item.setSubItems(new ArrayList<>(fileItems));
            }
            adapter.setData(adapter.getItemPosition(item), item);
        });

        viewModel.getPictures().observe(this, fileItems -> {
            fileCount += fileItems.size();
            // Pictures are group 0, matching the order from loader.getCategories.
            FileCategoryItem item = groups.get(0);
            if (item.getChildNode() != null) {
                item.getChildNode().clear();
                if (fileItems != null) {
                    item.getChildNode().addAll(fileItems);
                }
            } else {
                item.setSubItems(new ArrayList<>(fileItems));
            }
            adapter.setData(adapter.getItemPosition(item), item);
        });

        viewModel.getVideos().observe(this, fileItems -> {
            fileCount += fileItems.size();
            // Videos are group 1, matching the order from loader.getCategories.
            FileCategoryItem item = groups.get(1);
            if (item.getChildNode() != null) {
                item.getChildNode().clear();
                if (fileItems != null) {
                    item.getChildNode().addAll(fileItems);
                }
            } else {
                item.setSubItems(new ArrayList<>(fileItems));
            }
            adapter.setData(adapter.getItemPosition(item), item);
        });
    }

    @Override
    public void onComplete() {
        if (AppUtils.isActivityInvalid(this)) {
            return;
        }
        // Once the scan ends, the button text is refreshed and the presenter computes sizes over
        // the filled groups before the dialog is hidden.
        refreshSelection();
        if (loader != null) {
            loader.computeSize(groups);
        }
        showProgress(false);
    }

    @Override
    public void onCategoryLoaded(Pair<Integer, List<FileItem>> result) {
        if (AppUtils.isActivityInvalid(this)) {
            return;
        }
        // Skipped when the activity is already invalid, so late results never touch its views or
        // model.
        updateCategory(result);
    }

    protected BigFilesAdapter createAdapter() {
        BigFilesAdapter bigFilesAdapter = new BigFilesAdapter(new ArrayList<>());
        // Registering check_view sends check box taps to onItemChildClick, while taps elsewhere on
        // a row go to onItemClick.
        bigFilesAdapter.addChildClickViewIds(com.velvatra.files.explorer.boost.clean.R.id.check_view);
        bigFilesAdapter.setOnItemClickListener(this);
        bigFilesAdapter.setOnItemChildClickListener(this);
        return bigFilesAdapter;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        // 5 dp in pixels is the gap between grid cells; it uses the same spanCount as the layout
        // manager so the column math lines up.
        return new GridSpacingItemDecoration(DensityUtils.dpToPx(FileApplication.getInstance(), 5.0F), spanCount);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型2的条目占一列，其余占满一行
                return (adapter.getItemViewType(position) == 2) ? 1 : layoutManager.getSpanCount();
            }
        });
        return layoutManager;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial is also stored in preferences. In both cases the refusal is logged
        // and the screen closes.
        if (PermissionHelper.isPermanentlyDenied(this, perms)) {
            PreferenceStore.getInstance()
                    .putBoolean("boolean_storage_perm_permanently_denied", true);
        }

        EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
        finish();
    }

    /**
     * 删除按钮监听
     */
    private final View.OnClickListener selectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectionManager != null) {
                // Confirmation and deletion run in BigFileDeleteHelper. When it finishes, the
                // button and icon are reset, the whole list is rescanned through loadFiles, and
                // EmptyStubOne is posted on the EventBus.
                selectionManager.confirmDelete(BigFileActivity.this, new BigFileDeleteHelper.DeleteCallback() {
                    @Override
                    public void onDeleteFinished() {
                        refreshSelection();
                        updateSelectAllIcon(false);
                        loadFiles();
                        EventBus.getDefault().post(new EmptyStubOne());
                    }
                });
            }
        }
    };
    /**
     * 全选图片监听
     */
    private final View.OnClickListener selectImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When every file is already selected, a tap clears everything. Otherwise, including a
            // partial selection, it selects everything.
            if (selectionManager != null && selectionManager.isAllSelected(groups)) {
                selectAll(false);
            } else {
                selectAll(true);
            }
        }
    };

    /**
     * 全选或取消全选所有文件
     *
     * @param mark true for mark, false for unmark.
     */
    protected void selectAll(boolean mark) {
        // adapter.getData holds only the flattened visible nodes, which are the headers plus the
        // children of expanded groups. Children of expanded groups are handled by the FileItem
        // branch.
        for (BaseNode baseNode : adapter.getData()) {
            if (baseNode instanceof FileItem) {
                FileItem item = (FileItem) baseNode;
                FileBean fileItem = item.file;
                // The flag is set before the bean is handed to toggleSelection.
                fileItem.Selected = mark;
                if (selectionManager != null) {
                    selectionManager.toggleSelection(fileItem);
                }
            } else if (baseNode instanceof FileCategoryItem) {
                FileCategoryItem item = (FileCategoryItem) baseNode;
                item.selected = mark;
                // 未展开的分组，子条目不在adapter数据里，需要单独处理
                if (!item.isExpanded()) {
                    List<BaseNode> fileChildList = item.getChildNode();
                    if (fileChildList != null) {
                        for (BaseNode baseNodes : fileChildList) {
                            FileItem fileItem = (FileItem) baseNodes;
                            fileItem.file.Selected = item.selected;
                            if (selectionManager != null) {
                                selectionManager.toggleSelection(fileItem.file);
                            }
                        }
                    }
                }
            }
        }
        refreshSelection();
        updateSelectAllIcon(mark);
        // A full rebind is used because both the headers and the cells changed their check state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBigFileScanError(Throwable errmsg) {
        if (!AppUtils.isActivityInvalid(this)) {
            // Only the dialog is hidden; groups keep any categories already delivered.
            showProgress(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For these two request codes, permission is checked again directly and resultCode is
        // ignored; without permission the screen finishes.
        if (requestCode == 1992 || requestCode == 1001) {
            if (PermissionHelper.hasStoragePermission(this)) {
                loadFiles();
                EventBus.getDefault().post(new StoragePermissionEvent());
                EventLogger.logEvent3(appContext, "actual_storage_access_allow");

            } else {
                EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: ads enabled, the extra set, no ad shown yet, and the ad ready, so the ad is
        // shown and the listener finishes after it. If any condition fails, the screen finishes at
        // once.
        if (!AdFreeChecker.isAdFree() && showAdOnReturn && !adShown && ReturnFullAdManager.getInstance().isReady()) {
            ReturnFullAdManager.getInstance().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared ad manager, then tears down the presenter and the delete helper
        // created for this screen.
        ReturnFullAdManager.getInstance().release();
        if (loader != null) {
            loader.destroy();
        }
        if (selectionManager != null) {
            selectionManager.release();
        }
    }

    /**
     * 选择框点击
     *
     * @param adapter  适配器
     * @param view     点击的view
     * @param position 位置
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // position indexes the flattened data, so it may point at a header or at a file cell.
        BaseNode baseNode = this.adapter.getItem(position);
        if (baseNode instanceof FileItem) {
            FileItem fileitem = (FileItem) baseNode;

            // Flips only this file. The header's state is then worked out from all of its
            // children.
            fileitem.file.Selected = !fileitem.file.Selected;

            ExpandableItem.notifyChildNodeChanged(this.adapter, baseNode);

            // findParentNode gives the index of this child's header, so the header can be updated
            // along with the child.
            FileCategoryItem categoryItem = (FileCategoryItem) this.adapter.getItem(this.adapter.findParentNode(position));

            List<BaseNode> fileChildList = categoryItem.getChildNode();

            // Starts true, so a group whose child list is null counts as fully selected.
            boolean b = true;

            if (fileChildList != null) {
                for (BaseNode baseNodes : fileChildList) {
                    FileItem fileItem = (FileItem) baseNodes;
                    if (!fileItem.file.Selected) {
                        b = false;
                        break;
                    }
                }
            }

            // 子条目全部选中时父布局也选中
            categoryItem.selected = b;

            // The header's index is looked up in the data list for the parent refresh.
            int parentIndex = this.adapter.getData().indexOf(categoryItem);

            ExpandableItem.notifyParentNodeChanged(this.adapter, categoryItem, parentIndex);

            selectionManager.toggleSelection(fileitem.file);

        } else if (baseNode instanceof FileCategoryItem) {
            FileCategoryItem item = (FileCategoryItem) baseNode;
            // Flipping a header pushes the same state to every child, whether or not the group is
            // expanded. Only an expanded group has visible cells to redraw.
            item.selected = !item.selected;
            this.adapter.setData(position, item);

            List<BaseNode> fileChildList = item.getChildNode();

            if (fileChildList != null) {
                for (BaseNode baseNodes : fileChildList) {
                    FileItem fileItem = (FileItem) baseNodes;
                    fileItem.file.Selected = item.selected;
                    //展开的时候重新绘制勾
                    if (item.isExpanded()) {
                        ExpandableItem.notifyChildNodeChanged(this.adapter, baseNodes);
                    }
                    selectionManager.toggleSelection(fileItem.file);
                }
            }
        }
        refreshSelection();
        // Example: 12 files scanned and 12 selected gives the checked icon; 5 gives partial; 0
        // gives unchecked.
        if (selectionManager.getSelectedFiles().size() == fileCount) {
            updateSelectAllIcon(true);
        } else {
            updateSelectAllIcon(false);
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        BaseNode baseNode = this.adapter.getItem(position);
        if (baseNode instanceof FileItem) {
            FileDetailsHelper.openFile(BigFileActivity.this, ((FileItem) baseNode).file);
        } else if (baseNode instanceof FileCategoryItem) {
            // Tapping a header expands or collapses it, which adds its children to or removes them
            // from the flattened data.
            boolean isExpanded = ((FileCategoryItem) baseNode).isExpanded();
            if (isExpanded) {
                this.adapter.collapse(position);
            } else {
                this.adapter.expand(position);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This activity is passed as the callbacks object, because it implements
        // PermissionHelper.PermissionCallbacks.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_big_file;
    }

    /**
     * recyclerview的间隔对齐
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Horizontal gap in pixels between adjacent columns; the outer edges of the grid get none.
         */
        private final int spacing;
        private final int spanCount;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            BigFilesAdapter adapter = (BigFilesAdapter) parent.getAdapter();
            if (adapter == null) {
                return;
            }
            // Header views are subtracted so that position indexes adapter data; negative values
            // are header views and get no offsets.
            int position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
            if (position < 0) {
                return;
            }

            BaseNode item = adapter.getItem(position);

            // Only file cells get offsets; category headers keep zero on every side.
            if (item instanceof FileItem) {
                FileItem fileItem = (FileItem) item;

                int parentPosition = adapter.findParentNode(fileItem);

                //子布局在分组内的序号
                int l = position - parentPosition - 1;
                //子布局所在的列
                int c = l % spanCount;
                //子布局左右间距
                outRect.left = c * spacing / spanCount;
                // Example with spacing 10 and spanCount 4: columns 0 to 3 get left 0, 2, 5, 7 and
                // right 8, 5, 3, 0. Each inner gap adds up to 10 and the outer edges get 0.
                outRect.right = spacing - (c + 1) * spacing / spanCount;
                //子布局上下间距
                if (l < spanCount) {
                    // The first row of a group gets double spacing above it, which separates it
                    // from the header.
                    outRect.top = spacing * 2;
                } else {
                    outRect.top = 0;
                }
                int lCount;
                BaseNode baseNode = adapter.getItem(parentPosition);
                List<BaseNode> baseNodes = baseNode.getChildNode();
                lCount = baseNodes != null ? baseNodes.size() : 0;

                // The remainder uses a literal 4, which equals the span count this activity
                // passes. m is the size of a partial last row, or 0 when the last row is full.
                int m = lCount % 4;

                // Example: 10 children give m 2, so children 8 and 9 get four times the spacing
                // below and children 0 to 7 get one spacing. With 8 children m is 0, and children
                // 4 to 7 get the larger gap.
                if (m < 4 && m != 0) {
                    //最后一行加大底部间距
                    if (l >= lCount - m && l < lCount) {
                        outRect.bottom = spacing * 4;
                    } else {
                        outRect.bottom = spacing;
                    }
                } else if (m == 0) {
                    //最后一行加大底部间距
                    if (l >= lCount - spanCount && l < lCount) {
                        outRect.bottom = spacing * 4;
                    } else {
                        outRect.bottom = spacing;
                    }
                }
            }
        }
    }

}
