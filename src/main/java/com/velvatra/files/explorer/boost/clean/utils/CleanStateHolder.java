package com.velvatra.files.explorer.boost.clean.utils;

/**
 * Holds the state of the last clean. The code only resets it (AppUtils.resetCleanState, when the
 * app starts), so the state is kept as it is given.
 */
public class CleanStateHolder {
    private static final CleanStateHolder INSTANCE = new CleanStateHolder();
    private Object state;

    public static CleanStateHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setState(Object state) {
        this.state = state;
    }
}
