package com.telrolin.util.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A one-shot background task: onPreExecute runs on the calling (UI) thread, doInBackground on a
 * worker thread, then onPostExecute on the main thread with doInBackground's result.
 */
public abstract class AsyncTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "telrolin-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private boolean executed;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    /**
     * Starts the task. A task runs once; a second call throws IllegalStateException.
     */
    public final AsyncTask execute(final Object... params) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("The task has already been executed");
            }
            executed = true;
        }
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
