/*
 * Shows the threats found by a scan in a list, lets the user uninstall or dismiss each one, and
 * moves to the result screen once nothing is left. launch stores the items in a static list.
 * onCreate splits that list into virus and privacy lists with their counts, while the adapter
 * holds its own copy for display. Row buttons reach this activity as EventBus events, and
 * uninstalls go through the system delete screen and come back in onActivityResult, keyed by
 * request code. Each removal slides the row out over 300 ms, and count updates and the final empty
 * check are posted on handler2 with delays that follow that animation.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.facebook.R;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.HighlightInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.model.IntPair;
import com.velvatra.files.explorer.boost.clean.module.antivirus.model.Marker;
import com.velvatra.files.explorer.boost.clean.module.antivirus.model.PrivacyClickEvent;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtil;
import app.util.DensityUtils;

public class VirusListActivity extends BasePermissionActivity implements View.OnClickListener {
    private View headerView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private VirusListAdapter adapter;
    private TextView summaryText;
    private int virusCount;
    private int privacyCount;
    private List<VirusInfo> virusItems = new ArrayList<>();
    private List<HighlightInfo> privacyItems = new ArrayList<>();
    /**
     * Static hand-off from launch to onCreate, so it must be filled before the activity is
     * created; removeItemWithAnimation keeps it index-aligned with the adapter's list.
     */
    private static List<VirusListItem> pendingItems = new ArrayList<>();
    /**
     * Carries the delayed steps of this screen; onBeforeDestroy clears it so none of them runs
     * after the activity is gone.
     */
    private Handler handler2 = new Handler();
    /**
     * The row being acted on, set before an uninstall or delete starts and read back when the
     * result arrives, together with currentPrivacy and currentPosition.
     */
    private VirusInfo currentVirus;
    private HighlightInfo currentPrivacy;
    private int currentPosition;
    private TextView countdownText;
    private Timer countdownTimer;
    /**
     * Lowered by one on each Marker event; the countdown stops at 0.
     */
    private int countdownSeconds = 3;
    /**
     * 1 while threats remain and 0 when none were found; decides what a tap on countdownText does.
     */
    private int scanState = 1;
    /**
     * Index into virusItems of the next app in the uninstall-all chain.
     */
    private int nextIndex;

    /**
     * Opens the system uninstall screen for the app through ACTION_DELETE with a package: URI. The
     * outcome arrives in onActivityResult under request code i, and any failure to start it is
     * ignored.
     */
    private void requestUninstall(VirusInfo virusInfo, int i) {
        try {
            Intent intent = new Intent("android.intent.action.DELETE");
            intent.setData(Uri.fromParts("package", virusInfo.getPackageName(), null));
            safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this, intent, i);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the summary string with the virus count first and the privacy count second.
     */
    private void updateSummary() {
        summaryText.setText(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.virus_summary, Integer.valueOf(virusCount), Integer.valueOf(privacyCount)));
    }

    /**
     * Stops and drops the countdown timer if there is one; calling it again does nothing because
     * the field is nulled.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Removes row i. If the row's view is on screen, it slides left by its own width over 300 ms
     * and is removed at the end; otherwise the removal waits 300 ms. Either way, callers can time
     * their count updates to the same 300 ms. Positions outside the adapter are ignored.
     */
    private void removeItemWithAnimation(View view, int i) {
        if (i >= 0 && i < adapter.getItemCount()) {
            if (view != null) {
                view.animate().translationX((float) (-view.getWidth())).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        // Skipped once the activity is destroyed, because the animation can end
                        // after that.
                        if (!destroyed) {
                            try {
                                recyclerView.removeView(view);
                                adapter.removeItem(i);
                                // Removing from pendingItems at the same index keeps it aligned
                                // with the adapter's list.
                                pendingItems.remove(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else {
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            adapter.removeItem(i);
                            pendingItems.remove(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300L);
            }
        }
    }

    /**
     * On confirm, stores the app in the virus table on a background thread, but only if no row
     * with its package name exists yet. It then removes the row, and 300 ms later lowers
     * virusCount and leaves the screen if both counts have reached 0.
     */
    private void showDeleteConfirm(final int position, final VirusInfo info) {
        Dialog create = new AlertDialog.Builder(this).setMessage(com.velvatra.files.explorer.boost.clean.R.string.virus_delete_confirm).setPositiveButton(com.velvatra.files.explorer.boost.clean.R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, int i) {
                new Thread(new Runnable() {
                    public void run() {
                        // Runs on its own thread so the database lookup and insert don't block the
                        // UI thread.
                        if (AppDatabaseManager.getDatabase(appContext).getVirusDao().findByPackageName(info.getPackageName()) == null) {
                            AppDatabaseManager.getDatabase(appContext).getVirusDao().insert(info);
                        }
                    }
                }).start();
                dialogInterface.dismiss();
                removeItemWithAnimation(recyclerView.getLayoutManager().findViewByPosition(position), position);
                // The 300 ms delay matches the removal in removeItemWithAnimation, so the count
                // drops when the row disappears.
                handler2.postDelayed(new Runnable() {
                    public void run() {
                        virusCount--;
                        virusItems.remove(info);
                        updateSummary();
                        if (virusCount == 0 && privacyCount == 0) {
                            exitToResult();
                        }
                    }
                }, 300L);
            }
        }).setNegativeButton(com.velvatra.files.explorer.boost.clean.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        // Showing a dialog on a finishing activity can throw, so it is skipped then, and any error
        // from show is swallowed.
        if (!isFinishing()) {
            try {
                create.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the items through the static pendingItems instead of Intent extras; the entries are
     * copied into it after it is cleared, so later changes to the caller's list don't reach the
     * screen.
     */
    public static void launch(Context context, ArrayList<VirusListItem> list) {
        Intent intent = new Intent(context, VirusListActivity.class);
        pendingItems.clear();
        pendingItems.addAll(list);
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    /**
     * Staggers a slide-and-fade of each visible row, then opens the result screen and finishes.
     * Row i starts after i*150 ms and runs 150 ms, so with 3 rows the last one ends at 450 ms,
     * which equals the childCount*150 switch time. With no rows the switch happens at once.
     */
    private void exitToResult() {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt != null) {
                long delay = i * 150L;
                childAt.animate().translationX((float) (-childAt.getWidth())).setDuration(150L).setStartDelay(delay).start();
                childAt.animate().alpha(0.0f).setDuration(150L).setStartDelay(delay).start();
            }
        }
        handler2.postDelayed(new Runnable() {
            public void run() {
                openScreen(AntivirusResultActivity.class);
                finish();
            }
        }, (long) (childCount * 150));
    }

    @Override
    public int getLayoutResId() {
        return com.velvatra.files.explorer.boost.clean.R.layout.activity_virus_list;
    }

    @Override
    public void applyStatusBarColor() {
    }

    /**
     * Clears the static list so no stale entries stay behind, unregisters from EventBus to match
     * the register in onCreate, and drops all posted handler2 steps and the countdown timer.
     */
    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (pendingItems != null && !pendingItems.isEmpty()) {
            pendingItems.clear();
        }
        if (virusItems != null && !virusItems.isEmpty()) {
            virusItems.clear();
        }
        if (privacyItems != null && !privacyItems.isEmpty()) {
            privacyItems.clear();
        }
        EventBus.getDefault().unregister(this);
        handler2.removeCallbacksAndMessages(null);
        cancelCountdown();
    }

    /**
     * The back arrow finishes the screen. Rows are laid out vertically with 4 dp below each, and
     * the countdown text is the tap target handled by onClick.
     */
    @Override
    public void initUi() {
        View headerView2 = findViewById(R.id.common_header);
        this.headerView = headerView2;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(com.velvatra.files.explorer.boost.clean.R.string.virus_list_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.velvatra.files.explorer.boost.clean.R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView findViewById = findViewById(com.pubmatic.sdk.R.id.recycler_view);
        this.recyclerView = findViewById;
        findViewById.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(this, 4.0F)));
        this.recyclerView.setHasFixedSize(true);
        VirusListAdapter r3 = new VirusListAdapter(this);
        this.adapter = r3;
        this.recyclerView.setAdapter(r3);
        TextView titleView = (TextView) findViewById(com.velvatra.files.explorer.boost.clean.R.id.title_view);
        this.summaryText = (TextView) findViewById(R.id.summary_text);
        ImageView imageView = (ImageView) findViewById(com.velvatra.files.explorer.boost.clean.R.id.image_view);
        this.countdownText = (TextView) findViewById(R.id.countdown_text);
        this.countdownText.setOnClickListener(this);
    }

    /**
     * Handles returns from the uninstall screen (1 for a single app, 3 for the chain) and code 2.
     * Whether an uninstall worked is read from whether the package is still installed, not from
     * resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 3) {
            if (currentVirus != null) {
                // The app is gone, so its row slides out and the count drops once the 300 ms
                // removal is done.
                if (!AppUtil.isPackageInstalled(this, currentVirus.getPackageName())) {
                    removeItemWithAnimation(recyclerView.getLayoutManager().findViewByPosition(currentPosition), currentPosition);
                    handler2.postDelayed(new Runnable() {
                        public void run() {
                            virusCount--;
                            virusItems.remove(currentVirus);
                            updateSummary();
                        }
                    }, 300L);
                } else if (requestCode == 3) {
                    handler2.postDelayed(new Runnable() {
                        public void run() {
                            nextIndex++;
                        }
                    }, 300L);
                }
                if (requestCode == 3) {
                    // The chain continues at 350 ms, after the 300 ms list update or index bump.
                    // For example, with virusItems [A, B, C] and nextIndex 0: if A was removed the
                    // list becomes [B, C] and index 0 picks B; if A was kept nextIndex becomes 1
                    // and also picks B.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The chain ends once nextIndex reaches the end of virusItems.
                            if (virusItems != null && !virusItems.isEmpty() && nextIndex < virusItems.size()) {
                                currentVirus = virusItems.get(nextIndex);
                                currentPosition = adapter.indexOfItem(currentVirus);
                                requestUninstall(currentVirus, 3);
                            }
                        }
                    }, 350L);
                }
            }
        } else if (requestCode == 2) {
            // Code 2 removes the current row and lowers privacyCount without checking anything
            // else.
            removeItemWithAnimation(recyclerView.getLayoutManager().findViewByPosition(currentPosition), currentPosition);
            handler2.postDelayed(new Runnable() {
                public void run() {
                    privacyCount--;
                    privacyItems.remove(currentPrivacy);
                    updateSummary();
                }
            }, 300L);
        }
        // Runs at 500 ms, after the 300 ms count updates, so it sees the lowered counts.
        handler2.postDelayed(new Runnable() {
            public void run() {
                if (privacyCount == 0 && virusCount == 0) {
                    exitToResult();
                }
            }
        }, 500L);
    }

    /**
     * With viruses left, a tap starts the uninstall-all chain at the first virus under request
     * code 3. With no virus left, or in state 0, it goes to the result screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.countdown_text) {
            int state = scanState;
            if (state == 1) {
                if (virusItems == null || virusItems.isEmpty()) {
                    exitToResult();
                    return;
                }
                nextIndex = 0;
                currentVirus = virusItems.get(nextIndex);
                currentPosition = adapter.indexOfItem(currentVirus);
                requestUninstall(currentVirus, 3);
            } else if (state == 0) {
                exitToResult();
            }
        }
    }

    /**
     * Registers for EventBus events, then sorts pendingItems by type into the virus and privacy
     * lists with their counts; tip items reach only the adapter. If both counts are 0 it goes
     * straight to the result screen; otherwise it shows the summary and stores true under a fixed
     * preference key.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        if (pendingItems != null) {
            for (VirusListItem virusListItem : pendingItems) {
                if (virusListItem.type == VirusListItem.TYPE_VIRUS) {
                    virusCount++;
                    virusItems.add((VirusInfo) virusListItem);
                } else if (virusListItem.type == VirusListItem.TYPE_PRIVACY) {
                    privacyCount++;
                    privacyItems.add((HighlightInfo) virusListItem);
                }
            }
            adapter.setItems(pendingItems);
            if (virusCount == 0 && privacyCount == 0) {
                scanState = 0;
                openScreen(AntivirusResultActivity.class);
                finish();
                return;
            }
            scanState = 1;
            updateSummary();
            PreferenceStore.getInstance().putBoolean("boolean_antivirus_app_privacy_prompted", true);
        }
    }

    /**
     * The event's second value is the adapter position and its first value picks the action: 0
     * opens the delete confirmation and 1 starts an uninstall under request code 1. Positions
     * outside the adapter are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntPair intPair) {
        currentPosition = intPair.second;
        if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {
            currentVirus = (VirusInfo) adapter.getItem(currentPosition);
            if (intPair.first == 0) {
                showDeleteConfirm(currentPosition, currentVirus);
            } else if (intPair.first == 1) {
                requestUninstall(currentVirus, 1);
            }
        }
    }

    /**
     * Stops the countdown while the screen is paused and shows the finished text instead.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelCountdown();
        if (countdownText != null) {
            countdownText.setText(com.velvatra.files.explorer.boost.clean.R.string.virus_scan_done);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each event shows the remaining seconds and then lowers them by one; starting from 3, the
     * text reads 3, 2, 1 and 0 over four events. At 0 it cancels the timer and goes to the result
     * screen only if appContext is a resumed BasePermissionActivity. Later events keep showing 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Marker marker) {
        countdownText.setText(getResources().getString(com.velvatra.files.explorer.boost.clean.R.string.virus_countdown, Integer.valueOf(countdownSeconds)));
        if (countdownSeconds == 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            Context context = appContext;
            if ((context instanceof BasePermissionActivity) && ((BasePermissionActivity) context).resumed) {
                exitToResult();
                return;
            }
            return;
        }
        countdownSeconds--;
    }

    /**
     * Received but does nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrivacyClickEvent privacyClickEvent) {
    }

    /**
     * Logs the call through Logger, then starts the activity for a result unless the intent is
     * null.
     */
    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        componentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Logs the call through Logger, then starts the activity unless the intent is null.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Adds the given spacing below every row and no other offset.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing;

        public SpacingItemDecoration(int i) {
            this.bottomSpacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            rect.bottom = this.bottomSpacing;
        }
    }
}
