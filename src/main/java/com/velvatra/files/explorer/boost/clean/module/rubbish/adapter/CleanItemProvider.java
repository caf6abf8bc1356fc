/*
 * Renders individual junk entries (view type 1) into item_junk_child rows and handles their taps.
 * convert picks the icon by junk type, using either a fixed drawable or one loaded through
 * AppIconLoader from a package name or APK path, then sets the name, a one-decimal size and the
 * checked state. onClick builds a detail string per type and shows it in an info dialog, except
 * that app-cache items toggle their expansion through the shared node adapter instead. Each
 * type-specific branch casts the node to a concrete bean, so every node's junk type has to match
 * its class.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;
import com.velvatra.files.explorer.boost.clean.utils.AppIconLoader;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;

import java.util.List;
import java.util.Locale;

import app.util.DensityUtils;

public class CleanItemProvider extends BaseNodeProvider {

    /**
     * Held so that APP_CACHE taps can call expandOrCollapse on the adapter that owns this
     * provider; with a null adapter those taps do nothing.
     */
    private BaseNodeAdapter adapter;

    public CleanItemProvider(BaseNodeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType() {
        // Matches the 1 that RubbishListAdapter.getItemType returns for CleanItemBean nodes.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_child;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        CleanItemBean itemBean = (CleanItemBean) item;
        JunkType junkType = itemBean.getJunkType();

        // A switch on a null enum throws NullPointerException, so every item needs its junk type
        // set before it is bound.
        switch (junkType) {
            case AD:
                helper.setImageResource(R.id.icon, R.drawable.ic_junk_ad);
                break;
            case SYSTEM_TEMP:
                helper.setImageResource(R.id.icon, R.drawable.ic_junk_temp);
                break;
            case RESIDUE:
                helper.setImageResource(R.id.icon, R.drawable.ic_junk_residue);
                break;
            case MEMORY_JUNK:
                com.common.utils.junk.memory.MemoryJunkBean memoryJunkBean = (com.common.utils.junk.memory.MemoryJunkBean) itemBean;
                // Icon loads ask for 40 dp converted to pixels for the current screen density,
                // with ic_default_app as the fallback image.
                AppIconLoader.getInstance().loadAppIcon(
                    memoryJunkBean.getPackageName(),
                    DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                    R.mipmap.ic_default_app,
                    helper.getView(R.id.icon)
                );
                break;
            case SYSTEM_CACHE:
                com.common.utils.junk.systemcache.SystemCacheBean systemCacheBean = (com.common.utils.junk.systemcache.SystemCacheBean) itemBean;
                AppIconLoader.getInstance().loadAppIcon(
                    systemCacheBean.getPackageName(),
                    DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                    R.mipmap.ic_default_app,
                    helper.getView(R.id.icon)
                );
                break;
            case APP_CACHE:
                com.common.utils.junk.appcache.item.AppCacheBean appCacheBean = (com.common.utils.junk.appcache.item.AppCacheBean) itemBean;
                AppIconLoader.getInstance().loadAppIcon(
                    appCacheBean.getPackageName(),
                    DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                    R.mipmap.ic_default_app,
                    helper.getView(R.id.icon)
                );
                break;
            case APK:
                com.common.utils.junk.apk.ApkJunkBean apkJunkBean = (com.common.utils.junk.apk.ApkJunkBean) itemBean;
                AppIconLoader.getInstance().loadApkIcon(
                    apkJunkBean.getApkPath(),
                    DensityUtils.dpToPx(FileApplication.getInstance(), 40.0F),
                    R.mipmap.ic_default_app,
                    helper.getView(R.id.icon)
                );
                break;
            case BIG_FILE:
                // Big files get no icon, and clearing it means a recycled row does not keep the
                // previous item's image.
                helper.setImageDrawable(R.id.icon, null);
                break;
        }

        // 设置名称
        helper.setText(R.id.name, itemBean.getName());
        app.base.util.format.FormattedSize formatted = app.base.util.format.SizeFormatter.format(itemBean.getCacheSize());
        // Uses the same one-decimal, locale-aware format as the group rows, but it is built from
        // getCacheSize.
        helper.setText(R.id.size, String.format(Locale.getDefault(), "%.1f", formatted.value) + formatted.unit);

        // 设置选中状态
        CheckBox checkBox = helper.findView(R.id.check_box);
        if (checkBox != null) {
            // RubbishListAdapter's payload path reads the same isChecked field, so full binds and
            // partial binds show the same state.
            checkBox.setChecked(itemBean.isChecked);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        CleanItemBean itemBean = (CleanItemBean) data;
        JunkType junkType = itemBean.getJunkType();

        String title = itemBean.getName();
        String size = app.base.util.format.SizeFormatter.formatText(itemBean.getCacheSize());
        // Stays empty for types with nothing to list; MEMORY_JUNK and SYSTEM_CACHE still open the
        // dialog, with this blank detail.
        String detail = "";

        // 根据不同类型垃圾获取详细信息
        switch (junkType) {
            case AD:
                com.common.utils.junk.ad.item.AdJunkBean adJunkBean = (com.common.utils.junk.ad.item.AdJunkBean) data;
                detail = adJunkBean.getDetail();
                break;
            case SYSTEM_TEMP:
                com.common.utils.junk.temp.JunkItem systemTempItem = (com.common.utils.junk.temp.JunkItem) data;
                detail = systemTempItem.getDetail();
                break;
            case RESIDUE:
                com.common.utils.junk.residue.item.ResidueBean residueBean = (com.common.utils.junk.residue.item.ResidueBean) data;
                StringBuilder residueFilesStr = new StringBuilder();
                List<String> residueFiles = residueBean.getResidueFiles();
                // Joins the residue paths with ", " after every path but the last: [a, b, c] gives
                // "a, b, c" and a single path gives just that path. A null or empty list leaves
                // the detail empty.
                if (residueFiles != null && !residueFiles.isEmpty()) {
                    int count = 0;
                    for (String file : residueFiles) {
                        if (count < residueFiles.size() - 1) {
                            file += ", ";
                        }
                        residueFilesStr.append(file);
                        count++;
                    }
                }
                detail = residueFilesStr.toString();
                break;
            case MEMORY_JUNK:
                detail = "";
                break;
            case SYSTEM_CACHE:
                detail = "";
                break;
            case APP_CACHE:
                // 应用缓存项点击时展开或折叠
                int adapterPosition = helper.getAdapterPosition();
                if (adapter != null) {
                    adapter.expandOrCollapse(adapterPosition);
                }
                return;
            case APK:
                com.common.utils.junk.apk.ApkJunkBean apkJunkBean = (com.common.utils.junk.apk.ApkJunkBean) data;
                detail = apkJunkBean.getApkPath();
                break;
            case BIG_FILE:
                com.common.utils.junk.file.BigFileBean bigFileBean = (com.common.utils.junk.file.BigFileBean) data;
                detail = bigFileBean.getDetail();
                break;
            // Any junk type without a case returns here, with no dialog.
            default:
                // 其他类型不显示详情
                return;
        }
        
        // Reached only by the cases that break out of the switch, each passing its title,
        // formatted size and detail.
        DialogUtils.showInfoDialog(getContext(), title, size, detail);
    }
}
