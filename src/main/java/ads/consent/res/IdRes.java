package ads.consent.res;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * The consent screens' id resources, handed on to the app's R values of the same names.
 */
public final class IdRes {
    public static final int accept_button = R.id.accept_button;
    public static final int back_button = R.id.back_button;
    public static final int choice_list = R.id.choice_list;
    public static final int consent_checkbox = R.id.consent_checkbox;
    public static final int description_text = R.id.description_text;
    public static final int fragment_container = R.id.fragment_container;
    public static final int more_button = R.id.more_button;
    public static final int privacy_text = R.id.privacy_text;
    public static final int save_button = R.id.save_button;
}
