/*
 * Contract for a flash signal pattern: create returns a TimingSequence with its interval list.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

/**
 * 信号图案
 */

public interface BlinkPattern {
    TimingSequence create();
}
