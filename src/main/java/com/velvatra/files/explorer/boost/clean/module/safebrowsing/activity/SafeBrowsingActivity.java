/*
 * Runs a browsing home screen with a search bar, four site shortcut labels and an overflow menu.
 * Tapping the bar slides it up while a mask fades in and the title fades out. A search, a tap on
 * the mask or the back key slides it back. Searches and shortcut taps all go through
 * SafeBrowsingWebActivity.start, with either the typed keyword or a fixed site address. The slide
 * distance computed on expansion is shared state: the collapse animation and both alpha
 * calculations reuse it, and searchOpen decides whether back collapses the search or leaves the
 * screen.
 */
package com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.CleanUtils;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;

import lib.ui.widget.toast.ToastUtil;

import app.util.AndroidUtils;
import app.util.DensityUtils;

public class SafeBrowsingActivity extends BasePermissionActivity implements View.OnClickListener {
    private View searchBar, maskView;
    private TextView titleView;
    private EditText searchInput;
    private ImageView menuButton;
    private PopupWindow menuPopup;
    private LinearLayout contentLayout;
    /**
     * Negative translationY of the expanded search bar, recomputed on every tap of the bar; the
     * collapse animation starts from it and both update listeners divide by it.
     */
    private float slideDistance;
    /**
     * True from the start of the expand animation until collapseSearch runs; onBackPressed reads
     * it.
     */
    private boolean searchOpen;

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Dismissing before destruction keeps the popup window from staying attached to a
        // destroyed activity; the field is cleared only when the popup was showing.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    @Override
    public void initUi() {
        searchBar = findViewById(R.id.rl_search_bar);
        searchBar.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_content);
        titleView = findViewById(R.id.tv_title);
        searchInput = findViewById(R.id.et_input);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                }
                // Returns true for every editor action, so the input reports all actions as
                // handled, not only search.
                return true;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        maskView = findViewById(R.id.rl_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseSearch();
            }
        });
        menuButton = findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        findViewById(R.id.tv_google).setOnClickListener(this);
        findViewById(R.id.tv_facebook).setOnClickListener(this);
        findViewById(R.id.tv_youtube).setOnClickListener(this);
        findViewById(R.id.tv_amazon).setOnClickListener(this);
    }

    /**
     * Builds the overflow popup with a shortcut item and an exit item. If the inflater service is
     * unavailable, it returns an empty popup holding a plain View, so callers still get a non-null
     * PopupWindow.
     */
    private PopupWindow createMenuPopup(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return new PopupWindow(new View(this), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View view = layoutInflater.inflate(R.layout.popup_menu_shortcut_exit, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background together with focusable and outside-touchable lets a tap
        // outside the popup dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        TextView shortcutView = view.findViewById(R.id.tv_menu_shortcut);
        shortcutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanUtils.createShortcut(appContext);
                // The confirmation toast is shown only on API levels below O; newer versions get
                // no toast from this code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    ToastUtil.makeText(appContext, R.string.safe_browsing_toast_shortcut_created, Toast.LENGTH_SHORT).show();
                }
                popup.dismiss();
            }
        });
        TextView exitView = view.findViewById(R.id.tv_menu_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit closes the popup, hides the keyboard and finishes this screen.
                menuPopup.dismiss();
                AndroidUtils.hideSoftInput(appContext, exitView);
                finish();
            }
        });
        return popup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuPopup = createMenuPopup(this);
        // Creates the home-screen shortcut once per install; the preference flag is written after
        // the call, so later launches skip it.
        if (!PreferenceStore.getInstance().getBoolean("pref_safe_browsing_shortcut_created", false)) {
            CleanUtils.createShortcut(this);
            PreferenceStore.getInstance().putBoolean("pref_safe_browsing_shortcut_created", true);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_safe_browsing;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                performSearch();
                break;
            case R.id.iv_menu:
                // With no popup the method returns before reaching any other case.
                if (menuPopup != null) {
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    } else {
                        // Opens the popup below the menu button, shifted 156 dp left and 30 dp up,
                        // both converted to pixels.
                        menuPopup.showAsDropDown(menuButton, -DensityUtils.dpToPx((Context) appContext, 156.0f), -DensityUtils.dpToPx((Context) appContext, 30.0f));
                    }
                    break;
                } else {
                    return;
                }
            case R.id.rl_search_bar:
                // Distance to move the search bar up to just below the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Example: bar at Y 400 px, status bar 60 px and 8 dp equal to 24 px at
                    // density 3 give slideDistance = -(400 - 60 - 24) = -316.
                    slideDistance = -(searchBar.getY() - DensityUtils.getStatusBarHeight(this) - DensityUtils.dpToPx((Context) this, 8.0f));
                } else {
                    slideDistance = -searchBar.getY();
                }
                // A zero distance means the bar is already in place; the method returns without
                // marking search open, which also keeps the later divisions by slideDistance from
                // dividing by zero.
                if (slideDistance != 0) {
                    searchOpen = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(searchBar, "translationY", new float[]{0, slideDistance});
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            titleView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            // The keyboard is requested only after the content layout becomes
                            // visible, through a helper that waits for the input to be laid out.
                            AndroidUtils.showSoftInputWhenLaidOut(appContext, searchInput);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            maskView.setVisibility(View.VISIBLE);
                            // The mask becomes visible at alpha 0 so the update listener can fade
                            // it in from nothing.
                            maskView.setAlpha(0);
                        }
                    });
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Value moves from 0 to slideDistance, so the ratio runs from 0 to 1.
                            // Halfway, with slideDistance -316, value is -158, which makes the
                            // mask alpha 0.5 and the title alpha 0.5.
                            maskView.setAlpha(value / slideDistance);
                            titleView.setAlpha(1 - value / slideDistance);
                        }
                    });
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(200);
                    animator.start();
                    break;
                } else {
                    return;
                }
            case R.id.tv_amazon:
                SafeBrowsingWebActivity.start(this, "https://www.amazon.com/");
                break;
            case R.id.tv_facebook:
                SafeBrowsingWebActivity.start(this, "https://www.facebook.com/");
                break;
            case R.id.tv_google:
                SafeBrowsingWebActivity.start(this, "https://www.google.com/");
                break;
            case R.id.tv_youtube:
                SafeBrowsingWebActivity.start(this, "https://tw.youtube.com/");
                break;
        }
    }

    /**
     * Ignores an empty input. Otherwise it hides the keyboard, opens the web screen with the raw
     * keyword and posts collapseSearch 500 ms later on a Handler bound to the calling thread's
     * looper.
     */
    private void performSearch() {
        String keyword = searchInput.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            AndroidUtils.hideSoftInput(appContext, searchInput);
            SafeBrowsingWebActivity.start(this, keyword);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    collapseSearch();
                }
            }, 500);
        }
    }

    /**
     * Reverses the expansion by animating translationY from slideDistance back to 0. The ratio
     * falls from 1 to 0, so the mask fades out and the title fades back in. The title is shown at
     * alpha 0 and the content is hidden when the animation starts; the mask is hidden and the
     * input cleared when it ends.
     */
    private void collapseSearch() {
        AndroidUtils.hideSoftInput(this, searchInput);
        searchOpen = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(searchBar, "translationY", new float[]{slideDistance, 0});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                maskView.setAlpha(value / slideDistance);
                titleView.setAlpha(1 - value / slideDistance);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                maskView.setVisibility(View.GONE);
                searchInput.setText("");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                titleView.setVisibility(View.VISIBLE);
                titleView.setAlpha(0);
                contentLayout.setVisibility(View.GONE);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void onBackPressed() {
        // While search is open, back collapses it instead of leaving the screen.
        if (searchOpen) {
            collapseSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100, whatever the result code, it shows the result dialog and opens the
        // result screen.
        if (requestCode == 100) {
            showResultDialog(this, null);
            openScreen(SafeBrowsingResultActivity.class);
        }
    }

    /**
     * Shows the shortcut result dialog over the given activity and does nothing if the activity is
     * null or finishing. The Okay button dismisses it, and every dismissal, including a back-key
     * cancel, reaches the optional callback. Outside taps do not close it.
     */
    public static void showResultDialog(final Activity activity, final FileDialogs.DialogCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_safe_browsing_shortcut_result, null);
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(contentView)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            LottieAnimationView contentView2 = (LottieAnimationView) contentView.findViewById(R.id.lav_pause);
            contentView2.playAnimation();
            TextView textView = (TextView) contentView.findViewById(R.id.tv_speed);
            textView.setText(R.string.safe_browsing_shortcut_result_title);
            TextView textView2 = (TextView) contentView.findViewById(R.id.tv_okay);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
            // A second check at show time, because showing a dialog on a destroyed activity fails.
            if (!AndroidUtils.isActivityDestroyed(activity)) {
                dialog.show();
            }
        }
    }
}
