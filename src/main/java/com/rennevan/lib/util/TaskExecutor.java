/*
 * Keeps one process-wide cached thread pool and hands every submitted task to it, so tasks run on
 * pooled background threads with no ordering between them.
 */
package com.rennevan.lib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background thread pool.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * A cached pool makes a new thread when none is idle and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
