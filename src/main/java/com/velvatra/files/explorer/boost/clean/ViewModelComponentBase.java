package com.velvatra.files.explorer.boost.clean;

import pm10pm.pm01pm.pm03pm.bc01bc;

/**
 * Base of ViewModelComponentImpl, built by SavedStateHandleBuilder.build once a SavedStateHandle
 * is set.
 */
public abstract class ViewModelComponentBase implements pm10pm.pm01pm.pm02pm.pm02pm.bc04bc,
        pm10pm.pm01pm.pm02pm.pm03pm.pm03pm.bc03bc.bc02bc, bc01bc {
}
