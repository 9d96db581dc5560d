/*
 * Runs a task in three steps: onPreExecute synchronously on the thread that calls execute,
 * doInBackground on a worker, then onPostExecute posted to the main looper with the result.
 */
package com.soltara.photoeditor.g.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's own AsyncTask: onPreExecute on the calling (main) thread, doInBackground on a worker,
 * onPostExecute back on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * One thread is shared by every task, so background work runs one task at a time, in
     * submission order.
     */
    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        onPreExecute();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted and onPostExecute never runs.
                final Result result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
