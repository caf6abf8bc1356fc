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

    // True: closing the permission dialog finishes the activity, as with no holder
    public boolean isActive()  { return true; }

    // True: dismissing the permission dialog another way finishes the activity, as with no holder
    public boolean isEnabled() { return true; }

    /* ===============================
       Reset
       =============================== */

    public void reset() {
    }
}
