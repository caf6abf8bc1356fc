/*
 * Links a tree-node consumer to a MediaFileLoader. startLoading asks the loader to refresh, and
 * the loader hands its results back through populateNodes, which passes them on to the consumer.
 * After release both references are null, so later calls do nothing.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

import android.content.Context;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.List;

public class FileLoadController implements TreeNodeBuilder {
    private TreeNodeLoader fragment;
    private Releasable loader;

    public FileLoadController(Context context, TreeNodeLoader treeNodeLoader) {
        this.fragment = treeNodeLoader;
        // Passes itself as the loader's callback, so the loader's results come back through
        // populateNodes below.
        this.loader = new MediaFileLoader(context, this);
    }

    @Override
    public void populateNodes(List<BaseNode> list, List<FileInfoBean> list2) {
        if (this.fragment != null) {
            this.fragment.populateNodes(list, list2);
        }
    }

    public void release() {
        if (this.loader != null) {
            this.loader.destroy();
            this.loader = null;
        }
        if (this.fragment != null) {
            this.fragment = null;
        }
    }

    public void startLoading() {
        if (this.loader != null) {
            this.loader.refresh();
        }
    }
}
