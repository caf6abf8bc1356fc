package com.velvatra.files.explorer.boost.clean.app.util.access;

/**
 * Whether the browser may show every file (hidden and cache files too). Nothing in the app
 * grants full access, so it stays off and the visibility rules apply.
 */
public class AccessManager {
    private static final AccessManager INSTANCE = new AccessManager();
    private boolean fullAccess;

    public static AccessManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFullAccess() {
        return fullAccess;
    }
}
