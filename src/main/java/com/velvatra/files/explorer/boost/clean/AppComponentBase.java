package com.velvatra.files.explorer.boost.clean;

import com.velvatra.files.explorer.boost.clean.module.duplicate.SimilarPhotosInjector;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivityComponent;
import com.velvatra.files.explorer.boost.clean.ui.main.draw.ActivityInjector;

import pm10pm.pm01pm.pm02pm.pm02pm.bc01bc;

/**
 * Base of ActivityComponentImpl. Its interfaces gather the activity injection methods for
 * FileManagerActivity, SimilarPhotosActivity and RecentFileActivity.
 */
public abstract class AppComponentBase implements SimilarPhotosInjector, FileManagerActivityComponent, ActivityInjector, bc01bc,
        pm10pm.pm01pm.pm02pm.pm03pm.pm03pm.bc01bc.bc01bc_2, pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc06bc.bc01bc,
        pm10pm.pm01pm.pm03pm.bc01bc
{
}
