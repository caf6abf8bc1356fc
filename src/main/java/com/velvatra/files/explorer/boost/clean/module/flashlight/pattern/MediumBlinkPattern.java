/*
 * Medium pattern: each create call copies the two 500 values into a new list and hands it to a
 * fresh TimingSequence.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 中速闪光频率
 */

public class MediumBlinkPattern implements BlinkPattern {

    private final static Integer[] intervals = new Integer[] {500, 500};

    @Override
    public TimingSequence create() {
        List<Integer> pattern = new ArrayList<>();
        pattern.addAll(Arrays.asList(intervals));
        TimingSequence timingSequence = new TimingSequence();
        // setIntervals copies this list and then clears it, leaving the static array untouched.
        timingSequence.setIntervals(pattern);
        return timingSequence;
    }
}
