/*
 * Shows the first consent screen. It shows a privacy message formatted with the app's name, or a
 * default name when that is empty, and has accept and more buttons. Button taps go to the host
 * through PrivacyListener, which the host activity has to implement. When the activity is created,
 * it reports a show event.
 */
package com.adsdk.android.ads.consent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.adsdk.android.ads.amazon.AdEventReporter;
import com.adsdk.android.ads.amazon.ConnectivityChecker;

import ads.consent.res.IdRes;
import ads.consent.res.LayoutRes;
import ads.consent.res.StringRes;

/**
 * This screen shows the first option of the consent form.
 * It allows the user accept the privacy policy of the app,
 * or proceed to the next option (more).
 */
public class ConsentPrivacyFragment extends Fragment {

    /**
     * ConsentActivity uses this tag when it adds the fragment.
     */
    public static final String fragmentTag = ConsentPrivacyFragment.class.getSimpleName();

    private PrivacyListener listener;

    public static ConsentPrivacyFragment newInstance() {
        return new ConsentPrivacyFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This callback comes after onCreateView but before any user click, so the listener is set
        // in time, and a host that does not implement PrivacyListener throws ClassCastException
        // here.
        listener = (PrivacyListener) getActivity();

        AdEventReporter.logEvent("show_sdk_consent_privacy", null);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.consent_privacy, container, false);

        String defaultName = getString(StringRes.default_app_name);
        String appName = ConnectivityChecker.getAppName(view.getContext());
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the default
        // name.
        String selectedName = TextUtils.isEmpty(appName) ? defaultName : appName;
        AppCompatTextView textView = view.findViewById(IdRes.privacy_text);
        // selectedName fills the argument of the privacy_policy_format string.
        textView.setText(String.format(getString(StringRes.privacy_policy_format), selectedName));

        view.findViewById(IdRes.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAcceptClicked();
            }
        });

        view.findViewById(IdRes.more_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClicked();
            }
        });

        return view;
    }

    /**
     * ConsentActivity implements this: accept stores YES and closes, and more opens the options
     * screen on the back stack.
     */
    interface PrivacyListener {
        void onMoreClicked();

        void onAcceptClicked();
    }
}
