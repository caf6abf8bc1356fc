package app.util;

import android.content.Context;

/**
 * The install channel: 10005 for an install from Google Play, 10006 for any other source.
 */
public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public int getChannelCode(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "com.android.vending".equals(installer) ? 10005 : 10006;
    }
}
