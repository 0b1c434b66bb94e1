/*
 * Work that can be stopped; cancel2 receives a flag for interrupting it.
 */
package com.bririrex.app.ui.task;

/**
 * 可取消（线程的）事情
 */
public interface Cancelable<WeakTool> {
    void cancel2(boolean interrupt);
}
