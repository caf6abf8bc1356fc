package com.velvatra.files.explorer.boost.clean.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One shared background executor for small tasks such as storing a cleaned notification.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    public final Executor executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }
}
