/*
 * Hosts a DirectoryFragment that lists folders and shares one FileOperateListener with it, so the
 * list, the select-all bar and the share/delete bar all work on the same selection. initUi reads
 * optional flags and a preselected file list from the bundle stored under
 * FileOperateListener.KEY_EXTRA_DATA. It then configures the listener with the bar views and those
 * flags, and hands it to a newly added fragment. Back presses first leave selection mode, then go
 * to the fragment, and fall back to the default only when neither handles them; onDestroy releases
 * the listener.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.filebrowser.DirectoryFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileOperateListener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import java.util.ArrayList;

/**
 * 目录文件列表
 */
public class FileDirActivity extends BasePermissionActivity {
    /**
     * Holds the shared selection state; the same instance is given to the fragment, so selection
     * changes made in the list reach the bars wired here.
     */
    private FileOperateListener selectionManager;
    private DirectoryFragment fileListFragment;
    private CommonTitleView titleView;
    /**
     * Set from KEY_FOR_OTHER; when true the listener shows its secondary bar, finishes the screen
     * on close and starts in select mode.
     */
    private boolean selectMode;

    @Override
    public void initUi() {
        // These defaults apply when the intent has no bundle: no automatic selection, no picker,
        // no preselected files and move mode off.
        boolean autoEnterSelection = false;
        boolean pickerMode = false;
        ArrayList<FileInfoBean> initialSelection = null;
        boolean isMove = false;

        // 从Intent中获取配置参数 (the bundle that FileOperateListener sends for copy / move)
        Bundle bundle = getIntent().getBundleExtra(FileOperateListener.KEY_EXTRA_DATA);
        if (bundle != null) {
            selectMode = bundle.getBoolean(FileOperateListener.KEY_FOR_OTHER, false);
            // KEY_IS_COPY only decides whether the fragment enters selection on its own; move mode
            // comes from the separate KEY_IS_MOVE flag.
            autoEnterSelection = bundle.getBoolean(FileOperateListener.KEY_IS_COPY, false);
            isMove = bundle.getBoolean(FileOperateListener.KEY_IS_MOVE, false);
            initialSelection = bundle.getParcelableArrayList(FileOperateListener.KEY_FILE_LIST);
        }

        // 设置标题栏
        titleView = findViewById(R.id.common_title_view);
        titleView.setTitle(getResources().getString(R.string.fm_category_folder));
        titleView.setBackgroundColor(getResources().getColor(R.color.color_00C2B9));

        // 初始化选择管理器
        selectionManager = new FileOperateListener();

        // 设置搜索按钮
        ImageView searchButton = findViewById(R.id.cap_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(SearchFileActivity.class);
            }
        });

        // 获取选择控制栏组件
        SelectAllView selectAllView = findViewById(R.id.fm_select_control_bar);
        ShareAndDeleteBarView shareBarView = findViewById(R.id.share_bar_view);
        findViewById(R.id.btn_add);
        View sortButton = selectAllView.findViewById(R.id.btn_file_sort_device);
        sortButton.setVisibility(View.GONE);

        // 配置选择管理器
        selectionManager.setSelectAllView(selectAllView);
        selectionManager.setShareAndDeleteBarView(shareBarView);
        selectionManager.bindDeleteListener();
        selectionManager.setMoveMode(isMove);
        selectionManager.setSecondaryBarShown(selectMode);
        selectionManager.setFinishOnClose(selectMode);
        selectionManager.setSelectMode(selectMode);
        selectionManager.setActivity(this);

        // 设置初始选中项
        if (initialSelection != null) {
            // Preselected files reach the listener before the fragment exists, so the listener
            // already holds them when the fragment receives it.
            selectionManager.setFileList(initialSelection, true);
        }

        // 初始化Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The tag lookup keeps a second DirectoryFragment from being added when one with this tag
        // is already attached.
        if (fragmentManager.findFragmentByTag(DirectoryFragment.TAG) == null) {
            // pickerMode is always false here, while autoEnterSelection comes from the copy flag
            // in the bundle.
            fileListFragment = DirectoryFragment.newInstance("", autoEnterSelection, pickerMode);
            fileListFragment.setSelectionHelper(selectionManager);
            fragmentManager.beginTransaction()
                         .add(R.id.flt_content, fileListFragment, DirectoryFragment.TAG)
                         .commit();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_file_dir;
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 不调用super，不保存实例状态
    }

    @Override
    public void onBackPressed() {
        // The fragment doubles as the back-press handler and answers whether it consumed the
        // press.
        FileManagerActivity.BackPressHandler backPressHandler =  fileListFragment;

        // 如果有选择功能且处于选择模式，先取消选择
        if (selectionManager != null && selectionManager.isSelectMode()) {
            // An active selection takes priority: this press only clears it and leaves the
            // fragment and the screen as they are.
            selectionManager.exitSelectModeIfActive();
        } else {
            // 委托给回调处理器
            if (!backPressHandler.isBackHandled()) {
                // 如果回调没有处理，则使用默认行为
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        if (selectionManager != null) {
            // release is skipped when initUi never created the listener.
            selectionManager.release();
        }
    }
}
