/*
 * A tip-type entry for the antivirus result list that holds a path, a count and a title, all
 * read-only through getters.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.entity;

import com.velvatra.files.explorer.boost.clean.module.antivirus.VirusListItem;

public class ScanItem extends VirusListItem {
    private String path;
    private int count;
    private String title;

    public ScanItem() {
        super(VirusListItem.TYPE_TIP);
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }
}
