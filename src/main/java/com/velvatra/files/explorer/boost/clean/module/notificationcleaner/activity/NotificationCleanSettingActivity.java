/*
 * Guides the user to grant notification listener access and leaves as soon as access is detected.
 * On creation it starts a self-rescheduling check through AccessCheckHandler. Each check either
 * opens NotificationCleanActivity, starts NotificationMonitorService on API 18 and later, and
 * finishes, or queues itself again. The grant button logs an event, shows a toast and opens the
 * system listener settings, while the polling keeps running and notices the grant whenever the
 * next check fires. initUi plays an intro animation after 200 ms, and when it ends the button's
 * mask effect starts; onBeforeDestroy removes queued checks and stops the animation.
 */
package com.velvatra.files.explorer.boost.clean.module.notificationcleaner.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.R;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.module.notificationcleaner.service.NotificationMonitorService;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.NoticeHelper;
import com.velvatra.files.explorer.boost.clean.view.CommonMaskView;

import java.lang.ref.WeakReference;

import app.util.EventLogger;

public class NotificationCleanSettingActivity extends BasePermissionActivity implements View.OnClickListener {

    private LottieAnimationView animationView;
    /**
     * Built in the field initialiser, so scheduleCheck is usable from onCreate before the layout
     * exists.
     */
    private AccessCheckHandler mHandler4 = new AccessCheckHandler(this) ;
    private CommonMaskView maskView;

    // Polls until notification listener access has been granted
    private static class AccessCheckHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the activity. Once the activity
         * is collected, no new message is queued and the loop ends.
         */
        private WeakReference<NotificationCleanSettingActivity> activityRef;

        public AccessCheckHandler(NotificationCleanSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NotificationCleanSettingActivity testActivity = activityRef.get();
            // what == 0 is the only message this handler is sent, by scheduleCheck.
            if (testActivity != null && msg.what == 0) {
                if (NotificationCleaner.getInstance().isListenerEnabled(testActivity)) {
                    EventLogger.logEvent3(testActivity, "auth_actual_notification_access_open");
                    testActivity.openScreen(NotificationCleanActivity.class);
                    if (Build.VERSION.SDK_INT >= 18) {
                        NotificationMonitorService.startMonitor(testActivity);
                    }
                    testActivity.finish();
                } else {
                    // The check re-arms every 50 ms only while access is still off.
                    testActivity.scheduleCheck(50);
                }
            }
        }
    }

    /**
     * The hasMessages guard keeps at most one check queued. Calls from both onCreate and
     * handleMessage therefore never double the polling rate.
     */
    private void scheduleCheck(long time) {
        if (!mHandler4.hasMessages(0)) {
            mHandler4.sendEmptyMessageDelayed(0, time);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();

        // Removing every message stops the polling loop, which would otherwise keep running until
        // access is granted.
        mHandler4.removeCallbacksAndMessages(null);
        if (animationView != null) {
            animationView.removeAllAnimatorListeners();
            animationView.cancelAnimation();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_notification_clean_setting;
    }

    @Override
    public void initUi() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        final View grantView = findViewById(R.id.grant_button_layout);
        grantView.setOnClickListener(this);

        TextView txtRight = grantView.findViewById(R.id.btn_id);
        txtRight.setText(R.string.notification_clean_setting_start_now);

        maskView = grantView.findViewById(R.id.mask_view);
        maskView.setBackground(getResources().getDrawable(
                R.drawable.bg_light_blue_corner_15dp));
        maskView.setRippleColor(Color.argb(16, 41, 70, 210));

        animationView = findViewById(R.id.notification_clean_access_animation_view);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The animation can end after destruction; the destroyed flag keeps the mask from
                // starting then.
                if (destroyed) {
                    return;
                }
                maskView.scheduleStart();
            }
        });
        // The first play is delayed by 200 ms after the layout is set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.playAnimation();
            }
        }, 200L);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A delay of 0 runs the first check as soon as the main looper gets to it, so a user who
        // has already granted access moves straight on.
        scheduleCheck(0);
        EventLogger.logEvent3(this, "Auth_guide_notification_show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.grant_button_layout:
                EventLogger.logEvent3(this, "Auth_guide_notification_grant");
                // The toast text formats the app's name into its string.
                NoticeHelper.getInstance().showToast(
                        this,
                        getResources().getString(R.string.notification_clean_auth_granted_toast,
                                getResources().getString(R.string.app_name)));
                // Access is not read here; the polling handler picks up the change.
                NotificationCleaner.getInstance().openListenerSettings(this);
                break;
        }
    }
}
