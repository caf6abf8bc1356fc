/*
 * Runs one WhatsAppScanner pass and folds its eleven result lists into the six lists the presenter
 * expects. start builds a fresh scanner whose listener does the merging and delivers the result
 * through resultCallback. destroy clears that callback, so a scan finishing later is still merged
 * but its result is dropped.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.pipeline;

import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.whatsapp.dialog.WhatsAppScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据融合控制层：WhatsAppScanner → PipelineResultCallback
 */
public class PairMerger implements PipelineController {

    private PipelineResultCallback resultCallback;

    public PairMerger(PipelineResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void start() {
        // 创建数据扫描类
        WhatsAppScanner whatsAppScanner = new WhatsAppScanner(new WhatsAppScanner.ScanListener() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanFinished(List<WhatsAppBean> list, List<WhatsAppBean> list2, List<WhatsAppBean> list3, List<WhatsAppBean> list4, List<WhatsAppBean> list5, List<WhatsAppBean> list6, List<WhatsAppBean> list7, List<WhatsAppBean> list8, List<WhatsAppBean> list9, List<WhatsAppBean> list10, List<WhatsAppBean> list11) {
                // Each merged list is a new ArrayList holding the first source's items followed by
                // the second's. For example, list2 with 3 items and list3 with 2 give an imageList
                // of 5, the first three from list2. The first list passes through untouched as the
                // profile list, and every source must be non-null or addAll throws.
                List<WhatsAppBean> imageList = new ArrayList<>();
                imageList.addAll(list2);
                imageList.addAll(list3);
                List<WhatsAppBean> videoList = new ArrayList<>();
                videoList.addAll(list4);
                videoList.addAll(list5);
                List<WhatsAppBean> gifList = new ArrayList<>();
                gifList.addAll(list10);
                gifList.addAll(list11);
                List<WhatsAppBean> documentList = new ArrayList<>();
                documentList.addAll(list6);
                documentList.addAll(list7);
                List<WhatsAppBean> otherList = new ArrayList<>();
                otherList.addAll(list8);
                otherList.addAll(list9);
                if (resultCallback != null) {
                    resultCallback.onResultsReady(list, imageList, videoList, gifList, documentList, otherList);
                }
            }
        });
        whatsAppScanner.startScan();
    }

    @Override
    public void destroy() {
        resultCallback = null;
    }
}
