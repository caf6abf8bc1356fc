/*
 * A thread pool that keeps its own count of tasks currently running and reports it from
 * getActiveCount. The count goes up just before each task runs and down right after it finishes.
 * BoundedTaskQueue reads this count to decide whether to accept a task or let the pool grow.
 */
package com.velvatra.files.explorer.boost.clean.utils.asynctask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class CountingThreadPoolExecutor extends ThreadPoolExecutor {
    private final AtomicInteger activeCount = new AtomicInteger();

    public CountingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public int getActiveCount() {
        return this.activeCount.get();
    }

    protected void beforeExecute(Thread t, Runnable r) {
        this.activeCount.incrementAndGet();
    }

    protected void afterExecute(Runnable r, Throwable t) {
        this.activeCount.decrementAndGet();
    }
}
