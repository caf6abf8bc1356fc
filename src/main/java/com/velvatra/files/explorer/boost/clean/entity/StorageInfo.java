/*
 * Holds total and available storage with a used percentage, all as given by the caller. Nothing is
 * computed here.
 */
package com.velvatra.files.explorer.boost.clean.entity;

public class StorageInfo {

    public long mTotal;

    public long mAvailable;

    public int mUsedPercent;

    public StorageInfo(long total, long available, int usedPercent) {
        mTotal = total;
        mAvailable = available;
        mUsedPercent = usedPercent;
    }

}
