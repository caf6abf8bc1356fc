/*
 * Runs a virus scan screen. After preloading the result-page ads and listing user apps, it plays
 * three linear progress animations toward random targets, each followed by a 500 ms spin, and then
 * starts the engine's scan of all apps. Engine callbacks carry the progress from the third target
 * to 100 and keep only detections that pass the whitelist and adware checks and are absent from
 * the virus table. Those database look-ups are counted in pendingChecks. When the scan ends, a
 * last spin waits for any pending look-ups, sorts the findings and opens the list screen. Async
 * callbacks check destroyed before acting.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.avl.engine.AVLAppInfo;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdManager;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ResultFullAdManager;
import com.velvatra.files.explorer.boost.clean.db.AppDatabaseManager;
import com.velvatra.files.explorer.boost.clean.entity.AppProcessInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.entity.VirusInfo;
import com.velvatra.files.explorer.boost.clean.module.antivirus.util.WhitelistChecker;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.service.LoadAppListService;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;

import app.util.AppUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AntivirusActivity extends BasePermissionActivity implements AVLScanListener {

    private AntivirusScanView scanView;
    /**
     * Runs scanProgressTask every 500 ms once the engine scan starts. It is cancelled when the
     * scan finishes or the screen is torn down.
     */
    private Timer scanTimer;
    /**
     * virus list sorted by type
     */
    private ArrayList<VirusListItem> sortedVirusList = new ArrayList<>();
    /**
     * virus list found just now
     */
    private ArrayList<VirusInfo> foundVirusList = new ArrayList<>();
    /**
     * Number of detections kept, shown on the scan view.
     */
    private int problemCount = 0;
    /**
     * Counts the packages from LoadAppListService.recommendLockPackages that are installed,
     * tallied when the first progress phase ends.
     */
    private int detectedAppCount;
    /**
     * scannedCount divided by totalCount drives the last stretch of progress. totalCount comes
     * from scanCount and stays 0 until that callback arrives.
     */
    private int scannedCount;
    private int totalCount;
    /**
     * Every animator started here, kept so cancelAnimators can stop them all on teardown.
     */
    private List<Animator> animators = new ArrayList<>();
    /**
     * Index into userApps, advanced on each timer tick and wrapping to 0 after the last app.
     */
    private int currentAppIndex = 0;
    private long scanStartTime = 0;
    private List<AppProcessInfo> userApps = new ArrayList<>();
    /**
     * True while back should ask before leaving. It is set false on scan finish, engine crash or a
     * confirmed exit.
     */
    private boolean scanning = true;
    /**
     * Random progress ceilings for the three phases. Each phase starts where the previous phase's
     * target left off.
     */
    private int lowProgressTarget;
    private int midProgressTarget;
    private int highProgressTarget;
    /**
     * Sum of the calculateScore steps, added on the timer thread.
     */
    private int elapsedScore;
    private int progressPercent;
    /**
     * Database look-ups started in scanSingleEnd that have not yet answered. The results wait
     * until this is back at 0.
     */
    private int pendingChecks;
    /**
     * Deferred finish step, stored when the scan ends while look-ups are still pending.
     * onCheckAnswered runs it once.
     */
    private Runnable resultsAction;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_antivirus;
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the result page's native and full-screen ads ahead.
        NativeAdManager.getInstance().load(this);
        ResultFullAdManager.getInstance().load(this);
        // Replaces any previous list with the current user apps, which the timer task cycles
        // through.
        userApps.clear();
        userApps.addAll(loadUserApps());
        startFirstPhase();
        handleIntentExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that handleIntentExtras, which reads getIntent, sees the new
        // intent rather than the original one.
        setIntent(intent);
        handleIntentExtras();
    }

    private void handleIntentExtras() {
        Intent launchIntent = getIntent();
        boolean fromNotification = launchIntent.getBooleanExtra("extra_from_notification", false);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (sortedVirusList != null && !sortedVirusList.isEmpty()) {
            sortedVirusList.clear();
        }
        if (foundVirusList != null && !foundVirusList.isEmpty()) {
            foundVirusList.clear();
        }

        if (userApps != null && !userApps.isEmpty()) {
            userApps.clear();
        }

        // The timer exists only once the final scan has begun, hence the null check.
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        // Asks the engine to stop scanning for this listener.
        AVLEngine.stopScan(this);

        // Cancelling an animator also fires its end listeners, and those listeners check destroyed
        // before chaining on.
        cancelAnimators();
    }

    /**
     * Phase one: after a 200 ms delay, progress climbs linearly over 1.2 s from 0 to
     * lowProgressTarget. When it ends a 500 ms spin runs, and the spin's end starts phase two.
     */
    private void startFirstPhase() {
        lowProgressTarget = AppUtils.randomInRange(15, 30);
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(1200);
        va.setStartDelay(200);
        va.addUpdateListener((a) -> animateToLowProgress(a));
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ValueAnimator rotate = ValueAnimator.ofFloat(0, 360);
                rotate.setDuration(500);
                rotate.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (destroyed) {
                            return;
                        }
                        startSecondPhase();
                    }
                });
                rotate.start();
                animators.add(rotate);

                // Counts the installed recommended lock packages; a null list counts nothing.
                List<String> lockApps = LoadAppListService.recommendLockPackages;
                if (lockApps != null) {
                    for (String pkg : lockApps) {
                        if (AppUtil.isPackageInstalled(FileApplication.getInstance(), pkg)) {
                            detectedAppCount++;
                        }
                    }
                }
            }
        });
        va.start();
        animators.add(va);
    }

    /**
     * Maps the animator's 0–100 onto 0–lowProgressTarget. With a target of 20 and a value of 50,
     * progress is 20*50/100f = 10.
     */
    private void animateToLowProgress(ValueAnimator a) {
        if (destroyed)
            return;
        int value = (int) a.getAnimatedValue();
        progressPercent = (int) (lowProgressTarget * value / 100f);
        scanView.setProgress(progressPercent);
    }

    /**
     * Interpolates from the low target to the mid target. With low 20, mid 50 and value 40,
     * progress is 20 + 30*40/100f = 32.
     */
    private void animateToMidProgress(ValueAnimator a) {
        if (destroyed)
            return;
        int value = (int) a.getAnimatedValue();
        progressPercent = (int) (lowProgressTarget + (midProgressTarget - lowProgressTarget) * value / 100f);
        scanView.setProgress(progressPercent);
    }

    /**
     * Interpolates from the mid target to the high target. With mid 50, high 80 and value 25,
     * progress is 50 + 7.5 = 57.5, truncated to 57.
     */
    private void animateToHighProgress(ValueAnimator a) {
        if (destroyed)
            return;
        int value = (int) a.getAnimatedValue();
        progressPercent = (int) (midProgressTarget + (highProgressTarget - midProgressTarget) * value / 100f);
        scanView.setProgress(progressPercent);
    }

    /**
     * Phase two works like phase one, but with a 500 ms start delay and a target from 40 to 55.
     * Its spin's end starts phase three.
     */
    private void startSecondPhase() {
        midProgressTarget = AppUtils.randomInRange(40, 55);
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(1200);
        va.setStartDelay(500);
        va.addUpdateListener((a) -> animateToMidProgress(a));
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ValueAnimator rotate = ValueAnimator.ofFloat(0, 360);
                rotate.setDuration(500);
                rotate.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (destroyed) {
                            return;
                        }
                        startThirdPhase();
                    }
                });
                rotate.start();
                animators.add(rotate);
            }
        });
        va.start();
        animators.add(va);
    }

    /**
     * Phase three targets 70 to 85. Its spin's end starts the real scan.
     */
    private void startThirdPhase() {
        highProgressTarget = AppUtils.randomInRange(70, 85);
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(1200);
        va.setStartDelay(500);
        va.addUpdateListener((a) -> animateToHighProgress(a));
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ValueAnimator rotate = ValueAnimator.ofFloat(0, 360);
                rotate.setDuration(500);
                rotate.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (destroyed) {
                            return;
                        }
                        startFinalScan();
                    }
                });
                rotate.start();
                animators.add(rotate);
            }
        });
        va.start();
        animators.add(va);
    }

    /**
     * A 300 ms linear animator. Its end starts the engine scan of all apps, records the start time
     * and runs scanProgressTask at once and then every 500 ms.
     */
    private void startFinalScan() {
        ValueAnimator rotateToZero = ValueAnimator.ofFloat(0f, 100);
        rotateToZero.setDuration(300);
        rotateToZero.setInterpolator(new LinearInterpolator());
        rotateToZero.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (destroyed) {
                    return;
                }
                AVLEngine.scanAll(AntivirusActivity.this, AntivirusActivity.this, 1);
                scanStartTime = System.currentTimeMillis();
                scanTimer = new Timer();
                // A TimerTask can be scheduled only once, so this path must run at most once per
                // activity.
                scanTimer.schedule(scanProgressTask, 0, 500);
            }
        });
        rotateToZero.start();
        animators.add(rotateToZero);
    }

    /**
     * Runs on the Timer's thread, not the main thread. Each tick adds a time-based step to
     * elapsedScore and moves currentAppIndex around userApps; with 3 apps the index goes 0, 1, 2,
     * 0.
     */
    private TimerTask scanProgressTask = new TimerTask() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - scanStartTime;
            int scoreStep = calculateScore(elapsed);

            elapsedScore += scoreStep;
            // An empty or null list leaves the index where it is.
            if (userApps != null && !userApps.isEmpty()) {
                if (currentAppIndex < userApps.size() - 1) {
                    currentAppIndex++;
                } else {
                    currentAppIndex = 0;
                }
            }
        }
    };

    /**
     * The step per tick depends on elapsed time: 3 up to 5 s, 2 from just over 5 s up to 15 s, and
     * 1 beyond that. A time of 0 or less also gets 1, since it fails every range test. For
     * example, 7000 ms gives 2.
     */
    private int calculateScore(long elapsedTime) {
        if (elapsedTime > 0 && elapsedTime <= 5000) {
            return 3;
        } else if (elapsedTime > 5000 && elapsedTime <= 10000) {
            return 2;
        } else if (elapsedTime > 10000 && elapsedTime <= 15000) {
            return 2;
        } else if (elapsedTime > 15000 && elapsedTime <= 20000) {
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public void initUi() {
        CommonTitleView titleView = findViewById(R.id.common_title);
        titleView.setTitle(getResources().getString(R.string.idx_virus_scan_text));
        // The title's back arrow goes through onBackPressed, so the exit dialog applies to it too.
        titleView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        scanView = findViewById(R.id.scan_anim_view);
    }

    @Override
    public void onBackPressed() {
        // While scanning, leaving needs confirmation; otherwise the normal back handling runs.
        if (scanning) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        DialogUtils.showRiskDialog(this, new DialogUtils.JunkDialogListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm(OutOfAppScene ps) {
                scanning = false;
                onBackPressed();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void scanStart() {
        // A new scan starts with no findings from an earlier one.
        foundVirusList.clear();
        scanning = true;
    }

    @Override
    public void scanCount(int count) {
        // Total number of apps the engine will scan, used as the divisor for progress in
        // scanSingleEnd.
        totalCount = count;
    }

    @Override
    public void scanSingleIng(String path, String packageName, String appName) {

    }

    /**
     * Called for each scanned app. It moves progress from highProgressTarget toward 100. It then
     * keeps only apps with a positive danger level that are neither whitelisted nor adware, and
     * checks each one against the virus table off the main thread.
     */
    @Override
    public void scanSingleEnd(AVLAppInfo avlAppInfo) {
        if (destroyed) {
            return;
        }

        scannedCount++;
        if (totalCount != 0) {
            // With high 80 and 10 of 40 apps scanned, progress is 80 + 0.25*20 = 85.
            progressPercent = (int) (highProgressTarget + (float) scannedCount / totalCount * (100 - highProgressTarget));
            scanView.setProgress(progressPercent);
        }

        // Null results and danger levels of 0 or below are treated as clean.
        if (avlAppInfo == null || avlAppInfo.getDangerLevel() <= 0) {
            return;
        }
        if (WhitelistChecker.isWhitelisted(avlAppInfo.getPackageName())) {
            return;
        }
        if (WhitelistChecker.isAdWare(avlAppInfo.getVirusName())) {
            return;
        }
        final VirusInfo virusInfo = new VirusInfo();
        virusInfo.setAppName(avlAppInfo.getAppName());
        virusInfo.setPackageName(avlAppInfo.getPackageName());
        long install = AppUtil.getInstallTime(FileApplication.getInstance(), avlAppInfo.getPackageName());
        virusInfo.setTimestamp(install);
        virusInfo.setDangerLevel(avlAppInfo.getDangerLevel());
        virusInfo.setPath(avlAppInfo.getPath());
        virusInfo.setVirusName(avlAppInfo.getVirusName());
        virusInfo.setVirusDesc(avlAppInfo.getVirusDescription());
        // Counted before subscribing, so scanFinished sees the look-up as pending even if it
        // answers later.
        pendingChecks++;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // A row for this package in the virus table means the detection is skipped.
                boolean isWhitened = AppDatabaseManager.getDatabase(appContext).getVirusDao().findByPackageName(virusInfo.getPackageName()) != null;
                emitter.onNext(isWhitened);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isWhitened) throws Exception {
                // The answer is observed on the main thread, so the list and the count change
                // there.
                if (!isWhitened) {
                    foundVirusList.add(virusInfo);
                    incrementProblemCount();
                }
                onCheckAnswered();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed look-up still counts as answered, so pendingChecks can return to 0; the
                // detection is then dropped.
                onCheckAnswered();
            }
        });
    }

    /**
     * Runs on the main thread after each look-up. When the last look-up answers and the scan has
     * already ended, the stored finish step runs. The step is cleared before it runs, so a
     * re-entry cannot run it twice.
     */
    private void onCheckAnswered() {
        pendingChecks--;
        if (pendingChecks == 0 && resultsAction != null) {
            Runnable action = resultsAction;
            resultsAction = null;
            action.run();
        }
    }

    @Override
    public void scanFinished() {
        // Cleared before the destroyed check, so back needs no confirmation in either case.
        scanning = false;
        if (destroyed) {
            return;
        }
        scanTimer.cancel();
        // Jumps to 100 wherever the per-app progress had reached.
        scanView.setProgress(100);
        scanView.stopAnimation();
        ValueAnimator rotateOutAnim = ValueAnimator.ofFloat(0f, 360f);
        rotateOutAnim.setDuration(500);

        rotateOutAnim.addListener(new AnimatorListenerAdapter() {
            private void finishActivity() {
                finish();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (destroyed) {
                    return;
                }
                // If look-ups are still out, this same end handler is stored with its animation,
                // and onCheckAnswered reruns it once pendingChecks reaches 0.
                if (pendingChecks > 0) {
                    resultsAction = () -> onAnimationEnd(animation);
                    return;
                }
                // Results are sorted before the list screen is launched with them; by now the
                // whitelist look-ups of the last scanned apps have answered.
                prepareResults();
                // The list screen opens only if the app is in the foreground and this activity is
                // resumed; the activity finishes either way.
                if (FileApplication.getInstance().isForeground() && resumed) {
                    VirusListActivity.launch(AntivirusActivity.this, sortedVirusList);
                }
                // The no-argument Handler posts to this thread's looper, the main thread here, and
                // finish runs 500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    finishActivity();
                }, 500);
            }
        });
        rotateOutAnim.start();
        animators.add(rotateOutAnim);
    }

    @Override
    public void onCrash() {
        // After an engine crash, back exits without the dialog.
        scanning = false;
    }

    /**
     * Appends every found entry to the sorted list, and each call appends them again. In this
     * class it is only called from prepareResults.
     */
    public void moveFoundToSorted() {
        if (!foundVirusList.isEmpty()) {
            for (VirusInfo virusInfo : foundVirusList) {
                sortedVirusList.add(virusInfo);
            }
        }
    }

    /**
     * Called on the main thread from the look-up result, which is where the view is updated.
     */
    private void incrementProblemCount() {
        problemCount++;
        scanView.setDetectedProblemCount(problemCount);
    }

    /**
     * Collections.sort is stable, so findings with the same type keep their scan order. Lower
     * types come first.
     */
    private void prepareResults() {
        moveFoundToSorted();

        Collections.sort(sortedVirusList, new Comparator<VirusListItem>() {
            @Override
            public int compare(VirusListItem virusInfo, VirusListItem t1) {
                return Integer.compare(virusInfo.type, t1.type);
            }
        });
    }

    /**
     * Listeners are removed after cancel so these animators send no further callbacks, and then
     * the list is emptied.
     */
    private void cancelAnimators() {
        for (Animator animator : animators) {
            animator.cancel();
            animator.removeAllListeners();
        }
        animators.clear();
    }

    /**
     * 获取用户安装的APP列表，不包括系统APP
     */
    private List<AppProcessInfo> loadUserApps() {
        // Besides system apps, apps installed on external storage and this app's own package are
        // left out. Only the package name is filled in.
        PackageManager pm = getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<AppProcessInfo> userApps = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            int flags = packageInfo.applicationInfo.flags;
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                    (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0 &&
                    !packageInfo.packageName.equals("com.velvatra.files.explorer.boost.clean")) {
                AppProcessInfo appProcessInfo = new AppProcessInfo();
                appProcessInfo.packageName = packageInfo.packageName;
                userApps.add(appProcessInfo);
            }
        }
        return userApps;
    }

}
