/*
 * Lazily created single factory that maps pattern ids to BlinkPattern objects: 0 empty, 1 slow, 2
 * medium, 3 fast, 4 SOS. Each call returns a new object, and any other id, such as -1 or 5, falls
 * back to the empty pattern.
 */
package com.velvatra.files.explorer.boost.clean.module.flashlight.pattern;

/**
 * 闪光工厂
 */
public class PatternFactory {

    private static PatternFactory instance;

    public static PatternFactory getInstance() {
        if (instance == null) {
            instance = new PatternFactory();
        }
        return instance;
    }

    public BlinkPattern createPattern(int patternId) {
        switch (patternId) {
            case 0:
                return new EmptyPattern();
            case 1:
                return new SlowBlinkPattern();
            case 2:
                return new MediumBlinkPattern();
            case 3:
                return new FastBlinkPattern();
            case 4:
                return new SosPattern();
            default:
                return new EmptyPattern();
        }
    }
}
