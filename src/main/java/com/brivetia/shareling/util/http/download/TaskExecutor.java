/*
 * Holds one process-wide fixed-size thread pool that runs Runnables such as DownloadTask and
 * SoapTask. initDefault or createPool must be called before execute; until then, execute logs and
 * drops each task. Calling createPool again replaces the pool reference without shutting down the
 * earlier pool.
 */
package com.brivetia.shareling.util.http.download;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载线程执行者
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final String TAG = this.getClass().getName();

    private final int DEFAULT_POOL_SIZE = 5;

    private ThreadPoolExecutor pool;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * 初始化默认线程池
     */
    public void initDefault() {
        createPool(DEFAULT_POOL_SIZE);
    }

    /**
     * 设置线程池大小
     * @param poolSize 线程池
     */
    public void createPool(int poolSize){
        // Zero or negative sizes fall back to 5, so createPool(0) builds a 5-thread pool.
        if(poolSize <= 0)
            poolSize = DEFAULT_POOL_SIZE;
        // Core size equals max size and the queue is unbounded. At most poolSize tasks run at
        // once, and the rest wait in FIFO order.
        pool = new ThreadPoolExecutor(poolSize, poolSize,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 添加下载任务
     *
     * @param task 下载任务
     */
    public void execute(Runnable task) {
        if (task == null) {
            Log.e(TAG, "added task is null!");
            return;
        }
        if (pool == null) {
            Log.e(TAG, "TaskExecutor instantiated at least once,you can do it in application object.");
            return;
        }
        // submit stores any exception a task throws in the returned Future. That Future is
        // discarded here, so such exceptions are neither logged nor rethrown.
        pool.submit(task);
    }
}
