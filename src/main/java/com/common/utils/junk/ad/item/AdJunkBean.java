package com.common.utils.junk.ad.item;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

/**
 * A folder that an ad SDK left on external storage.
 */
public class AdJunkBean extends CleanItemBean {

    private String path;

    public AdJunkBean() {
        super(JunkType.AD);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDetail() {
        return path;
    }
}
