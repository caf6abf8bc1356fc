/*
 * Holds six serializable boolean flags, top10 through top60, with getters and setters, and prints
 * them for logging.
 */
package com.adsdk.android.ads.amazon;

import java.io.Serializable;

public class IaaLtvSettings implements Serializable {

    /**
     * Every flag starts true, so an instance made with the default constructor has all six enabled
     * until a setter clears one.
     */
    private boolean top10 = true;

    private boolean top20 = true;

    private boolean top30 = true;

    private boolean top40 = true;

    private boolean top50 = true;

    private boolean top60 = true;


    public void setTop60(boolean top60) {
        this.top60 = top60;
    }

    public boolean isTop60() {
        return top60;
    }

    public void setTop10(boolean top10) {
        this.top10 = top10;
    }

    public boolean isTop10() {
        return top10;
    }

    public void setTop20(boolean top20) {
        this.top20 = top20;
    }

    public boolean isTop20() {
        return top20;
    }

    public void setTop30(boolean top30) {
        this.top30 = top30;
    }

    public boolean isTop30() {
        return top30;
    }

    public void setTop40(boolean top40) {
        this.top40 = top40;
    }

    public boolean isTop40() {
        return top40;
    }

    public void setTop50(boolean top50) {
        this.top50 = top50;
    }

    public boolean isTop50() {
        return top50;
    }

    /**
     * The printed label is IaaValueLtv, not the class name, and fields are listed from top10 to
     * top60.
     */
    @Override
    public String toString() {
        return "IaaValueLtv{" +
                "top10=" + top10 +
                ", top20=" + top20 +
                ", top30=" + top30 +
                ", top40=" + top40 +
                ", top50=" + top50 +
                ", top60=" + top60 +
                '}';
    }
}
