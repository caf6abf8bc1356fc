/*
 * Wraps doInBackground in a FutureTask that runs on the caller's executor. When the future
 * completes, whether by result, cancellation or interruption, its done hook posts finish to the
 * main looper. finish calls onCancelled or onPostExecute, then each finished listener in a
 * snapshot of the list. An atomic flag lets each task start only once.
 */
package com.velvatra.files.explorer.boost.clean.utils.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask-like task that runs on a given executor and reports on the main thread. After
 * onPostExecute (or onCancelled) the finished listeners are told, so an executor can drop it.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    public interface OnFinishedListener {
        void onFinished();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnFinishedListener> finishedListeners = new ArrayList<>();
    /**
     * Set to true by the first executeOnExecutor; any later call throws.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Null until executeOnExecutor runs, so isCancelled and cancel both return false before the
     * start.
     */
    private FutureTask<Result> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    /**
     * Returns false before the start or once the future has completed. With mayInterruptIfRunning
     * true, the worker thread is interrupted.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public synchronized void addFinishedListener(OnFinishedListener listener) {
        finishedListeners.add(listener);
    }

    public synchronized void removeFinishedListener(OnFinishedListener listener) {
        finishedListeners.remove(listener);
    }

    /**
     * Call on the main thread, once per task.
     */
    @SafeVarargs
    public final AsyncTaskEx<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("task already executed");
        }
        // onPreExecute runs on the calling thread, before the work is handed to the executor.
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                // A cancelled future is not read with get, which would throw; its result stays
                // null.
                boolean cancelled = isCancelled();
                if (!cancelled) {
                    try {
                        result = get();
                    } catch (InterruptedException | CancellationException e) {
                        cancelled = true;
                    } catch (ExecutionException e) {
                        // An exception from doInBackground is rethrown here, on the executor
                        // thread inside done. Neither the main-thread callbacks nor the listeners
                        // are posted in that case.
                        throw new RuntimeException("error in doInBackground", e.getCause());
                    }
                }
                final Result finalResult = result;
                final boolean finalCancelled = cancelled;
                // The result and the flag are copied into finals so that the posted runnable can
                // carry them to the main thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(finalResult, finalCancelled);
                    }
                });
            }
        };
        executor.execute(future);
        return this;
    }

    private void finish(Result result, boolean cancelled) {
        if (cancelled) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        List<OnFinishedListener> listeners;
        // The list is copied under the lock, so listeners may add or remove themselves inside
        // onFinished without a ConcurrentModificationException.
        synchronized (this) {
            listeners = new ArrayList<>(finishedListeners);
        }
        for (OnFinishedListener listener : listeners) {
            listener.onFinished();
        }
    }
}
