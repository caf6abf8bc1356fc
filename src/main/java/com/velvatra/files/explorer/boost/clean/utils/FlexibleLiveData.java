/*
 * Tracks how many wrapped observers are active, using the counter mActiveCount kept on the
 * FlexibleLiveData instance. ObserverWrapper keeps each observer's active flag and moves the
 * counter on every real change. LifecycleBoundObserver takes its activity from whether its
 * LifecycleOwner is at least STARTED, and removes itself from the lifecycle once that reaches
 * DESTROYED.
 */
package com.velvatra.files.explorer.boost.clean.utils;

import android.annotation.SuppressLint;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public class FlexibleLiveData<T> {
    /**
     * This counts the wrappers whose active flag is true. Wrappers start inactive and each real
     * transition moves it by exactly one.
     */
    private int mActiveCount;

    @SuppressLint("RestrictedApi")
    @MainThread
    public void observe(@NonNull Observer<? super T> observer) {
        throw null;
    }

    @SuppressLint("RestrictedApi")
    void dispatchingValue(@Nullable ObserverWrapper initiator) {
        throw null;
    }

    protected void onActive() {
        throw null;
    }

    protected void onInactive() {
        throw null;
    }

    private abstract class ObserverWrapper {
        boolean active;
        FlexibleLiveData liveData;
        Observer<? super T> observer;

        void activeStateChanged(boolean newActive) {
            // Calls that repeat the current state return here, so a wrapper never counts twice.
            if (newActive == active) {
                return;
            }
            active = newActive;
            // This is read before the counter changes, so it marks the step from 0 to 1 that
            // triggers onActive. The step from 1 to 0 triggers onInactive instead.
            boolean wasInactive = liveData.mActiveCount == 0;
            liveData.mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                liveData.onActive();
                throw null;
            }
            if (liveData.mActiveCount == 0 && !active) {
                liveData.onInactive();
                throw null;
            }
            if (active) {
                liveData.dispatchingValue(this);
                throw null;
            }
        }
    }

    class LifecycleBoundObserver extends ObserverWrapper implements LifecycleEventObserver {
        FlexibleLiveData dataHolder;
        @NonNull
        LifecycleOwner owner;

        boolean shouldBeActive() {
            // STARTED and RESUMED count as active, while CREATED and earlier states do not.
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
            // DESTROYED is checked before the activity test, so the observer is taken off the
            // lifecycle rather than only marked inactive.
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                owner.getLifecycle().removeObserver(this);
                throw null;
            }
            activeStateChanged(shouldBeActive());
        }
    }
}
