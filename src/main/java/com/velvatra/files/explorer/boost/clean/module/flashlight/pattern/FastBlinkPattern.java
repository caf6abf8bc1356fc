/*
 * Fast pattern: each create call copies the two 333 values into a new list and hands it to a fresh
 * TimingSequence.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 快速闪光
 */
public class FastBlinkPattern implements BlinkPattern {
    private final static Integer[] intervals = new Integer[] {333, 333};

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
