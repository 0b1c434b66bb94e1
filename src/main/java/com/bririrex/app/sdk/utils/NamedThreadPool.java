/*
 * ThreadPoolExecutor that keeps VThreadPool.runningTasks equal to the tasks currently executing:
 * each task is added just before it runs on a worker thread and removed when it ends, always under
 * a lock on that set. PoolRejectionHandler reads the same set to list busy tasks.
 */
package com.bririrex.app.sdk.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class NamedThreadPool extends ThreadPoolExecutor {

    final VThreadPool owner;

    NamedThreadPool(
            VThreadPool owner,
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue workQueue) {
        super(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit, workQueue);
        this.owner = owner;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        synchronized (owner.runningTasks) {
            owner.runningTasks.add(r);
        }
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        synchronized (owner.runningTasks) {
            owner.runningTasks.remove(r);
        }
        super.afterExecute(r, t);
    }

}
