/*
 * View-side contract. onLoadingStarted comes when the presenter starts, then onDataReady directly
 * before onResultsReady, whose six lists keep the presenter's profile-through-other order.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.pipeline;

import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;

import java.util.List;

/**
 * 视图回调（Presenter → 视图）
 */
public interface PipelineViewCallback {

    void onLoadingStarted();

    void onDataReady();

    void onResultsReady(List<WhatsAppBean> list,
                        List<WhatsAppBean> list2,
                        List<WhatsAppBean> list3,
                        List<WhatsAppBean> list4,
                        List<WhatsAppBean> list5,
                        List<WhatsAppBean> list6);
}
