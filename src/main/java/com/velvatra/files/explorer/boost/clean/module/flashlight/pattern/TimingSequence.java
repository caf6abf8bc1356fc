/*
 * Owns one interval list that is never replaced: setIntervals clears it, refills it with a copy,
 * then empties the list it was given. getIntervals returns that same live list, so a caller's
 * edits change the sequence.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * 信号时间序列
 */

public class TimingSequence {
    private List<Integer> intervals = new ArrayList<>();

    public List<Integer> getIntervals() {
        return intervals;
    }

    public void setIntervals(List<Integer> intervals) {
        this.intervals.clear();
        this.intervals.addAll(intervals);
        intervals.clear();
    }

}
