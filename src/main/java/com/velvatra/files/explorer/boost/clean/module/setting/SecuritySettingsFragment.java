/*
 * Builds the security settings screen from an XML preference resource. The call reminder checkbox
 * is shown only when call results are enabled, and the virus section only when the antivirus
 * engine is available. Turning on the reminder walks a chain of phone-permission and overlay
 * checks: any missing permission stores false and starts a request, whose answer comes back
 * through the callbacks for code 1002 or through onActivityResult for code 1992. The virus flow
 * goes from a checking dialog to a result dialog and, when a new library is reported, to a
 * progress dialog driven by the engine's update callbacks. Several paths cast the host to
 * BasePermissionActivity, so the fragment must be hosted by one.
 */
package com.velvatra.files.explorer.boost.clean.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.avl.engine.AVLCheckUpdate;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.antivirus.AntivirusActivity;
import com.velvatra.files.explorer.boost.clean.module.antivirus.util.WhitelistChecker;
import com.velvatra.files.explorer.boost.clean.module.call.util.CallResultHelper;
import com.velvatra.files.explorer.boost.clean.permission.PermissionGroups;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.NoticeHelper;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import java.util.Arrays;
import java.util.List;

import app.util.DeviceUtils;
import app.util.EventLogger;

public class SecuritySettingsFragment extends PreferenceFragment implements PermissionHelper.PermissionCallbacks {

    /**
     * Found in onCreate and kept in step with the stored value by saveCallReminderState, which
     * allows it to be null.
     */
    private CheckBoxPreference callReminderPref;

    /**
     * Asks for confirmation first. If an earlier denial was recorded as permanent, it shows an
     * error toast and opens app settings instead of a system prompt. Otherwise it requests the
     * phone group with code 1002, and the answer returns through onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        DialogUtils.showConfirmDialog(getActivity(), new DialogUtils.ActionListener() {
            @Override
            public void onConfirm() {
                if (PreferenceStore.getInstance().getBoolean("boolean_phone_perm_permanently_denied", false)) {
                    NoticeHelper.getInstance().showErrorToast(getActivity(), 1006);
                    PermissionHelper.openAppSettingsFragment(SecuritySettingsFragment.this);
                } else {
                    PermissionHelper.requestFragmentPermissions(SecuritySettingsFragment.this, 1002, PermissionGroups.PHONE_PERMISSIONS);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void refresh() {
    }

    /**
     * Shows a non-cancelable dialog whose message carries the given version. With success it uses
     * the update-available title and a details button that starts runVirusDbUpdate; with false it
     * uses the no-update title and an OK button that opens AntivirusActivity. Either button closes
     * the dialog.
     */
    private void showUpdateResultDialog(boolean success, String version) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String message = activity.getResources().getString(R.string.pref_virus_update_deliver_success, version);

