/*
 * Builds the home tab's three shortcut tiles (junk clean, antivirus, notification cleaner) and
 * three recommendation rows, and sends each tap to an ActivityNavigator screen after logging an
 * event. It also shows a notification count badge and hosts a banner ad unless the app is ad free.
 * initViews receives the root view and delegates to initViews2, which wires every view. The
 * fragment registers on the default EventBus in onCreate and unregisters in onFinish. Each
 * FileGroup event and each onStart recomputes the badge, and onFinish also detaches tile listeners
 * and destroys the ad controller.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.BannerAdController;
import com.velvatra.files.explorer.boost.clean.notification.manager.NotificationCleaner;
import com.velvatra.files.explorer.boost.clean.model.FileGroup;
import com.velvatra.files.explorer.boost.clean.utils.ActivityNavigator;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdFreeChecker;
import app.util.EventLogger;

public class MainFragment2 extends InjectableFragmentAlt implements View.OnClickListener,
        FileManagerActivity.BackPressHandler {

  /**
   * The tile roots are kept so clearClickListeners can detach their listeners later.
   */
  private View junkView;
  private View notificationView;
  private View antivirusView;
  /**
   * updateBadge dereferences this without a null check, so initViews2 must have run before onStart
   * or any FileGroup event reaches it.
   */
  private TextView badgeText;
  private CardView adCardView;
  private LinearLayout adContainer;
  /**
   * Stays null when the app is ad free or loadAd got a null root, which is why releaseAd and
   * resumeAd check it.
   */
  private BannerAdController adHelper;

  /**
   * All three tiles reuse one item layout, so iv_function_icon and tv_function_name are looked up
   * inside each tile's own root, not the fragment root, to reach the right copy.
   */
  private void initViews2(View root) {
    junkView = root.findViewById(R.id.rl_junk);
    ImageView ivJunk = junkView.findViewById(R.id.iv_function_icon);
    ivJunk.setImageResource(R.drawable.junk_cache);
    TextView tvJunk = junkView.findViewById(R.id.tv_function_name);
    tvJunk.setText(R.string.junk_clean);
    junkView.setOnClickListener(this);

    antivirusView = root.findViewById(R.id.rl_antivirus);
    ImageView ivAntivirus = antivirusView.findViewById(R.id.iv_function_icon);
    ivAntivirus.setImageResource(R.drawable.antivirus);
    TextView tvAntivirus = antivirusView.findViewById(R.id.tv_function_name);
    tvAntivirus.setText(R.string.antivirus);
    antivirusView.setOnClickListener(this);

    notificationView = root.findViewById(R.id.rl_notification);
    ImageView ivNotification = notificationView.findViewById(R.id.iv_function_icon);
    ivNotification.setImageResource(R.drawable.notification_cleaner);
    TextView tvName = notificationView.findViewById(R.id.tv_function_name);
    tvName.setText(R.string.notification_cleaner);
    badgeText = notificationView.findViewById(R.id.tv_notification_badge);
    notificationView.setOnClickListener(this);
    // The recommendation rows only get a click listener here, and their content comes from the
    // layout itself.
    root.findViewById(R.id.rl_recommend_similar_photos).setOnClickListener(this);
    root.findViewById(R.id.rl_recommend_big_files).setOnClickListener(this);
    root.findViewById(R.id.rl_recommend_whatsapp_clean).setOnClickListener(this);
    loadAd(root);
  }

  private void loadAd(View root) {
    // When ad free, the ad fields stay null, so resumeAd and releaseAd do nothing afterwards.
    if (AdFreeChecker.isAdFree()) {
      return;
    }
    if (root != null) {
      adCardView = root.findViewById(R.id.card_ad);
      adContainer = root.findViewById(R.id.ad_container);
      adHelper = new BannerAdController(adCardView, adContainer);
      adHelper.load(getActivity(), AdsManager.MAIN_TAB_PAGE_ALL_BANNER_ID);
    }
  }

  /**
   * Attaches an empty Bundle so the fragment always has arguments set.
   */
  public static MainFragment2 newInstance() {
    Bundle args = new Bundle();
    MainFragment2 fragment = new MainFragment2();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Hides the badge when the listener is not enabled or the count is zero. Counts 1 to 99 are
   * shown as they are, and 100 or more show "99+". For example, 42 shows "42" and 150 shows "99+".
   */
  private void updateBadge() {
    if (NotificationCleaner.getInstance().isListenerEnabled(getContext())) {
      int notificationCount = NotificationCleaner.getInstance().getNotificationCount();
      if (notificationCount > 0) {
        badgeText.setVisibility(View.VISIBLE);
        if (notificationCount >= 100) {
          badgeText.setText("99+");
        } else {
          badgeText.setText(notificationCount + "");
        }
      } else {
        badgeText.setVisibility(View.GONE);
      }
    } else {
      badgeText.setVisibility(View.GONE);
    }
  }

  /**
   * Only the three tiles are detached here; the recommendation rows keep this fragment as their
   * listener.
   */
  private void clearClickListeners() {
    if (junkView != null) {
      junkView.setOnClickListener(null);
    }
    if (antivirusView != null) {
      antivirusView.setOnClickListener(null);
    }
    if (notificationView != null) {
      notificationView.setOnClickListener(null);
    }
  }

  private void releaseAd() {
    if (adHelper != null) {
      adHelper.destroy();
    }
  }

  /**
   * Refreshes only when a controller exists and its card is currently visible, so a hidden or
   * never-loaded ad is left alone.
   */
  public void resumeAd() {
    if (adCardView != null && adCardView.getVisibility() == View.VISIBLE && adHelper != null) {
      adHelper.refresh();
    }
  }

  @Override
  protected void onFinish() {
    super.onFinish();
    clearClickListeners();
    releaseAd();
    // Pairs with the register call in onCreate, so no FileGroup event reaches a finished fragment.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onAttach(Context context){
    super.onAttach(context);
  }

  @Override
  public void initViews(View root) {
    this.initViews2(root);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_main_2;
  }

  /**
   * The three tiles log the shared "function_click_all" event plus their own event. Among the
   * recommendation rows, only WhatsApp logs an event, and similar photos and big files log
   * nothing.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_junk:
        EventLogger.logEvent(hostActivity, "function_click_all");
        EventLogger.logEvent(hostActivity, "security_junk_files");
        ActivityNavigator.openRubbishClean(hostActivity);
        break;
      case R.id.rl_notification:
        EventLogger.logEvent(hostActivity, "function_click_all");
        EventLogger.logEvent(hostActivity, "main_notification_clean");
        ActivityNavigator.openNotificationCleaner(hostActivity);
        break;
      case R.id.rl_antivirus:
        EventLogger.logEvent(hostActivity, "function_click_all");
        EventLogger.logEvent(hostActivity, "main_antivirus");
        ActivityNavigator.openAntivirus(hostActivity);
        break;
      case R.id.rl_recommend_similar_photos:
        ActivityNavigator.openSimilarPhotos(hostActivity);
        break;
      case R.id.rl_recommend_big_files:
        ActivityNavigator.openBigFiles(hostActivity);
        break;
      case R.id.rl_recommend_whatsapp_clean:
        EventLogger.logEvent(hostActivity, "main_whatsapp_clean");
        ActivityNavigator.openWhatsAppClean(hostActivity);
        break;
    }
  }

  @Override
  public boolean isBackHandled() {
    // Returning false leaves the back press to the host activity.
    return false;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  /**
   * Delivered on the main thread because updateBadge touches views. The FileGroup payload is
   * ignored, so any posted FileGroup just triggers a recount.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FileGroup item) {
    updateBadge();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Recomputed each time the fragment starts, so the badge follows listener and count changes
    // made while it was stopped.
    updateBadge();
  }
}
