package ads.consent.res;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * The consent screens' layout resources, handed on to the app's R values of the same names.
 */
public final class LayoutRes {
    public static final int choice_item = R.layout.choice_item;
    public static final int consent_activity = R.layout.consent_activity;
    public static final int consent_options = R.layout.consent_options;
    public static final int consent_privacy = R.layout.consent_privacy;
}
