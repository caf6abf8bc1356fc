/*
 * Renders a FileInfoBean as a list row for FileDirAdapter. Each row shows the name, size and
 * modified date as text, a trailing icon or check box depending on the adapter's mode, and a
 * leading image chosen by file kind. FileCategoryHelper works out the kind from the path and MIME
 * type. Folders show an item count and a fixed drawable; pictures, GIFs and videos show a Glide
 * thumbnail of the file; APKs go to FileIconHelper; any other file shows an icon resource picked
 * from its extension.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.core.file.util.FileTypeUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.utils.FileUtils;

import app.util.DateUtils;

public class LinearItemProvider extends BaseItemProvider<FileInfoBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_file_linear;
    }

    @Override
    public int getItemViewType() {
        return FileDirAdapter.LayoutType.linear.ordinal();
    }

    @Override
    public void convert(BaseViewHolder helper, FileInfoBean data) {
        // This layout always hides date_text; the modified date is written to time_text instead.
        helper.setGone(R.id.date_text, true);
        helper.setText(R.id.name_text, data.fileName);
        helper.setText(R.id.size_text, FileUtils.formatSize(data.fileSize));
        helper.setText(R.id.time_text, DateUtils.formatTime(data.ModifiedDate, "MM dd,yyyy"));

        String extFromFileName = FileTypeUtils.getFileExtension(data.filePath);
        FileCategoryHelper.FileCategory fc = FileCategoryHelper.getCategory(data.filePath, data.mimeType);
        // Worked out for every row but used only in the final fallback branch.
        int resId = FileIconHelper.getIconResId(extFromFileName);

        ImageView icon = helper.getView(R.id.ignore_button);
        CheckBox checkBox = helper.getView(R.id.check_box);

        // Mode 0 shows the ignore_button icon and mode 1 shows a check box ticked from Selected;
        // any other mode leaves both views as the recycled row last had them.
        if (getMode() == 0) {
            checkBox.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        } else if (getMode() == 1) {
            checkBox.setChecked(data.Selected);
            checkBox.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }

        ImageView iconImg = helper.getView(R.id.icon_img);
        // Folders replace the size text set above with a plural string; for example, a Count of 3
        // selects the plural form for 3 and passes 3 as its format argument.
        if (data.IsDir) {
            int count = data.Count;
            Resources res  = getContext().getResources();
            helper.setText(R.id.size_text, res.getQuantityString(R.plurals.item_count, count, count));
            try {
                Glide.with(getContext()).load(R.drawable.ic_file_apk).thumbnail(0.1f)
                        .apply(new RequestOptions().centerCrop())
                        .into(iconImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((fc == FileCategoryHelper.FileCategory.Picture
                || fc == FileCategoryHelper.FileCategory.GIF
                || fc == FileCategoryHelper.FileCategory.Video)) {
            try {
                // thumbnail(0.1f) first shows a copy at one tenth of the target size while the
                // full image loads.
                Glide.with(getContext()).load(data.filePath).thumbnail(0.1f)
                        .apply(new RequestOptions().centerCrop())
                        .into(iconImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (fc == FileCategoryHelper.FileCategory.Apk) {
            // APK icons are handed to a FileIconHelper built on the provider's context, and a new
            // helper is made on each bind.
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
     * Reads the mode from the owning adapter; when attached to any other adapter type, the
     * provider acts as plain browsing mode 0.
     */
    public int getMode(){
        if (getAdapter() instanceof FileDirAdapter) {
            return ((FileDirAdapter) getAdapter()).getMode();
        }
        return 0;
    }

}
