/*
 * Shows a summary of a finished call, built from the extras of the intent that starts it, and
 * offers follow-up actions. bindCallInfo reads the type, duration and number extras into fields.
 * It turns the number into a "+" prefixed string through PhoneNumberHelper, looks up its region,
 * area and carrier, and fills the labels, using unknown strings when a lookup gives nothing. The
 * icon, title and duration views are used without null checks, so initUi must bind them before
 * bindCallInfo runs. Every button except settings starts its target, logs an event and finishes
 * the screen.
 */
package com.velvatra.files.explorer.boost.clean.module.call;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.EventLogger;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.module.call.util.CallResultData;
import com.velvatra.files.explorer.boost.clean.module.call.util.CallResultHelper;
import com.velvatra.files.explorer.boost.clean.module.call.util.PhoneNumberHelper;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.module.setting.SettingsActivity;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.ui.main.adapter.RecommendItem;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CallResultActivity extends BasePermissionActivity implements View.OnClickListener {

    private ImageView settingsButton;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView durationText;
    private TextView detailText;
    private TextView carrierText;
    /**
     * Becomes null when the intent has no number extra; formatNumber treats null the same as an
     * empty string.
     */
    private String phoneNumber = "";
    private int callType = 0;
    /**
     * Holds -1 when the intent has no duration extra, which tells bindCallInfo to leave the
     * duration label untouched.
     */
    private long callDuration = 0L;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_call_result;
    }

    /**
     * With an empty number the dialer opens with no data, so it shows a blank keypad. Any
     * exception while building or starting the intent is printed and swallowed.
     */
    private void dialNumber(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            if (!TextUtils.isEmpty(number)) {
                intent.setData(Uri.parse("tel:" + number));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startActivitySafely(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCallLog() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // This MIME type asks the system for its call history list. If nothing handles it,
            // startActivity throws and the catch below prints the error.
            intent.setType("vnd.android.cursor.dir/calls");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCallInfo() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.callType = intent.getIntExtra("type", 0);
            this.callDuration = intent.getLongExtra("duration", -1L);
            this.phoneNumber = intent.getStringExtra("number");
        }
        // A null or empty number gives "", and parseCallResult then returns an empty
        // CallResultData. State, country and operator then all show their unknown strings.
        String formatNumber = PhoneNumberHelper.formatNumber(this, phoneNumber);
        CallResultData callResultData = PhoneNumberHelper.parseCallResult(formatNumber);
        String state = callResultData.stateCode;
        if (TextUtils.isEmpty(state)) {
            state = getResources().getString(R.string.unknown_state);
        }

        String country = callResultData.countryCode;
        if (TextUtils.isEmpty(country)) {
            country = getResources().getString(R.string.unknown);
        }

        String name = callResultData.operator;
        if (TextUtils.isEmpty(name)) {
            name = getResources().getString(R.string.unknown_operator);
        }
        if (this.detailText != null) {
            // Shows the area description first and the region code second.
            detailText.setText(String.format("%s, %s", state, country));
        }
        if (this.carrierText != null) {
            carrierText.setText(String.format("MNO: %s", name));
        }
        // Types 0 and 2 both show the ended title and the formatted duration when one was passed;
        // type 2 uses the missed-call icon instead. Any other type shows the incoming icon, the
        // missed title and a fixed "00:00", ignoring the duration extra.
        if (this.callType == 0) {
            statusIcon.setImageResource(R.drawable.ic_call_outgoing);
            titleText.setText(R.string.call_ended);
            if (callDuration != -1L) {
                durationText.setText(CallResultHelper.formatDuration(callDuration));
            }
        } else if (this.callType == 2) {
            statusIcon.setImageResource(R.drawable.ic_call_missed);
            titleText.setText(R.string.call_ended);
            if (callDuration != -1L) {
                durationText.setText(CallResultHelper.formatDuration(callDuration));
            }
        } else {
            statusIcon.setImageResource(R.drawable.ic_call_incoming);
            titleText.setText(R.string.call_missed);
            durationText.setText(CallResultHelper.formatDuration(0L));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The show event is logged once per creation; onNewIntent rebinds without logging it
        // again.
        bindCallInfo();
        EventLogger.logEvent(this, "callasis_show");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // bindCallInfo reads getIntent(), so without setIntent a reused instance would redraw the
        // previous call's extras.
        setIntent(intent);
        bindCallInfo();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
    }

    @Override
    public void initUi() {
        ImageView backView = (ImageView) findViewById(R.id.main_top_bar_back);
        settingsButton = (ImageView) findViewById(R.id.main_top_bar_setting);
        backView.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        findViewById(R.id.call_button).setOnClickListener(this);
        findViewById(R.id.log_button).setOnClickListener(this);
        findViewById(R.id.more_tool_layout).setOnClickListener(this);

        statusIcon = (ImageView) findViewById(R.id.call_status_icon);
        titleText = (TextView) findViewById(R.id.title_text);
        durationText = (TextView) findViewById(R.id.call_duration);
        detailText = (TextView) findViewById(R.id.call_detail);
        carrierText = (TextView) findViewById(R.id.call_carrier);
        TextView detailView = (TextView) findViewById(R.id.detail_view);
        detailView.setOnClickListener(this);
        TextView detailTitle = (TextView) findViewById(R.id.detail_title);
        // Takes the first and only recommendation, so its random tip number is drawn again each
        // time initUi runs.
        detailTitle.setText(getRecommendItems().get(0).getText());
    }

    /**
     * Builds a one-item list whose junk tip gets a random count from 20 to 49. nextInt(30) gives 0
     * to 29, and the integer sum is formed before the string join, so 20 + 7 + "" becomes "27",
     * not "207".
     */
    public List<RecommendItem> getRecommendItems() {
        List<RecommendItem> items = new ArrayList();
        items.add(0, new RecommendItem(RecommendItem.RecommendType.JUNK, R.string.junk_files, Html.fromHtml(getString(R.string.call_junk_tip, 20 + new Random().nextInt(30) + "")), R.string.clean_now, R.drawable.ic_recommend_junk));
        return items;
    }

    @Override
    public void onClick(View v) {
        // Back, dial, call log, junk and more-tools all end with finish(). Only settings opens its
        // screen without finishing this one.
        switch (v.getId()) {
            case R.id.main_top_bar_back:
                finish();
                break;
            case R.id.call_button:
                dialNumber(phoneNumber);
                EventLogger.logEvent(appContext, "callasis_keypad");
                finish();
                break;
            case R.id.log_button:
                openCallLog();
                EventLogger.logEvent(appContext, "callasis_recent");
                finish();
                break;
            case R.id.detail_view:
                // The ordinal of the OutOfAppScene value is passed as the navigation type, so
                // reordering that enum changes which screen opens.
                ActivityNavigator.openFromNotificationType(appContext, OutOfAppScene.JUNK_CLEAN.ordinal());
                EventLogger.logEvent(appContext, "callasis_junk");
                finish();
                break;
            case R.id.more_tool_layout:
                ActivityNavigator.openFromNotificationType(appContext, OutOfAppScene.DEF_MAIN.ordinal());
                EventLogger.logEvent(appContext, "callasis_more");
                finish();
                break;

            case R.id.main_top_bar_setting:
                openScreen(SettingsActivity.class);
                break;
        }
    }
}
