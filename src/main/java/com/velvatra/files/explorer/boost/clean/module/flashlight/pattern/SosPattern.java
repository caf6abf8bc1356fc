/*
 * SOS pattern with 18 interval values, laid out in groups of seven, six and five. Each create call
 * copies them into a fresh TimingSequence, so the static array is never changed.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 紧急闪光
 */
public class SosPattern implements BlinkPattern {
    private final static Integer[] intervals = new Integer[] {
            1300, 200, 200, 200, 200, 200, 500,
            400, 200, 400, 200, 400, 500,
            200, 200, 200, 200, 200
    };

    @Override
    public TimingSequence create() {
        List<Integer> pattern = new ArrayList<>();
        pattern.addAll(Arrays.asList(intervals));
        TimingSequence timingSequence = new TimingSequence();
        timingSequence.setIntervals(pattern);
        return timingSequence;
    }
}
