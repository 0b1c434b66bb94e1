/*
 * Detects a stalled main thread during development by bouncing one task between a timer thread and
 * the main Handler. On the timer thread, run posts this same task to the main thread and then
 * polls every checkIntervalMs until the main thread runs it and sets running. While it waits,
 * checkBlock measures how long the post has gone unanswered. The two threads are told apart by
 * comparing the current thread name with threadName, so the timer thread must carry that name.
 */
package com.bririrex.app;

import android.os.Debug;

import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.TimerTask;

//开发阶段判断主线程是否卡顿
class MainThreadWatchdog extends TimerTask {
    final VApplication app;
    //被监测的线程
    Thread monitoredThread;
    long lastTick;
    //主线程是否已执行投递的回调
    volatile boolean running;
    //超过此耗时(ms)记录日志
    int thresholdMs = 200;
    //30ms 检测一次
    int checkIntervalMs = 30;
    int blockThresholdMs = 500;
    //得到真实的主线程耗时
    long elapsedMs;
    long lastReportTime;
    String threadName;

    /**
     * monitoredThread is the constructing thread, and its stack is the one dumped in reports.
     * running starts true so the first timer run posts at once without polling.
     */
    MainThreadWatchdog(VApplication app, String name) {
        this.app = app;
        lastTick = System.currentTimeMillis();
        running = true;
        threadName = name;
        monitoredThread = Thread.currentThread();
    }


    /**
     * Example: a post unanswered for 350 ms reaches thresholdMs (200), so it is logged with the
     * thread's stack; at 600 ms it also reaches blockThresholdMs (500) and a toast is shown.
     * blockThresholdMs also spaces reports, so one stall yields at most one report per 500 ms.
     */
    void checkBlock() {
        elapsedMs = System.currentTimeMillis() - lastTick;
        if (elapsedMs < thresholdMs) {
            return;
        }
        if (lastReportTime == 0 || (System.currentTimeMillis() - lastReportTime >= blockThresholdMs)) {
            lastReportTime = System.currentTimeMillis();
            if (elapsedMs < blockThresholdMs) {
                Logger.error("VApplication", "Main_Thread too busy(ms): " + elapsedMs + "\n" + LogcatUtils.getThreadInfo(monitoredThread));
            } else {
                Logger.error("VApplication", "Main_Thread too busy(ms): " + elapsedMs + "\n" + LogcatUtils.getThreadInfo(monitoredThread));
                ToastUtils.show("Main_Thread too busy(ms): " + elapsedMs);
            }
        }
    }

    @Override
    public void run() {
        String current = Thread.currentThread().getName();
        if (current.equals(threadName)) {
            //等待主线程执行投递的回调，期间检测耗时
            while (!running) {
                if (Debug.isDebuggerConnected()) {
                    //debug 调试模式下不需要检查
                    return;
                }
                checkBlock();
                ThreadUtils.sleep(checkIntervalMs);
            }
            if (!Debug.isDebuggerConnected()) {
                //向主线程投递回调
                running = false;
                lastReportTime = 0;
                lastTick = System.currentTimeMillis();
                app.mainHandler.post(this);
            }
        } else {
            // Reached on the main thread when the posted task runs; this ends the timer thread's
            // polling loop.
            running = true;
        }
    }
}
