/*
 * Process-wide holder of a fixed-size thread pool that runs submitted Runnables, such as download
 * tasks. init() must be called before addTask; until then, tasks are logged and dropped. Core and
 * maximum size are equal and the queue is unbounded, so tasks beyond the pool size wait in order.
 */
package com.brivetia.shareling.util.http.task;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private final String TAG = TaskExecutor.class.getName();
    private final int DEFAULT_MAX_TASK_COUNT = 5;

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private ThreadPoolExecutor reportTaskThreadPool;

    private TaskExecutor() {}

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void init() {
        init(DEFAULT_MAX_TASK_COUNT);
    }

    /**
     * A count of zero or less falls back to 5. For example, init(0) builds a pool of 5 threads.
     */
    public void init(int maxTaskCount) {
        maxTaskCount = maxTaskCount > 0 ? maxTaskCount : DEFAULT_MAX_TASK_COUNT;

        reportTaskThreadPool = new ThreadPoolExecutor(maxTaskCount, maxTaskCount, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void addTask(Runnable task) {
        if (task == null) {
            Log.e(TAG, "added task is null!");
            return;
        }

        if (reportTaskThreadPool == null) {
            Log.e(TAG, "TaskExecutor instantiated at least once,you can do it in application object.");
            return;
        }

        // submit wraps the task in a Future, so an exception thrown by the task is held in that
        // Future rather than reaching the pool thread.
        reportTaskThreadPool.submit(task);
    }
}
