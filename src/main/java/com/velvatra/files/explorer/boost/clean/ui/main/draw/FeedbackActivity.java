/*
 * Lets the user type feedback and send it by email through a system chooser. onCreate must run
 * before a send: it builds the subject from the country name, device maker, model, OS release and
 * app name with version, and loads the recipients from a string array. initUi binds the input
 * field and the back and done buttons. Tapping done packs recipients, subject and text into an
 * ACTION_SEND intent.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.R;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.safedk.android.utils.Logger;

import app.util.AndroidUtils;

public class FeedbackActivity extends BasePermissionActivity implements
        View.OnClickListener{

    private EditText feedbackInput;
    /**
     * Both set in onCreate and read only by sendFeedbackEmail.
     */
    private String[] emailRecipients;

    private String subject;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initUi() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_done).setOnClickListener(this);

        feedbackInput = (EditText) findViewById(R.id.et_feedback);

    }

    @Override
    public void onClick(View view) {
        // Ids other than done and back fall through with no action.
        switch (view.getId()) {
            case R.id.iv_done:
                sendFeedbackEmail();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void sendFeedbackEmail() {

        // Any exception while building or starting the intent is printed and swallowed, so a
        // failed send leaves the screen open with no message to the user.
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailRecipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            Editable feedback = feedbackInput.getText();
            // A null editable becomes an empty string, and a newline is always appended, so typed
            // text "Hi" is sent as "Hi\n".
            String strFeedback = (feedback == null ? "" : feedback.toString()) + "\n";
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strFeedback);

            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(this, Intent.createChooser(emailIntent, getResources().getString(R.string.choose_email_client)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Upper-cases only the first character.
    private String capitalize(String capString){
        // Input must be non-empty, since charAt(0) on an empty builder throws; "maker" becomes
        // "Maker".
        StringBuilder capBuilder = new StringBuilder(capString);
        capBuilder.setCharAt(0, Character.toUpperCase(capBuilder.charAt(0)));
        return capBuilder.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String countryName = AndroidUtils.getCountryName(this);
        String deviceInfo = capitalize(Build.MANUFACTURER) + "/" + Build.MODEL + "/"+ Build.VERSION.RELEASE;
        String appInfo = getString(R.string.app_name)+ " V1.2.6";

        // Example subject: "Country/Maker/Model/13/AppName V1.2.6".
        subject = countryName + "/" + deviceInfo + "/" + appInfo;
        emailRecipients = getResources().getStringArray(R.array.feedback_recipients);
    }

    /**
     * Logs the call, then starts the activity unless the intent is null, in which case it does
     * nothing.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        activity.startActivity(intent);
    }
}
