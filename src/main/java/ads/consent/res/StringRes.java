package ads.consent.res;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * The consent screens' string resources, handed on to the app's R values of the same names.
 */
public final class StringRes {
    public static final int default_app_name = R.string.default_app_name;
    public static final int no_browser_found = R.string.no_browser_found;
    public static final int privacy_policy_format = R.string.privacy_policy_format;
}
