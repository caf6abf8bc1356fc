/*
 * Renders each grid cell from a FileItem's FileBean: its size as formatted text, its file path
 * loaded through Glide with rounded corners, and a selection look chosen from isChecked(). convert
 * runs for each bound cell and hands the selection look to the static updateSelectState, which is
 * public, so other code can set the same three views the same way.
 */
package com.velvatra.files.explorer.boost.clean.module.screenshot.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.view.RoundedCornerTransformation;

import java.util.List;

import app.base.util.format.SizeFormatter;

/**
 * Binds one FileItem per grid cell: the thumbnail, the formatted size and the selection state.
 */
public class ScreenshotAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {


    public ScreenshotAdapter(int resId, @Nullable List<FileItem> data) {
        super(resId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileItem item) {
        ImageView ivImg = helper.findView(R.id.iv_img);
        ImageView ivItemSelect = helper.findView(R.id.iv_item_select);
        View btnSelect = helper.findView(R.id.btn_select);
        View btnUnSelect = helper.findView(R.id.btn_un_select);
        helper.setText(R.id.tv_file_size, SizeFormatter.formatSize(item.file.fileSize));


        // The same default drawable serves as placeholder while loading and as the error image.
        // Any exception from the request is printed and swallowed, so the selection state below is
        // still bound.
        try {
            Glide.with(getContext())
                    .load(item.file.filePath)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(getContext(), 10))
                            .placeholder(R.drawable.lib_card_default)
                            .error(R.drawable.lib_card_default))
                    .into(ivImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateSelectState(ivItemSelect, btnSelect, btnUnSelect, item.file.isChecked());
    }

    /**
     * The two buttons are exclusive: checked shows btnSelect and hides btnUnSelect, and unchecked
     * does the reverse. The icon switches between the select and unselect drawables to match.
     */
    public static void updateSelectState(@NonNull ImageView ivSelect,
                             View btnSelect, View btnUnSelect,
                             boolean checked) {
        int res;
        if (checked) {
            res = R.drawable.lib_icon_file_select;
            btnSelect.setVisibility(View.VISIBLE);
            btnUnSelect.setVisibility(View.GONE);
        } else {
            res = R.drawable.lib_icon_file_unselect;
            btnSelect.setVisibility(View.GONE);
            btnUnSelect.setVisibility(View.VISIBLE);
        }
        ivSelect.setImageResource(res);
    }
}
