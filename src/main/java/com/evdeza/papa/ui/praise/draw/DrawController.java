/*
 * Lifecycle contract for a drawing engine: start, stop, and clear pending work.
 */
package com.evdeza.papa.ui.praise.draw;

public interface DrawController {
    public void start();

    public void stop();

    public void clear();
}
