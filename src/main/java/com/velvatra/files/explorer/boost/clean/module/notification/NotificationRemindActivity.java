/*
 * Shows a small pop-up window pinned to the top of the screen for one out-of-app scene. The
 * intent's notificationtype picks the message, button label and icon, and the pkg_name extra fills
 * package-specific messages. The action and more buttons open the scene's screen through
 * ActivityNavigator and close the pop-up, while the close icon only closes it. A new intent for a
 * running instance rebinds the content in place.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.utils.ScreenUtils;

import app.util.AppUtil;
import app.util.DensityUtils;

import java.lang.ref.WeakReference;

public class NotificationRemindActivity extends Activity implements View.OnClickListener {

    private ImageView iconView;
    private ImageView closeView;
    private TextView messageView;
    private TextView actionView;
    private int notificationType;
    private String packageName;
    /**
     * Set in onCreate and cleared in onDestroy; because it is weak, it does not keep a finished
     * activity in memory.
     */
    public static WeakReference<Activity> activityRef;

    /**
     * Left empty so the back key cannot dismiss the pop-up; only the buttons close it.
     */
    @Override
    public void onBackPressed() {
    }


    private void configureWindow() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        // Width is the screen width minus 8 dp, e.g. 1080 px on a 3x density screen gives 1080 -
        // 24 = 1056 px.
        int width = ScreenUtils.getScreenWidth(this) - DensityUtils.dpToPx(getApplicationContext(), 8F);
        attributes.width = width;
        // -2 is WRAP_CONTENT.
        getWindow().setLayout(width, -2);
        getWindow().setAttributes(attributes);
        getWindow().setFlags(32, 32);
    }

    private void bindContent(String packageName) {
        // notificationType must be a valid ordinal, or convertToType throws. Scenes without a
        // case, such as DEF_MAIN and JUNK_SIZE, leave the layout's own text and icon.
        OutOfAppScene outOfAppScene = OutOfAppScene.convertToType(notificationType);
        switch (outOfAppScene) {
            case JUNK_CLEAN: {
                messageView.setText(Html.fromHtml(getResources().getString(R.string.junk_clean_size)));
                actionView.setText(R.string.clean_now);
                iconView.setImageResource(R.drawable.ic_scan_memory);
                break;
            }
            case NOTI_CLEAN: {
                messageView.setText(Html.fromHtml(getResources().getString(R.string.noti_clean)));
                actionView.setText(R.string.clean_now);
                iconView.setImageResource(R.drawable.ic_memory_boost);
                break;
            }
            case NOTI_CLEAN2: {
                messageView.setText(Html.fromHtml(getResources().getString(R.string.noti_clean_2)));
                actionView.setText(R.string.clean_now);
                iconView.setImageResource(R.drawable.ic_memory_boost);
                break;
            }
            case NOTI_CLEAN_30: {
                messageView.setText(Html.fromHtml(getResources().getString(R.string.noti_clean_30)));
                actionView.setText(R.string.clean_now);
                iconView.setImageResource(R.drawable.ic_memory_boost);
                break;
            }
            case VIRUS: {
                // With no stored time the message says 1 day. Otherwise dayTime is the number of
                // whole days since that time, truncated: 60 hours gives 2. The count both picks
                // the plural form and fills the message.
                long lastTime = PreferenceStore.getInstance().getLong("pref_last_virus_time", 0L);
                int dayTime;
                if (lastTime == 0) {
                    dayTime = 1;
                } else {
                    dayTime = (int) ((System.currentTimeMillis() - lastTime) / (24 * 60 * 60 * 1000));
                }
                messageView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.virus_out, dayTime, dayTime)));
                actionView.setText(R.string.antivirus_scan);
                iconView.setImageResource(R.drawable.ic_virus);
                break;
            }
            case VIRUS_ADD_PKG: {
                // Formats the raw package name into the message, unlike UNINSTALLED_REMOVE_PKG
                // below, which looks up the app label.
                messageView.setText(Html.fromHtml(getResources().getString(R.string.app_update, packageName)));
                actionView.setText(R.string.antivirus_scan);
                iconView.setImageResource(R.drawable.ic_virus_update);
                break;
            }
            case UNINSTALLED_REMOVE_PKG: {
                String appLabel = AppUtil.getAppLabel(getApplicationContext(), packageName);
                messageView.setText(Html.fromHtml(getResources().getString(R.string.uninstalled_clean, appLabel)));
                actionView.setText(R.string.clean_up);
                iconView.setImageResource(R.drawable.ic_trash_can);
                break;
            }
            default:
                break;
        }
    }

    public void initViews() {
        // The app's own id is the default package; when an intent exists, the pkg_name extra
        // replaces it.
        packageName = getString(R.string.my_app_id);
        if (getIntent() != null) {
            // A RuntimeException from reading extras is logged, and notificationType keeps its
            // previous value, which is 0 for a new instance.
            try {
                notificationType = getIntent().getIntExtra("notificationtype", OutOfAppScene.DEF_MAIN.ordinal());
                getIntent().getIntExtra("pop_up_count", 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            packageName = getIntent().getStringExtra("pkg_name");
        }
        iconView = (ImageView) findViewById(R.id.icon_image_view);
        closeView = (ImageView) findViewById(R.id.close_image_view);
        messageView = (TextView) findViewById(R.id.message_text_view);
        actionView = (TextView) findViewById(R.id.clean_button);

        closeView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        findViewById(R.id.more_button).setOnClickListener(this);
        // Runs last because bindContent writes to the views found above.
        bindContent(packageName);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.close_image_view: {
                finish();
                break;
            }
            case R.id.more_button:
            case R.id.clean_button: {
                // Both buttons lead to the same destination for the scene, then the pop-up closes.
                ActivityNavigator.openFromNotificationType(this, notificationType);
                finish();
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cancel also runs in onNewIntent, so notification 101 is removed each time the
        // pop-up opens or is re-launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(101);
        }
        // Window features must be requested before setContentView, and configureWindow and
        // initViews need the inflated content, so this order is required.
        requestWindowFeature(1);
        setContentView(R.layout.activity_out_app_notification);
        configureWindow();
        initViews();
        activityRef = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is emptied and dropped so no later reader reaches this destroyed
        // instance.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so initViews below reads its extras
        // instead of the first intent's.
        setIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancel(101);
        }
        initViews();
    }
}
