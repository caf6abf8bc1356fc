/*
 * Abstract fragment-level component type that joins the app's fragment injector interfaces with
 * Hilt's fragment component and its default view model factory entry point; FragmentComponentImpl
 * extends it.
 */
package com.velvatra.files.explorer.boost.clean;

import com.velvatra.files.explorer.boost.clean.ui.main.CleanResultCallback;
import com.velvatra.files.explorer.boost.clean.ui.main.HomeFragmentComponent;
import com.velvatra.files.explorer.boost.clean.ui.main.MainFragmentListener;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase implements HomeFragmentComponent,  CleanResultCallback, MainFragmentListener,
        FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
