/*
 * Shows the consent options screen: a checkbox preset from the stored choice and a list of
 * service-provider entries drawn underlined. The hosting activity must implement
 * ConsentOptionsListener, and the fragment forwards every interaction to it. Tapping a list entry
 * passes that entry's string to onLinkClicked as a URL, while the back and save buttons pass the
 * current checkbox state to onCancelClicked and onSaveClicked. The fragment itself never writes to
 * preferences.
 */
package com.velvatra.files.explorer.boost.clean.module.gdpr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.velvatra.files.explorer.boost.clean.R;

import app.util.EventLogger;

public class ConsentOptionsFragment extends Fragment {

	interface ConsentOptionsListener {
		void onLinkClicked(final String url);
		void onSaveClicked(final boolean isChecked);
		void onCancelClicked(final boolean isChecked);
	}

	static final String TAG = ConsentOptionsFragment.class.getSimpleName();

	private ConsentOptionsListener listener;

	private AppCompatCheckBox consentCheckBox;


	public static ConsentOptionsFragment newInstance() {
		return new ConsentOptionsFragment();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the host does not implement the interface; it runs
		// after onCreateView, which works because the click handlers read the listener only when
		// clicked.
		listener = (ConsentOptionsListener) getActivity();
		EventLogger.logEvent3(getActivity(), "show_sdk_consent_option");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.layout_options_dialog, container, false);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
		// The default is 1 here, unlike -1 elsewhere, so a missing key shows as checked, and so
		// does a stored -1; only a stored 0 leaves the box unchecked.
		final int value = preferences.getInt("pref_custom_consent_string", 1);
		final boolean isConsentChecked = (value == 1 || value == -1); // Approve for -1 (unknown) on options UI

		consentCheckBox = view.findViewById(R.id.consent_checkbox);
		consentCheckBox.setChecked(isConsentChecked);

		/* Show click link(s) for service_providers */
		final AppCompatTextView learnMore = view.findViewById(R.id.service_providers_note);
		// LinkMovementMethod makes the links in the note's text respond to taps.
		learnMore.setMovementMethod(LinkMovementMethod.getInstance());

		final ListView listView = view.findViewById(R.id.vendors_list);
		// Each service_providers entry is both the text shown in its row and the URL it opens.
		final UnderlinedArrayAdapter<String> adapter = new UnderlinedArrayAdapter<>(view.getContext(), R.layout.service_provider_item, getResources().getStringArray(R.array.service_providers));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String url = adapter.getItem(position);
				listener.onLinkClicked(url);
			}
		});

		final View backButton = view.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checkbox state is passed along here, but the activity's cancel handler does
				// not use it.
				listener.onCancelClicked(consentCheckBox.isChecked());
			}
		});

		final View saveButton = view.findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onSaveClicked(consentCheckBox.isChecked());
			}
		});

		return view;
	}


	/**
	 * This adapter underlines each row's whole text; it assumes the row layout's root is an
	 * AppCompatTextView and that the items are CharSequences, because both casts fail otherwise.
	 */
	class UnderlinedArrayAdapter<T> extends ArrayAdapter<T> {

		UnderlinedArrayAdapter(Context context, @NonNull int resource, T[] objects) {
			super(context, resource, objects);
		}

		@NonNull
		@Override
		public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			final AppCompatTextView textView = (AppCompatTextView) view;
			final SpannableString spannableString = new SpannableString((CharSequence) getItem(position));
			final Spanned underlinedString = spannableString;
			// The span runs from 0 to the item's length, so the full label is underlined, and it
			// replaces the plain text set by the superclass.
			spannableString.setSpan(new UnderlineSpan(), 0, underlinedString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(spannableString);
			return view;
		}
	}
}
