// Stand-in for afinal's AsyncTask (net.tsz.afinal.core.AsyncTask): doInBackground on a worker
// thread; onPreExecute in execute(); progress and onPostExecute (skipped once cancelled) on the
// main thread. The params and progress arrays reach doInBackground and onProgressUpdate as the
// caller passed them. An exception thrown by doInBackground is rethrown on the main thread, as a
// crash would be on a device.
package net.tsz.afinal.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stub has no onCancelled hook, which the library's AsyncTask calls on the main thread in
 * place of onPostExecute after a cancel, and no get or executeOnExecutor; each task runs on its
 * own thread from one shared cached pool of daemon threads, so tasks never queue behind one
 * another.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "afinal-task-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (status == Status.FINISHED || cancelled) {
            return false;
        }
        cancelled = true;
        Thread running = worker;
        if (mayInterruptIfRunning && running != null) {
            running.interrupt();
        }
        return true;
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                Result result = null;
                RuntimeException failure = null;
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } catch (Throwable t) {
                    failure = new RuntimeException("An error occurred while executing doInBackground()", t);
                } finally {
                    worker = null;
                    Thread.interrupted();
                }
                final Result done = result;
                final RuntimeException error = failure;
                post(new Runnable() {
                    @Override
                    public void run() {
                        status = Status.FINISHED;
                        if (error != null && !cancelled) {
                            throw error;
                        }
                        if (!cancelled) {
                            onPostExecute(done);
                        }
                    }
                });
            }
        });
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        if (cancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
