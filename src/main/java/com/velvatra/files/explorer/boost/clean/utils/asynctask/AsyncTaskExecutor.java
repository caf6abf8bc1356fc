/*
 * Runs AsyncTaskEx jobs on a shared thread pool and keeps each job in a set until it reports
 * finishing, so cancelAll can cancel whatever is still outstanding. The pool is a
 * CountingThreadPoolExecutor fed by a BoundedTaskQueue and backed by a QueueingRejectedHandler.
 * Together they make the pool add threads up to its maximum before any work waits in the queue.
 * The queue needs a reference to the executor, so it is wired in right after the executor is
 * built.
 */
package com.velvatra.files.explorer.boost.clean.utils.asynctask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor {
    /**
     * One less than the processor count, but never below 1: 8 cores give 7, and 1 or 2 cores give
     * 1.
     */
    private static final int DEFAULT_POOL_SIZE = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
    private final ThreadPoolExecutor executor;
    private final Set<AsyncTaskEx<?, ?, ?>> tasks = new HashSet();

    public AsyncTaskExecutor() {
        this(1, DEFAULT_POOL_SIZE, 10);
    }

    public AsyncTaskExecutor(int corePoolSize, int maximumPoolSize, int keepAlive) {
        BoundedTaskQueue taskQueue = new BoundedTaskQueue();
        this.executor = new CountingThreadPoolExecutor(corePoolSize, maximumPoolSize, (long) keepAlive, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LoadBitmapAsyncTask #" + this.threadNumber.getAndIncrement());
                // Priority 10 is Thread.MAX_PRIORITY, and thread numbers start at 1.
                thread.setPriority(10);
                return thread;
            }
        });
        this.executor.setRejectedExecutionHandler(new QueueingRejectedHandler());
        // This must come after the executor is created and before any task is submitted, because
        // the queue's offer reads this executor.
        taskQueue.setExecutor(this.executor);
    }

    public void cancelAll(boolean mayInterruptIfRunning) {
        for (AsyncTaskEx<?, ?, ?> task : this.tasks) {
            task.cancel(mayInterruptIfRunning);
        }
        this.tasks.clear();
    }

    public <Params, Progress, Result> void execute(final AsyncTaskEx<Params, Progress, Result> task) {
        executeTask(task, null);
    }

    public <Params, Progress, Result> void executeTask(final AsyncTaskEx<Params, Progress, Result> task, Params... params) {
        task.addFinishedListener(new AsyncTaskEx.OnFinishedListener() {
            @Override
            public void onFinished() {
                // Removes the task from the tracked set and unregisters itself, so a finished task
                // keeps no listener from this executor.
                AsyncTaskExecutor.this.tasks.remove(task);
                task.removeFinishedListener(this);
            }
        });
        this.tasks.add(task);
        task.executeOnExecutor(this.executor, params);
    }
}
