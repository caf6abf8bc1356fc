/*
 * Shows a per-file action menu in a PopupWindow beside an anchor view and passes the tapped
 * action, with the file it was opened for, to a FileOperationCallback. The window is built once in
 * the constructor. Each show() stores the file, positions the window, then looks up the menu items
 * and sets this object as their click listener. Dismissing the window clears the stored file and
 * detaches every item listener, so show() must run again before taps do anything, and onClick()
 * reports before it dismisses.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileOperationCallback;
import com.velvatra.files.explorer.boost.clean.utils.PopupPositionUtils;

import app.util.DensityUtils;

/**
 * 文件操作弹窗管理类
 * 用于管理文件操作菜单弹窗的显示、消失和事件处理
 */

public class FileActionPopup implements View.OnClickListener {

    /**
     * Created once by initPopup() and reused by every show(); its content view holds the menu
     * items.
     */
    private PopupWindow popupWindow;
    private Context context;
    /**
     * Set by show() and nulled on dismiss; onClick() ignores taps while it is null.
     */
    private FileInfoBean fileInfo;

    private FileOperationCallback listener;
    /**
     * The item views are looked up again on every show() and are used only to attach and detach
     * the click listener.
     */
    private TextView shareItem;
    private TextView copyItem;
    private TextView moveItem;
    private TextView deleteItem, openWithItem, renameItem, detailItem;

    /** 构造函数 */
    public FileActionPopup(Context context, FileOperationCallback listener) {
        this.context = context;
        this.listener = listener;
        initPopup();
    }

    /**
     * 初始化弹窗
     */
    private void initPopup() {
        // The layout is inflated with a null parent because PopupWindow supplies its own
        // container. The size is fixed at 128 x 200 dp, converted to pixels through the
        // application instance.
        View popupLayout = LayoutInflater.from(context).inflate(R.layout.layout_popup_file_action, null);
        int width = DensityUtils.dpToPx(FileApplication.getInstance(), 128);
        int height = DensityUtils.dpToPx(FileApplication.getInstance(), 200);

        popupWindow = new PopupWindow(popupLayout, width, height);
        // A non-null, fully transparent background lets the layout draw its own look while outside
        // touches can still dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Focusable, so the popup takes key input such as back while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /** 清除所有监听器和引用 */
    private void clearListeners() {
        fileInfo = null;

        if (shareItem != null) shareItem.setOnClickListener(null);
        if (copyItem != null) copyItem.setOnClickListener(null);
        if (moveItem != null) moveItem.setOnClickListener(null);
        if (deleteItem != null) deleteItem.setOnClickListener(null);
        if (openWithItem != null) openWithItem.setOnClickListener(null);
        if (renameItem != null) renameItem.setOnClickListener(null);
        if (detailItem != null) detailItem.setOnClickListener(null);

    }

    /**
     * 显示弹窗
     */
    public void show(View anchor, FileInfoBean fileInfo) {
        if (popupWindow == null) {
            return;
        }

        // 保存文件信息
        this.fileInfo = fileInfo;

        View content = popupWindow.getContentView();

        // 计算弹窗位置：[x, y, 方向]
        int[] position = PopupPositionUtils.calculatePopupPosition(anchor, content);

        // 设置水平偏移 +32dp
        int horizontalOffset = DensityUtils.dpToPx(FileApplication.getInstance(), 32);
        position[0] += horizontalOffset;

        // 计算偏移量 + 状态栏高度
        int offset = DensityUtils.dpToPx(FileApplication.getInstance(), -56)
                + DensityUtils.getStatusBarHeight(FileApplication.getInstance());

        // 根据弹窗方向设置动画和Y坐标偏移
        if (position[2] == 1) {
            // Direction 1 picks the top animation and moves y by twice the offset with the sign
            // flipped. For example, -56 dp at density 2 is -112 px, and with a 48 px status bar
            // the offset is -64, so y grows by 128 here but shrinks by 64 in the other branch.
            popupWindow.setAnimationStyle(R.style.PopupAnimationDropDown_Top);
            position[1] -= (offset * 2);

        } else {
            popupWindow.setAnimationStyle(R.style.PopupAnimationDropDown_Bottom);
            position[1] += offset;
        }

        // 显示弹窗
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, position[0], position[1]);

        // 初始化按钮并设置点击监听
        shareItem = content.findViewById(R.id.tv_share_item);
        copyItem = content.findViewById(R.id.tv_copy_item);
        moveItem = content.findViewById(R.id.tv_move_item);
        deleteItem = content.findViewById(R.id.tv_delete_item);
        openWithItem = content.findViewById(R.id.tv_openw_item);
        renameItem = content.findViewById(R.id.tv_rename_item);
        detailItem = content.findViewById(R.id.tv_detail_item);

        // Listeners are attached again on every show because the last dismiss removed them.
        shareItem.setOnClickListener(this);
        copyItem.setOnClickListener(this);
        moveItem.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        openWithItem.setOnClickListener(this);
        renameItem.setOnClickListener(this);
        detailItem.setOnClickListener(this);


        // Copy and move stay hidden for every file, so only share, delete, open-with, rename and
        // detail can be tapped.
        moveItem.setVisibility(View.GONE);
        copyItem.setVisibility(View.GONE);

        // 弹窗消失时清理所有监听器
        popupWindow.setOnDismissListener(() -> {
            // Runs after every dismissal, whether it comes from onClick(), an outside touch or
            // back, and leaves fileInfo null until the next show().
            clearListeners();
        });
        if (listener != null) {
            // Notified only once the window is on screen and its items are wired.
            listener.onPopupShown();
        }
    }

    /**
     * 点击事件处理
     * 根据按钮ID触发对应的文件操作
     */
    @Override
    public void onClick(View v) {
        // Taps that arrive after a dismiss, when fileInfo is gone, are dropped without a callback.
        if (listener == null || fileInfo == null) return;
        // The item id is mapped to the matching FileOperate value; an unknown id sends nothing but
        // still dismisses.
        int id = v.getId();
        if (id == R.id.tv_share_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.share, fileInfo);

        } else if (id == R.id.tv_copy_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.copy, fileInfo);

        } else if (id == R.id.tv_move_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.move, fileInfo);

        } else if (id == R.id.tv_delete_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.delete, fileInfo);

        } else if (id == R.id.tv_openw_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.openWith, fileInfo);

        } else if (id == R.id.tv_rename_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.rename, fileInfo);

        } else if (id == R.id.tv_detail_item) {
            listener.onFileOperate(ShareAndDeleteBarView.FileOperate.detail, fileInfo);

        }

        // The dismiss comes after the callback because the dismiss listener nulls fileInfo.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
