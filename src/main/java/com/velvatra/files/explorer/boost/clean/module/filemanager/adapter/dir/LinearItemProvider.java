package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.core.file.util.FileTypeUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

import app.util.DateUtils;

/**
 * List row with name, size or child count, and modified date. The icon is chosen by category, and
 * in multi-select mode a checkbox replaces the small icon.
 */
public class LinearItemProvider extends BaseItemProvider<FileInfoBean> {

    @Override
    public int getLayoutId() {
        return 2131558644;
    }

    @Override
    public int getItemViewType() {
        return FileDirAdapter.LayoutType.linear.ordinal();
    }

    @Override
    public void convert(BaseViewHolder helper, FileInfoBean data) {
        helper.setGone(2131363250, true);
        helper.setText(2131363249, data.fileName);
        helper.setText(2131363319, FileUtils.formatSize(data.fileSize));
        helper.setText(2131363233, DateUtils.formatTime(data.ModifiedDate, "MM dd,yyyy"));

        String extFromFileName = FileTypeUtils.getFileExtension(data.filePath);
        FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategory(data.filePath, data.mimeType);
        int resId = FileIconHelper.getIconResId(extFromFileName);

        ImageView icon = helper.getView(2131362398);
        CheckBox checkBox = helper.getView(2131362028);

        // A mode other than 0 or 1 leaves both views as the recycled holder had them.
        if (getMode() == 0) {
            checkBox.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        } else if (getMode() == 1) {
            checkBox.setChecked(data.Selected);
            checkBox.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }

        ImageView iconImg = helper.getView(2131362430);
        // For directories the size text set above is replaced with a plural child count. The count
        // both picks the plural form and fills in the number.
        if (data.IsDir) {
            int count = data.Count;
            Resources res  = getContext().getResources();
            helper.setText(2131363319, res.getQuantityString(2131755011, count, count));
            try {
                Glide.with(getContext()).load(2131231393).thumbnail(0.1f)
                        .apply(new RequestOptions().centerCrop())
                        .into(iconImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((fc == FileCategoryHelper.FileCategory.Picture
                || fc == FileCategoryHelper.FileCategory.GIF
                || fc == FileCategoryHelper.FileCategory.Video)) {
            try {
                Glide.with(getContext()).load(data.filePath).thumbnail(0.1f)
                        .apply(new RequestOptions().centerCrop())
                        .into(iconImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fc == FileCategoryHelper.FileCategory.Apk) {
            FileIconHelper fileIconHelper = new FileIconHelper(getContext());
            fileIconHelper.loadIcon(data, iconImg, null);
        } else {
            try {
                Glide.with(getContext()).load(resId).thumbnail(0.1f)
                        .apply(new RequestOptions().centerCrop())
                        .into(iconImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to plain browsing when the provider is not attached to a FileDirAdapter.
     */
    public int getMode(){
        if (getAdapter() instanceof FileDirAdapter) {
            return ((FileDirAdapter) getAdapter()).getMode();
        }
        return 0;
    }

}
