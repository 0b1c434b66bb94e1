/*
 * Runs step repeatedly on one worker thread with interval milliseconds of sleep between steps, and
 * ends after the first sleep that completes without an interrupt. start launches a worker through
 * the executor when one is set and not shut down, otherwise on a new thread. While a run is
 * active, start instead interrupts the worker if it is sleeping or its last step began more than
 * timeout ago, which gives one more step. worker marks the one thread allowed to loop, and the
 * threadName string is the lock for idle changes.
 */
package com.bririrex.app.sdk.utils;

import java.util.concurrent.ExecutorService;

/**
 * 分步骤执行的runnable,并指定子名称
 */
public abstract class VStepRunnable implements Runnable {
    private ExecutorService executor;
    private boolean idle = true;
    // 成员变量worker指向了线程
    private Thread worker;
    private long interval = 10 * 1000;
    private String threadName;
    private boolean sleeping = true;
    // 最长超时时长
    private long timeout = interval / 2;
    private long lastTime;
    /**
     * True between a pooled start and the run that claims its thread; meanwhile worker stays null,
     * so start can't interrupt it.
     */
    private boolean startPending = false;

    public VStepRunnable(String name) {
        this.threadName = "VStepRunnable_" + name;
    }

    @Override
    public final void run() {
        // 由线程池启动时，在此取得执行线程
        if (startPending) {
            startPending = false;
            worker = Thread.currentThread();
        }
        // 只有worker的当前线程才能循环轮训
        if (!Thread.currentThread().equals(worker)) {
            return;
        }

        Logger.log(2, threadName, "runnable is start...");
        try {
            // stop clears worker, which ends this loop at its next check.
            while (!idle && Thread.currentThread().equals(worker)) {
                updateTimestamp();
                step();
                if (waitInterval()) {
                    break;// 等待期满则退出，被中断则再执行一步
                }
            }
        } catch (Exception e) {
            Logger.log(6, threadName, "runnable is Exception " + e.getMessage() + "\n" + Logger.stackTraceOf(e));
        }
        Logger.log(2, threadName, "runnable is end...");
        synchronized (threadName) {
            // Only the current worker resets idle, so a thread replaced by stop and a new start
            // can't mark the newer run idle.
            if (Thread.currentThread().equals(worker)) {
                idle = true;
            }
        }
    }

    /**
     * 子线程执行一次步骤时，要调用此方法，除非父类会每次执行时自动调用
     */
    public void updateTimestamp() {
        lastTime = System.currentTimeMillis();
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void start() {
        synchronized (threadName) {
            if (idle) {
                idle = false;
                sleeping = false;
                worker = null;
                if (executor != null && !executor.isShutdown()) {// 尝试使用线程池
                    try {
                        startPending = true;// 使用线程池，则worker为空，直到run()才能取到线程
                        executor.submit(this);
                    } catch (Exception e) {
                        startPending = false;
                        worker = new Thread(this, threadName);
                        worker.start();
                    }
                } else {
                    startPending = false;
                    worker = new Thread(this, threadName);
                    worker.start();
                }
            } else  if (worker != null && (sleeping || (System.currentTimeMillis() - lastTime > timeout))){
                // 正处在睡眠时，或超长时间未响应时
                worker.interrupt();
            }
        }
    }

    private boolean waitInterval() {
        //如果当前没有任务，或当前线程不是worker，则返回false
        if (idle||!Thread.currentThread().equals(worker)){
            return false;
        }
        try {
            sleeping = true;
            Thread.sleep(interval);
        } catch (Exception e) {
            return false;
        }finally {
            sleeping = false;
        }
        synchronized (threadName) {
            if (Thread.interrupted()) {
                return false;// 睡眠结束后才收到的中断，再执行一步
            }
            if (Thread.currentThread().equals(worker)) {
                // A full, uninterrupted sleep ends the run; idle is set under the lock so a
                // concurrent start sees it and launches a new worker instead of interrupting.
                idle = true;
            }
        }
        return true;
    }

    /**
     * 停止,如果任务正在进行,下次执行时退出
     */
    public void stop() {
        idle = true;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public abstract void step();

}
