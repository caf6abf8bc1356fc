package lib.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens web and store links for other apps.
 */
public class AppLinkHelper {

    /** The store page of packageName: baseUrl (ending in "id=") followed by the package name. */
    public static String buildAppLink(String packageName, String baseUrl) {
        return baseUrl + packageName;
    }

    /** Opens url in whatever app handles it; with none installed, nothing opens. */
    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AppLinkHelper", "no app opens " + url);
        }
    }
}
