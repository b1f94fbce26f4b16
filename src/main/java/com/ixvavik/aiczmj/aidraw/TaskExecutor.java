/*
 * A shared thread pool, created the first time getInstance is called. The nested holder class
 * makes that lazy creation happen once under class loading.
 */
package com.ixvavik.aiczmj.aidraw;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor extends ThreadPoolExecutor {

    private static final class TaskExecutorHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return TaskExecutorHolder.instance;
    }

    private TaskExecutor() {

        // With 4 cores this gives 8 core threads and at most 200 threads, and extra threads end
        // after 60 idle seconds. Extra threads start only once 1000 tasks are queued, and when
        // both limits are reached a submission throws RejectedExecutionException.
        super(Runtime.getRuntime().availableProcessors() * 2,
                Runtime.getRuntime().availableProcessors() * 50,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(1000),
                new AbortPolicy());
    }
}
