package com.bririrex.app.sdk.callback;

/**
 * Receives the result of an operation that finishes later (a dialog answer, a task's outcome).
 */
public interface ResultCallback {
    /**
     * @param result the operation's result; null for a cancelled dialog
     * @return a value for the caller, or null
     */
    Object onResult(Object result);
}
