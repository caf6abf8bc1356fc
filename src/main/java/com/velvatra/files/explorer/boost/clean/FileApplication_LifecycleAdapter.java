/*
 * Routes process lifecycle events to FileApplication: ON_STOP calls onAppBackgrounded and ON_START
 * calls onAppForegrounded. Other events do nothing.
 */
package com.velvatra.files.explorer.boost.clean;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FileApplication_LifecycleAdapter implements GeneratedAdapter {

    final FileApplication app;

    FileApplication_LifecycleAdapter(FileApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny return early, because FileApplication has no any-event handlers.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_STOP) {
            // With a logger, the method runs only if approveCall accepts its name with call type
            // 1. Without a logger it always runs.
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                app.onAppBackgrounded();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                app.onAppForegrounded();
            }
            return;
        }
    }
}
