/*
 * Pattern with no intervals: create returns a TimingSequence whose list is empty.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

/**
 *
 * 空的实现,什么也不做
 */

public class EmptyPattern implements BlinkPattern {
    @Override
    public TimingSequence create() {
        return new TimingSequence();
    }
}
