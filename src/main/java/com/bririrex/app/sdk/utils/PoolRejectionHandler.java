/*
 * Rejection handler for VThreadPool's executor that never runs the rejected task. It throws
 * RejectedExecutionException with a message listing the names of all running tasks, then the
 * rejected task, the executor state and VThreadPool.errorCount.
 */
package com.bririrex.app.sdk.utils;

import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class PoolRejectionHandler implements RejectedExecutionHandler {

    final VThreadPool owner;

    PoolRejectionHandler(VThreadPool owner) {
        this.owner = owner;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        StringBuilder build = new StringBuilder();
        build.append("\n");
        // Failures while collecting names are swallowed, so the exception below is thrown
        // regardless.
        try {
            synchronized (owner.runningTasks) {
                Iterator<Runnable> iter = owner.runningTasks.iterator();
                while (iter.hasNext()) {
                    Runnable runnable = iter.next();
                    build.append(VThreadPool.getTaskName(runnable)).append("\n");
                }
            }
        } catch (Exception e) {
        }
        throw new RejectedExecutionException(build + "Task " + r.toString() +
                " rejected from " +
                executor.toString() + ",errorTime:" + VThreadPool.errorCount);
    }
}
