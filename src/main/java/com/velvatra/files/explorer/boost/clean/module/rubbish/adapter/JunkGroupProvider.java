/*
 * Renders the top-level category rows (view type 0) of the junk list into item_junk_group and
 * expands or collapses them on a tap. While a category is scanning, the row shows a progress bar
 * and hides the check box and the arrow. Once scanning is done, it shows the checked state, the
 * one-decimal size and the arrow.
 */
package com.velvatra.files.explorer.boost.clean.module.rubbish.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.JunkGroupInfo;
import com.velvatra.files.explorer.boost.clean.superclass.BaseNodeAdapter;

import java.util.Locale;

public class JunkGroupProvider extends BaseNodeProvider {

    /**
     * Receives expandOrCollapse calls on taps; if it is null, taps do nothing.
     */
    private BaseNodeAdapter adapter;

    public JunkGroupProvider(BaseNodeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemViewType() {
        // Matches the 0 that RubbishListAdapter.getItemType returns for JunkGroupInfo nodes.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_group;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        JunkGroupInfo groupInfo = (JunkGroupInfo) item;

        // 设置图标
        helper.setImageResource(R.id.icon, groupInfo.getIconId());
        
        // 设置名称
        helper.setText(R.id.name, groupInfo.getName());
        
        // 先清空大小
        helper.setText(R.id.size, "");
        
        // 扫描中显示进度条，否则显示勾选框、大小和展开/折叠图标
        if (groupInfo.isScanning()) {
            // The size was cleared just above, so a scanning row shows no size even if its
            // recycled view last held one. The progress bar id comes from com.facebook.R, so the
            // layout must declare that id.
            helper.setVisible(com.facebook.R.id.progress_bar, true);
            helper.setVisible(R.id.check_box, false);
            helper.setVisible(R.id.iv_expand, false);
        } else {
            helper.setVisible(com.facebook.R.id.progress_bar, false);
            helper.setVisible(R.id.check_box, true);
            
            CheckBox checkBox = helper.findView(R.id.check_box);
            if (checkBox != null) {
                checkBox.setChecked(groupInfo.isChecked());
            }
            app.base.util.format.FormattedSize formatted = app.base.util.format.SizeFormatter.format(groupInfo.getSize());
            helper.setText(R.id.size, String.format(Locale.getDefault(), "%.1f", formatted.value) + formatted.unit);
            
            helper.setVisible(R.id.iv_expand, true);
        }

        // 设置展开/折叠图标
        if (groupInfo.isExpanded()) {
            // The arrow is set in both states, so it is already correct when a scan ends and the
            // arrow becomes visible: down when expanded, up when collapsed.
            helper.setImageResource(R.id.iv_expand, R.drawable.ic_arrow_down);
        } else {
            helper.setImageResource(R.id.iv_expand, R.drawable.ic_arrow_up);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // 处理点击事件，展开或折叠节点
        if (adapter != null) {
            // Uses the position that the click dispatch passes in.
            adapter.expandOrCollapse(position);
        }
    }
}
