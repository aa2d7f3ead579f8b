/*
 * Subclasses supply only doTask, and run calls it unchanged.
 */
package com.smart.system.jjcommon.common.task;

/**
 * A Runnable whose work is in doTask.
 */
public abstract class SimpleTask implements Runnable {

    @Override
    public void run() {
        doTask();
    }

    protected abstract void doTask();
}
