/*
 * Pairs a non-null value with SystemClock.uptimeMillis at the moment it is wrapped. That clock
 * excludes deep sleep and restarts at boot.
 */
package com.velvatra.files.explorer.boost.clean.entity;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public class TimestampWrapper<T> {

    @NonNull
    public final T mInstance;
    public long mCreatedTimestamp;

    public TimestampWrapper(@NonNull T instance) {
        super();
        mInstance = instance;
        mCreatedTimestamp = SystemClock.uptimeMillis();

    }
}
