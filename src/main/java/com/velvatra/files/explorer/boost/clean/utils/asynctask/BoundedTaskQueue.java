/*
 * A work queue that refuses a task while running plus queued tasks already fill the live threads,
 * which makes ThreadPoolExecutor start another thread instead.
 */
package com.velvatra.files.explorer.boost.clean.utils.asynctask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class BoundedTaskQueue<T> extends LinkedBlockingQueue<T> {
    private static final long serialVersionUID = 2868771663367097439L;
    private ThreadPoolExecutor executor;

    public boolean offer(T task) {
        // For example, with 3 threads, 2 busy and 1 queued, 3 < 3 fails and offer returns false.
        return this.executor.getActiveCount() + super.size() < this.executor.getPoolSize() && super.offer(task);
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }
}
