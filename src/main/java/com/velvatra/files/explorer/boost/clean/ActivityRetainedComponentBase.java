/*
 * Abstract root component type that combines the app's ApplicationInjector with the Hilt entry
 * point for obtaining an activity-retained component builder.
 */
package com.velvatra.files.explorer.boost.clean;

import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityRetainedComponentBase implements ApplicationInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
