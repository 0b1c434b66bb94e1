/*
 * Holds one lazily created executor, a NamedThreadPool sized from corePoolSize, maxPoolSize and
 * queueSize, and submits VRunnable tasks to it. On a rejection, submit builds a fresh pool,
 * resubmits the task there and queues a StopPoolTask that waits for the old pool; the first two
 * rejections are handled this way and any later one is rethrown. NamedThreadPool fills
 * runningTasks, and PoolRejectionHandler lists it by name through getTaskName.
 */
package com.bririrex.app.sdk.utils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池,可以捕获处理submit和execute方法提交的线程池
 */

public class VThreadPool {
    static String tag = "VThreadPool";
    static volatile VThreadPool instance = null;
    static int corePoolSize = 15;
    static int maxPoolSize = 45;
    /**
     * With a queue of one, a task is rejected once all maxPoolSize threads are busy and one task
     * is already waiting.
     */
    static int queueSize = 1;
    /**
     * Set to zero only when the instance is created, so the limit in submit counts every rejection
     * since then.
     */
    static int errorCount = 0;
    private ThreadPoolExecutor pool;

    HashSet<Runnable> runningTasks = new HashSet<Runnable>();

    private VThreadPool() {
        createPool();
    }

    /**
     * 获取实例
     */
    public static VThreadPool getInstance() {
        if (null == instance) {
            synchronized (VThreadPool.class) {
                if (null == instance) {
                    instance = new VThreadPool();
                    errorCount = 0;
                }
            }
        }
        return instance;
    }

    /**
     * 添加一个新的线程至线程池
     *
     * @param task
     */
    public static synchronized void submit(VRunnable task) {
        try {
            getInstance().getPool().submit(task);
        } catch (RejectedExecutionException e) {
            //处理队列满的情况 改造手段重新注册一个新的线程池
            errorCount += 1;
            Logger.warn(tag, "errorTime:" + errorCount);
            if (errorCount > 2) {
                throw e;
            }
            ThreadPoolExecutor oldthreadPool = getInstance().getPool();
            getInstance().createPool();
            Logger.logPool(getInstance().getPool());
            getInstance().getPool().submit(task);
            //在新线程池中等待老线程池结束
            getInstance().getPool().submit(new StopPoolTask("Stop oldthreadPool",oldthreadPool));

        }
    }

    /**
     * 配置线程池核心数
     *
     * @param coreSize
     * @param maxSize
     */
    public static void configure(int coreSize, int maxSize,int queueSize) {
        // New sizes apply at the next createPool: at first creation if no instance exists yet,
        // otherwise only when a rejection replaces the pool.
        VThreadPool.corePoolSize = coreSize;
        VThreadPool.maxPoolSize = maxSize;
        VThreadPool.queueSize = queueSize;
        VThreadPool.getInstance();
    }

    private void createPool() {
        pool = new NamedThreadPool(
                this,
                corePoolSize,
                maxPoolSize,
                1, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize));
        pool.setRejectedExecutionHandler(new PoolRejectionHandler(this));
    }
    @Deprecated
    public ThreadPoolExecutor getPool() {
        return pool;
    }

    public static String getTaskName(Runnable command) {
        String taskName = "*unknown*_getname_exception";
        try {
            if (command == null) {
                return "*unknown*_futureTask_null";
            }
            // Reads the private fields callable and task of the wrapper that submit builds; any
            // other Runnable or field layout ends in the catch and yields the default name, while
            // the other sentinel strings name the step that came up null.
            Field callable = command.getClass().getDeclaredField("callable");
            callable.setAccessible(true);
            Object runnableAdapter = callable.get(command);
            if (runnableAdapter == null) {
                return "*unknown*_runnableAdapter_null";
            }
            Field task = runnableAdapter.getClass().getDeclaredField("task");
            task.setAccessible(true);
            Object vRunnable = task.get(runnableAdapter);
            if (vRunnable == null) {
                return "*unknown*_vRunnable_null";
            }
            if (vRunnable instanceof VRunnable) {
                taskName = ((VRunnable) vRunnable).getName();
            }else {
                taskName="*unknown*_vRunnable_notFound";
            }
        } catch (Exception e) {

        }
        return taskName;
    }

}
