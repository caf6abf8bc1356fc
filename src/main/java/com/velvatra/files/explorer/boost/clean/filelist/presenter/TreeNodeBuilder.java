/*
 * Contract for filling the given BaseNode list, from the adapter library's node types, using a
 * list of FileInfoBean records.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.List;

public interface TreeNodeBuilder {
    void populateNodes(List<BaseNode> treeNodes, List<FileInfoBean> fileList);
}
