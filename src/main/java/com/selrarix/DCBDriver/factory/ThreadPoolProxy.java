/*
 * Lazy wrapper around a ThreadPoolExecutor. The constructor only keeps the sizes, and executor
 * builds the pool on first use, or again after a shutdown, before running the task.
 */
package com.selrarix.DCBDriver.factory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理,第一次提交任务时才创建线程池
 */
public class ThreadPoolProxy {

    private ThreadPoolExecutor mExecutor;
    private final int mCorePoolSize;
    private final int mMaximumPoolSize;
    private final long mKeepAliveTime;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;
        mKeepAliveTime = keepAliveTime;
    }

    /**
     * 执行任务
     */
    public synchronized void executor(Runnable task) {
        // synchronized keeps two threads from each building a pool.
        if (mExecutor == null || mExecutor.isShutdown()) {
            // With an unbounded LinkedBlockingQueue the pool never grows past corePoolSize: extra
            // tasks wait in the queue. keepAliveTime is in milliseconds.
            mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        mExecutor.execute(task);
    }
}
