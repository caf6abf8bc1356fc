/*
 * Abstract view model component type that joins Hilt's view model component with the entry point
 * exposing the view model provider map.
 */
package com.velvatra.files.explorer.boost.clean;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
