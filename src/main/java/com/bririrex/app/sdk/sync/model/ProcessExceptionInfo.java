/*
 * Holds a crashed process's name, exception text and stack trace as a Serializable object.
 * getMessage joins them into one header line followed by the trace.
 */
package com.bririrex.app.sdk.sync.model;

import java.io.Serializable;

/**
 * 子进程崩溃信息：由子进程的 CrashHandler 广播给主进程
 * (BELTETIX_ACTION_NAME_CHILD_PROCESS_EXCEPTION, extra_serializable)。
 */
public class ProcessExceptionInfo implements Serializable {
    /**
     * A fixed value keeps serialized instances readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String processName;
    public String exception;
    public String stackTrace;

    public ProcessExceptionInfo(String processName, String exception, String stackTrace) {
        this.processName = processName;
        this.exception = exception;
        this.stackTrace = stackTrace;
    }

    public String getMessage() {
        return "process " + processName + " crashed: " + exception + "\n" + stackTrace;
    }
}
