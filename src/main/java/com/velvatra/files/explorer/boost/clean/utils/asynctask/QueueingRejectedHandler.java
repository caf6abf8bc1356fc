/*
 * Handles a rejected task by putting it into the executor's own queue, blocking if needed. Tasks
 * refused once the pool is at its maximum size then wait instead of failing.
 */
package com.velvatra.files.explorer.boost.clean.utils.asynctask;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class QueueingRejectedHandler implements RejectedExecutionHandler {
    QueueingRejectedHandler() {
    }

    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        try {
            executor.getQueue().put(r);
        } catch (InterruptedException e) {
            // An interrupt while waiting to enqueue reaches the caller as a rejection.
            throw new RejectedExecutionException(e);
        }
    }
}
