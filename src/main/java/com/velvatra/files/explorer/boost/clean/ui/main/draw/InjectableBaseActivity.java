/*
 * Adds Hilt field injection to the activity. The constructor registers a context-available
 * listener. When a context arrives, the listener fetches the generated component from a lazily
 * built ActivityComponentManager, casts it to ActivityInjector and passes the activity in as a
 * RecentFileActivity. The same manager instance backs both injection and generatedComponent().
 * View models get Hilt's default activity factory.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velvatra.files.explorer.boost.clean.superclass.BasePermissionActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableBaseActivity extends BasePermissionActivity implements GeneratedComponentManager {

   private volatile ActivityComponentManager component = null;

   private final Object lock = new Object();

   private boolean injected = false;

   InjectableBaseActivity() {
      init();
   }

   private void init() {
      addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            injectActivity();
         }
      });
   }

   public final ActivityComponentManager getComponent() {
      // Double-checked locking: the volatile field lets later calls skip the lock, and the second
      // check inside the lock stops two threads from each building a manager.
      if (component == null) {
         synchronized (lock) {
            if (component == null) {
               component = createComponent();
            }
         }
      }
      return component;
   }

   protected ActivityComponentManager createComponent() {
      return new ActivityComponentManager(this);
   }

   // Runs once, as soon as a context is available
   protected void injectActivity() {
      if (!injected) {
         injected = true;
         // Throws ClassCastException unless the generated component implements ActivityInjector.
         ActivityInjector injector = (ActivityInjector) generatedComponent();
         UnsafeCasts.unsafeCast(this);
         // The downcast succeeds only when the concrete activity is a RecentFileActivity or a
         // subclass of it.
         injector.injectInto((RecentFileActivity) this);
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getActivityFactory(this);
   }



   @Override
   public final Object generatedComponent() {
      return getComponent().generatedComponent();
   }
}
