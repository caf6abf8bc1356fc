package ads.consent.res;

import com.velvatra.files.explorer.boost.clean.R;

/**
 * The consent screens' array resources, handed on to the app's R values of the same names.
 */
public final class ArrayRes {
    public static final int consent_options = R.array.consent_options;
}
