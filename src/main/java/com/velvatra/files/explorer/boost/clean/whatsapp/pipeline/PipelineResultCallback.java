package com.velvatra.files.explorer.boost.clean.whatsapp.pipeline;

import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;

import java.util.List;

/**
 * 融合结果回调（控制层 → Presenter）
 */
public interface PipelineResultCallback {

    /**
     * Lists are positional: PairMerger passes profile, image, video, gif, document, then other (audio), so
     * keep this order when adding parameters.
     */
    void onResultsReady(List<WhatsAppBean> list,
                        List<WhatsAppBean> list2,
                        List<WhatsAppBean> list3,
                        List<WhatsAppBean> list4,
                        List<WhatsAppBean> list5,
                        List<WhatsAppBean> list6);
}
