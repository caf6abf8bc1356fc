/*
 * Loading screen shown before the permission list. It starts AppListLoader, and when the app list
 * arrives it keeps user apps that PackageFilter does not exclude and shuffles their order. It then
 * plays a slide-and-fade animation on one icon view for up to five of those apps, one after
 * another. Each animation's end callback starts the next one. After the last icon, or at once if
 * there are none, it opens PermissionManagerActivity and finishes. Back asks for confirmation
 * before leaving, and teardown detaches the animation listener so the chain stops.
 */
package com.velvatra.files.explorer.boost.clean.module.permission;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.common.glide.AppIconModel;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.AppInfo;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListListener;
import com.velvatra.files.explorer.boost.clean.module.appmgr.presenter.AppListLoader;
import com.velvatra.files.explorer.boost.clean.module.notification.OutOfAppScene;
import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.core.util.pkg.PackageFilter;

/**
 * 首次进入权限页面时loading页面
 * @see BasePermissionActivity
 */
public class LoadPermissionActivity extends BasePermissionActivity implements AppListListener {
    private AppListLoader scanPresenter;
    private LottieAnimationView animationView;
    private AlertDialog dialog;
    private ImageView iconView;

    /**
     * 如果有弹窗销毁
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a random permutation of 0 to n-1 by repeatedly drawing a random index among the
     * values left and removing it. For example, n = 3 can give [2, 0, 1], and n = 0 gives an empty
     * array.
     */
    private int[] shuffleIntArray(int n) {
        Random rand = new Random();
        int[] array = new int[n];
        List<Integer> list = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            list.add(i);
        }

        for (int i = 0; i < n; i++) {
            int randIndex = rand.nextInt(n - i);
            array[i] = list.get(randIndex);
            list.remove(randIndex);
        }
        return array;
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // The listener is removed before clearing, so animateIcons cannot go on to another icon or
        // open the next screen after teardown.
        Animation running = iconView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        iconView.clearAnimation();
        dismissDialog();
        if (animationView != null) {
            animationView.removeAllAnimatorListeners();
            animationView.cancelAnimation();
        }
    }

    /**
     * Only onDataLoaded drives this screen; the start, progress and finish callbacks need no
     * handling here.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permission_loading_page;
    }

    @Override
    public void initUi() {
        animationView = findViewById(R.id.scan_animation_view);
        iconView = findViewById(R.id.iv_app_icon);
        LinearLayout linearLayout = findViewById(R.id.layout_back);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.permission_title);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDataLoaded(List<AppInfo> data) {
        List<AppInfo> res = new ArrayList<>();
        for (AppInfo appInfo : data) {
            if (appInfo.isUserApp() && !PackageFilter.isFiltered(appInfo.getPackName())) {
                res.add(appInfo);
            }
        }
        // The shuffled indexes decide which apps' icons appear and in what order.
        int[] indexs = shuffleIntArray(res.size());
        animateIcons(iconView,0,res,indexs);
    }

    private void animateIcons(View icon,int index,List<AppInfo> list,int[] array) {
        // Stops after five icons or when the list runs out. An empty list opens the manager screen
        // immediately.
        if(index >= list.size() || index == 5) {
            openScreen(PermissionManagerActivity.class);
            finish();
            return;
        }

        Glide.with(FileApplication.getInstance()).load(new AppIconModel(list.get(array[index]).getPackName())).into(iconView);

        AnimationSet animationSet = new AnimationSet(false);
        // Slides from +50 to -50 px over 800 ms. Meanwhile alpha rises over 400 ms and then
        // reverses once, so the icon fades in and back out within the same 800 ms.
        Animation translate = new TranslateAnimation(50, -50, 0, 0);
        translate.setDuration(800);
        translate.setRepeatCount(0);
        translate.setFillAfter(false);
        Animation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alphaAnimation);
        icon.startAnimation(animationSet);

        //set next animation
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished set is cleared before the next one starts on the same view.
                iconView.clearAnimation();
                animateIcons(iconView,index + 1, list, array);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 离开页面
     */
    private void showExitDialog() {
        // Kept in a field so onBeforeDestroy can dismiss it. Only confirm finishes the screen;
        // cancel or dismiss lets the loading continue.
        dialog = DialogUtils.showRiskDialog(LoadPermissionActivity.this, new DialogUtils.JunkDialogListener() {
            @Override
            public void onConfirm(OutOfAppScene outOfAppScene) {
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader reports back through this activity's AppListListener methods.
        scanPresenter = new AppListLoader(this);
        scanPresenter.start(this);
    }
}
