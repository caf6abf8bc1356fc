/*
 * Pairs a sensor type number with whether the device supports it.
 */
package com.velvatra.files.explorer.boost.clean.entity;

public class SensorInfo {
    public int mType;
    public boolean mSupport;

    public SensorInfo(int type, boolean support) {
        mType = type;
        mSupport = support;
    }

}
