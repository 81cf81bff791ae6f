/*
 * Stand-in for LitePal 3.x (org.litepal.guolindev:core, not served on Maven Central):
 * the base of the async executors. Every asynchronous call runs its work on one background
 * thread (so calls run in the order they are made) and hands the result to the listener on the
 * main thread, whether listen() is called before or after the work is done. Work started before
 * a later LitePal.initialize (a new Application, as between Robolectric tests) is dropped.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePalDB;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AsyncExecutor<R> {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "litepal-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Object lock = new Object();
    private boolean done;
    private R result;
    private Object listener;

    private final int generation = LitePalDB.generation();

    protected AsyncExecutor(final Callable<R> work) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (generation != LitePalDB.generation()) {
                    return;
                }
                R value;
                try {
                    value = work.call();
                } catch (final Exception e) {
                    if (generation != LitePalDB.generation()) {
                        return;
                    }
                    // the failure is raised on the main thread, where the caller would see it
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                        }
                    });
                    return;
                }
                Object target;
                synchronized (lock) {
                    result = value;
                    done = true;
                    target = listener;
                }
                if (target != null) {
                    post(target, value);
                }
            }
        });
    }

    /** Registers the listener; it hears the result on the main thread. */
    protected void setListener(Object target) {
        boolean finished;
        R value;
        synchronized (lock) {
            listener = target;
            finished = done;
            value = result;
        }
        if (finished && target != null) {
            post(target, value);
        }
    }

    private void post(final Object target, final R value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (generation == LitePalDB.generation()) {
                    deliver(target, value);
                }
            }
        });
    }

    /** Calls the listener with the result (on the main thread). */
    protected abstract void deliver(Object target, R value);
}
