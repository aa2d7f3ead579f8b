/*
 * Posts tasks to the main looper's queue. Each call makes a new Handler, but all of them share
 * that one queue, so tasks run later and in the order posted.
 */
package com.smart.system.jjcommon.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, in the order they were given.
 */
public class MainTaskExecutor {
    private static final MainTaskExecutor instance = new MainTaskExecutor();

    public static MainTaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
