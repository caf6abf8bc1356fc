package com.velvatra.files.explorer.boost.clean.utils;

/**
 * isAvailable always returns true and reset does nothing; the methods are not final.
 */
public class BaseStateHolder {

    /* ===============================
       Basic Getters
       =============================== */

    public boolean isAvailable() {
        return true;
    }

    // Always throws a NullPointerException
    public boolean isActive()  { throw null; }

    // Always throws a NullPointerException
    public boolean isEnabled() { throw null; }

    /* ===============================
       Reset
       =============================== */

    public void reset() {
    }
}
