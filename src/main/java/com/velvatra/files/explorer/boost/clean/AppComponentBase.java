/*
 * Abstract activity-level component type that joins the app's activity injector interfaces with
 * Hilt's activity component and the entry points for default view model factories and fragment
 * component builders; ActivityComponentImpl extends it.
 */
package com.velvatra.files.explorer.boost.clean;

import com.velvatra.files.explorer.boost.clean.module.duplicate.SimilarPhotosInjector;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivityComponent;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.ActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponentBase implements SimilarPhotosInjector, FileManagerActivityComponent, ActivityInjector, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent
{
}
