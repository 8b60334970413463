package com.talrator.mysdk.core.util;

/**
 * Runs the wrapped runnable unless cancel was called first.
 */
public class CancelableRunnable implements Runnable {
    private final Runnable runnable;
    /**
     * Volatile so a cancel on one thread is seen by run on another; a cancel during a run already
     * started does not stop it.
     */
    private volatile boolean canceled = false;

    public CancelableRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (!canceled) {
            runnable.run();
        }
    }

    public void cancel() {
        canceled = true;
    }
}
