/*
 * Shows the detailed consent screen. It sets a checkbox from the stored choice, lists link strings
 * drawn with an underline, and has back and save buttons. Taps on the list and buttons go to the
 * hosting activity through ConsentOptionsListener, and the back and save callbacks carry the
 * checkbox state. The host has to implement that interface, because the fragment casts the
 * activity to it.
 */
package com.adsdk.android.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.adsdk.android.ads.amazon.AdEventReporter;

import ads.consent.res.ArrayRes;
import ads.consent.res.IdRes;
import ads.consent.res.LayoutRes;

/**
 * This screen shows the second option (more) of the consent form.
 * It allows the user to make a consent choice, or back out and
 * return to the parent fragment in order to make a choice there instead.
 */
public class ConsentOptionsFragment extends Fragment {
    /**
     * The simple class name is used both to look up an existing instance and to name the back
     * stack entry.
     */
    static final String fragmentTag = ConsentOptionsFragment.class.getSimpleName();

    private ConsentOptionsListener listener;
    private AppCompatCheckBox checkBox;

    public static ConsentOptionsFragment newInstance() {
        return new ConsentOptionsFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that does not implement the interface throws ClassCastException here. This
        // callback comes after onCreateView but before any user click, so the listener is set
        // before the click handlers can use it.
        listener = (ConsentOptionsListener) getActivity();

        AdEventReporter.logEvent("show_sdk_consent_option", null);
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.consent_options, container, false);

        SharedPreferences sharedPreferences = ConsentPreferences.getInstance(view.getContext()).getPreferences();
        // The missing-key default here is YES, not UNKNOWN as elsewhere, so a fresh install starts
        // with the box checked.
        int customConsent = sharedPreferences.getInt(ConsentPreferences.PREF_CUSTOM_CONSENT, ConsentPreferences.CONSENT_OPTION_YES);

        // A stored 0 unchecks the box, while 1, -1 or a missing key check it.
        boolean checkBoxState = customConsent == ConsentPreferences.CONSENT_OPTION_YES || customConsent == ConsentPreferences.CONSENT_OPTION_UNKNOWN;
        checkBox = view.findViewById(IdRes.consent_checkbox);
        checkBox.setChecked(checkBoxState);

        AppCompatTextView descriptionText = view.findViewById(IdRes.description_text);
        // LinkMovementMethod lets link spans in the description text respond to taps.
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

        ListView choiceList = view.findViewById(IdRes.choice_list);
        final ChoiceAdapter<String> adapter = new ChoiceAdapter<>(view.getContext(),
                LayoutRes.choice_item,
                getResources().getStringArray(ArrayRes.consent_options));
        choiceList.setAdapter(adapter);
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String item = adapter.getItem(position);
                // The string shown in the list is passed on as the URL, and ConsentActivity opens
                // it with ACTION_VIEW.
                listener.onLinkClicked(item);
            }
        });

        view.findViewById(IdRes.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ConsentActivity ignores this state and simply handles it as a back press.
                listener.onBackRequested(checkBox.isChecked());
            }
        });

        view.findViewById(IdRes.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSaveClicked(checkBox.isChecked());
            }
        });

        return view;
    }

    interface ConsentOptionsListener {
        void onLinkClicked(final String link);
        void onBackRequested(final boolean consentState);
        void onSaveClicked(final boolean consentState);
    }

    /**
     * The type parameter is named String, which hides java.lang.String inside this class, so
     * getItem's result is cast to CharSequence below.
     */
    static class ChoiceAdapter<String> extends ArrayAdapter<String> {

        ChoiceAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
        }

        @NonNull @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The cast assumes the root of the choice_item layout is an AppCompatTextView.
            AppCompatTextView textView = (AppCompatTextView) view;

            SpannableString text = new SpannableString((CharSequence) getItem(position));
            // The span runs from 0 to the text length, so each whole item is underlined.
            text.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(text);
            return view;
        }
    }
}
