package com.velvatra.files.explorer.boost.clean;

import pm10pm.pm01pm.pm03pm.bc01bc;

/**
 * ApplicationComponentImpl extends this, so it is the ApplicationInjector that
 * BaseApplication.onCreate casts its component to.
 */
public abstract class ActivityRetainedComponentBase implements ApplicationInjector, pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc02bc.bc02bc_2, bc01bc {
}
