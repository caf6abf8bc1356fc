package com.adsdk.android.ads;

import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EventTracker {
    /**
     * Log the event with its associated parameters.
     * @param eventName the name of the event
     * @param parameters optional parameters for the event
     */
    void logEvent(@NonNull String eventName, @Nullable Bundle parameters);

    int getSessionCount();

    /**
     * The value is limited to 0..31, which fits in five bits.
     */
    @IntRange(from = 0,to = 31)
    int getFormatMask();

    double getScore();

    double[] getWeights();

    double getThreshold();
}
