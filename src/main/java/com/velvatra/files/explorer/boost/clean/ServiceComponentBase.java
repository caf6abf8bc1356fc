package com.velvatra.files.explorer.boost.clean;

import pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc01bc;

/**
 * Base of ActivityRetainedComponentImpl, which every ActivityRetainedComponentBuilder.build call
 * creates anew.
 */
public abstract class ServiceComponentBase implements pm10pm.pm01pm.pm02pm.pm02pm.bc02bc, bc01bc.bc01bc_2,
        pm10pm.pm01pm.pm02pm.pm03pm.pm04pm.bc02bc.bc04bc, pm10pm.pm01pm.pm03pm.bc01bc {
}
