/*
 * Sits between the view and PairMerger, which it creates with itself as the result callback. start
 * tells the view that loading has begun, then starts the merger. Results come back through
 * onResultsReady and reach the view as onDataReady followed by the six lists.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.pipeline;

import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;

import java.util.List;

/**
 * 数据融合 Presenter：PairMerger → PipelineViewCallback
 */
public class PipelinePresenter implements PipelineResultCallback {

    private PipelineViewCallback viewCallback;
    private PipelineController mergeController;

    public PipelinePresenter(PipelineViewCallback callback) {
        this.viewCallback = callback;
        this.mergeController = new PairMerger(this);
    }

    /**
     * The merger reference is kept after release. A later start therefore still scans, but
     * PairMerger discards the result and no view call is made.
     */
    public void release() {
        if (viewCallback != null) {
            viewCallback = null;
        }
        if (mergeController != null) {
            mergeController.destroy();
        }
    }

    public void start() {
        if (viewCallback != null) {
            viewCallback.onLoadingStarted();
        }
        if (mergeController != null) {
            mergeController.start();
        }
    }

    @Override
    public void onResultsReady(List<WhatsAppBean> profileList, List<WhatsAppBean> imageList, List<WhatsAppBean> videoList, List<WhatsAppBean> gifList, List<WhatsAppBean> documentList, List<WhatsAppBean> otherList) {
        if (viewCallback != null) {
            viewCallback.onDataReady();
            viewCallback.onResultsReady(profileList, imageList, videoList, gifList, documentList, otherList);
        }
    }
}
