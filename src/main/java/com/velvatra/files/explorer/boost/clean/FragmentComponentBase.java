package com.velvatra.files.explorer.boost.clean;

import com.velvatra.files.explorer.boost.clean.ui.main.CleanResultCallback;
import com.velvatra.files.explorer.boost.clean.ui.main.HomeFragmentComponent;
import com.velvatra.files.explorer.boost.clean.ui.main.MainFragmentListener;

import pm10pm.pm01pm.pm02pm.pm03pm.pm03pm.bc01bc;

/**
 * Base of FragmentComponentImpl, which FragmentComponentBuilder.build creates for one non-null
 * fragment.
 */
public abstract class FragmentComponentBase implements HomeFragmentComponent,  CleanResultCallback, MainFragmentListener,
        pm10pm.pm01pm.pm02pm.pm02pm.bc03bc, bc01bc.bc02bc, pm10pm.pm01pm.pm03pm.bc01bc {
}