        int titleResId;
        int buttonResId;
        if (success) {
            titleResId = R.string.pref_virus_update_success_title;
            buttonResId = R.string.av_virus_update_details;
        } else {
            titleResId = R.string.pref_virus_update_none_title;
            buttonResId = R.string.action_ok;
        }

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pref_virus_update_result_dialog, null);
        final AlertDialog updateResultDialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();

        ((TextView)rootView.findViewById(R.id.tv_title)).setText(titleResId);
        ((TextView)rootView.findViewById(R.id.tv_message)).setText(message);
        final TextView buttonYes = (TextView)rootView.findViewById(R.id.tv_btn_yes);
        buttonYes.setText(buttonResId);
        ((TextView)rootView.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateResultDialog.dismiss();
            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (success) {
                    runVirusDbUpdate();
                } else {
                    Intent intent = new Intent(getActivity(), AntivirusActivity.class);
                    startActivity(intent);
                }
                updateResultDialog.dismiss();
            }
        });

        updateResultDialog.setCancelable(false);
        // A finishing or detached activity cannot show a dialog, so showing is skipped then, and
        // any exception from show is swallowed.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } try {
            updateResultDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Writes one value to both the checkbox and the stored key so that the screen and
     * PreferenceStore agree; the store is written even when the checkbox is null.
     */
    private void saveCallReminderState(boolean state) {
        if (callReminderPref != null) {
            callReminderPref.setChecked(state);
        }
        PreferenceStore.getInstance().putBoolean("pref_key_call_to_remind", state);
    }

    /**
     * Downloads the virus library behind a non-cancelable progress dialog; its cancel button stops
     * the engine update before closing. Progress values from the engine go straight into the bar.
     */
    private void runVirusDbUpdate() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pref_virus_update_dialog, null);
        final AlertDialog progressDialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();
        rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVLEngine.stopUpdate();
                progressDialog.dismiss();
            }
        });
        final ProgressBar progressBar = (ProgressBar)rootView.findViewById(com.facebook.R.id.progress_bar);
        progressDialog.setCancelable(false);
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
        }
        AVLEngine.update(new AVLUpdateCallback() {

            @Override
            public void updateStart() {
            }

            @Override
            public void updateProgress(int progress) {
                progressBar.setProgress(progress);
            }

            // When the engine finishes, the result dialog is shown with the engine's current
            // database version and false, so its button leads to AntivirusActivity. A positive
            // result logs success, a negative one logs failure, and zero logs nothing.
            @Override
            public void updateEnd(int result) {
                // The fragment may be detached by the time this callback arrives, and without an
                // activity no dialog can be built.
                if (getActivity() == null) {
                    return;
                }
                showUpdateResultDialog(false, AVLEngine.getVirusDatabaseVersion());
                if (result > 0) {
                    EventLogger.logEvent(getActivity(), "virus_update_success");
                } else if (result < 0) {
                    EventLogger.logEvent(getActivity(), "virus_update_fail");
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Asks the engine whether a newer virus library exists while a cancelable checking dialog is
     * shown.
     */
    private void checkVirusDbUpdate() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pref_virus_checking_update_dialog, null);
        final AlertDialog checkingDialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();
        rootView.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkingDialog.dismiss();
            }
        });
        checkingDialog.setCancelable(false);
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                checkingDialog.show();
            } catch (Exception e) {
            }
        }
        AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckStart() {
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate checkUpdate) {
                if (getActivity() == null) {
                    return;
                }
                // If the user has already closed the checking dialog, the result is dropped, so
                // cancel also stops the flow here. A virusLibUpdate of 1 means a new library: the
                // dialog shows that version and offers the update. Any other value shows the
                // installed version. Only 1 and -1 are logged.
                if (checkUpdate != null && checkingDialog.isShowing()) {
                    boolean hasNewLib = checkUpdate.virusLibUpdate == 1;
                    String version = hasNewLib ? checkUpdate.virusLibVersion : AVLEngine.getVirusDatabaseVersion();
                    showUpdateResultDialog(hasNewLib, version);
                    if (checkUpdate.virusLibUpdate == 1) {
                        EventLogger.logEvent(getActivity(), "virus_check_update_success");
                    } else if (checkUpdate.virusLibUpdate == -1) {
                        EventLogger.logEvent(getActivity(), "virus_check_update_fail");
                    }
                    checkingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs after the checkbox click. The checks go in order: phone permission, then overlay access
     * on MIUI, then overlay access on Q and later. The first one missing switches the reminder off
     * and starts a request. When all are present, the checkbox's current state is stored.
     */
    private void onCallReminderToggled() {
        if(!PermissionHelper.hasPermissions(getActivity(), PermissionGroups.PHONE_PERMISSIONS)) {
            saveCallReminderState(false);
            requestCallPermission();
        } else if (DeviceUtils.isMiuiDevice() && !DeviceUtils.canDrawOverlays(getActivity())) {
            saveCallReminderState(false);
            requestMissingPermissions();
        } else if(!isPreAndroidQ() && !PermissionHelper.canDrawOverlays(getActivity())) {
            saveCallReminderState(false);
            requestMissingPermissions();
        } else {
            saveCallReminderState(callReminderPref != null && callReminderPref.isChecked());
        }
    }

    /**
     * On MIUI without overlay access it calls requestStorageAccess and then postOverlayCheck with
     * no delay. Otherwise, on Q or later without overlay access, it calls requestOverlayPermission
     * and then postStorageCheck. In any other case it does nothing.
     */
    private void requestMissingPermissions() {
        if (DeviceUtils.isMiuiDevice() && !DeviceUtils.canDrawOverlays(getActivity())) {
            ((BasePermissionActivity)getActivity()).requestStorageAccess();
            ((BasePermissionActivity)getActivity()).postOverlayCheck(0L);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !PermissionHelper.canDrawOverlays(getActivity())) {
            ((BasePermissionActivity)getActivity()).requestOverlayPermission();
            ((BasePermissionActivity)getActivity()).postStorageCheck(0L);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // After the phone group is granted, the reminder is checked again; if the host still
        // cannot show the call tip, the remaining requests start.
        if (requestCode == 1002) {
            if (!isCallPermissionGranted()) {
                requestMissingPermissions();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if(requestCode == 1002) {
            // The flag is stored when the permanent-denial check returns true; requestCallPermission
            // reads it on the next attempt. The reminder is turned off in either case.
            if (PermissionHelper.isPermanentlyDeniedFragment(this, Arrays.asList(PermissionGroups.PHONE_PERMISSIONS))) {
                PreferenceStore.getInstance().putBoolean("boolean_phone_perm_permanently_denied", true);
            }

            saveCallReminderState(false);
        }
    }

    /**
     * Not a pure query: it stores the host's tryShowCallTip answer as the reminder state and
     * returns the same value. A host that is not a BasePermissionActivity gives false.
     */
    public boolean isCallPermissionGranted() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof BasePermissionActivity
                && ((BasePermissionActivity)activity).tryShowCallTip()) {
            saveCallReminderState(true);
            return true;
        }
        saveCallReminderState(false);
        return false;
    }

    boolean isPreAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1992 is handled like a phone grant: it checks again and continues the request
        // chain.
        if (requestCode == 1992) {
            if (!isCallPermissionGranted()) {
                requestMissingPermissions();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_security_settings);
        PreferenceCategory generalCategory = (PreferenceCategory)findPreference("pref_key_general");

        callReminderPref = (CheckBoxPreference)findPreference("pref_key_call_to_remind");
        boolean isCallResultEnabled =
                CallResultHelper.isCallResultEnabled(getActivity());
        if (isCallResultEnabled) {
            generalCategory.addPreference(callReminderPref);
            // The stored value, which defaults to true, is shown only when the host reports all
            // required permissions. Otherwise the box starts unchecked and the store is left
            // unchanged.
            if (((BasePermissionActivity)getActivity()).hasRequiredPermissions()) {
                callReminderPref.setChecked(PreferenceStore.getInstance().getBoolean("pref_key_call_to_remind", true));
            } else {
                callReminderPref.setChecked(false);
            }
            callReminderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onCallReminderToggled();
                    // Returning false lets the framework's normal click handling go on.
                    return false;
                }
            });
        } else {
            generalCategory.removePreference(callReminderPref);
        }

        PreferenceCategory securityCategory = (PreferenceCategory)findPreference("pref_key_security");

        boolean isAntivirusAvailable = WhitelistChecker.isAvailable();
        if (isAntivirusAvailable) {
            getPreferenceScreen().addPreference(securityCategory);
            findPreference("pref_key_update_virus_db").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    checkVirusDbUpdate();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
            CheckBoxPreference updateReportPref = (CheckBoxPreference)findPreference("pref_key_security_report");
            updateReportPref.setChecked(PreferenceStore.getInstance().getBoolean("pref_key_security_report", true));
            // Copies the new value into PreferenceStore under the same key, and returning true
            // lets the checkbox accept it.
            updateReportPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PreferenceStore.getInstance().putBoolean("pref_key_security_report", (Boolean) newValue);
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(securityCategory);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw results to PermissionHelper, with this fragment as the receiver of the
        // permission callbacks.
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }
}
