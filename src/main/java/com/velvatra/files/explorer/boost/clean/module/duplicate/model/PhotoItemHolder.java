package com.velvatra.files.explorer.boost.clean.module.duplicate.model;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;

/**
 * EventBus event: one similar-photo group found by the grouping worker.
 */
public class PhotoItemHolder {
    private PhotoGroup item;

    public PhotoGroup getItem() {
        return item;
    }

    public void setItem(PhotoGroup item) {
        this.item = item;
    }
}
