/*
 * A thread with a volatile cancel flag; its run does nothing, cancelled or not.
 */
package com.evdeza.papa.ui.praise;

public class CancelThread extends Thread {

    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
    @Override
    public void run() {
        if (cancelled) {
            return;
        }
    }
}
