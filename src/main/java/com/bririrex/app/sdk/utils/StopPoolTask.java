/*
 * Task that blocks up to ten minutes waiting for an old executor to terminate; VThreadPool submits
 * it into the replacement pool after a rejection.
 */
package com.bririrex.app.sdk.utils;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 等待老线程池结束
final class StopPoolTask extends VRunnable {

    final ThreadPoolExecutor pool;

    StopPoolTask(String name, ThreadPoolExecutor pool) {
        super(name);
        this.pool = pool;
    }

    @Override
    public void work() {
        try {
            pool.awaitTermination(10, TimeUnit.MINUTES);
        } catch (Exception e) {
            Logger.error(VThreadPool.tag, e);
        }
    }
}
