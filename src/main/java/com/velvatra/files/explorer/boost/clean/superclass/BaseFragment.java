/*
 * Fragment base that inflates the layout named by getLayoutId, passes the created view to
 * initViews and keeps the host Activity captured in onAttach. onFinish runs at most once, either
 * when the fragment pauses while its host is finishing or in onDestroy, whichever comes first.
 */
package com.velvatra.files.explorer.boost.clean.superclass;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public Activity hostActivity;
    /**
     * Set by dispatchFinish; once it is true, later pause or destroy events do not call onFinish
     * again.
     */
    public boolean finishCalled;

    public abstract int getLayoutId();

    public abstract void initViews(View baseView);

    protected void onFinish() {
    }

    private void dispatchFinish() {
        if (finishCalled) {
            return;
        }
        finishCalled = true;
        onFinish();
    }

    public static boolean isActivityGone(Activity activity) {
        // Null, finishing and destroyed activities all count as gone; isDestroyed is only
        // consulted from API 17, where it exists.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the context is an Activity, and any other context throws
        // ClassCastException here.
        hostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets onFinish run as soon as the host starts finishing, instead of waiting for
        // onDestroy.
        if (hostActivity.isFinishing()) {
            dispatchFinish();
        }
    }

    @Override
    public void onDestroy() {
        dispatchFinish();
        super.onDestroy();
    }
}
