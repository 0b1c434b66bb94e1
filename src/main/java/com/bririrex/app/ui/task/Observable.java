/*
 * Keeps Cancelable work registered so its owner can cancel it.
 */
package com.bririrex.app.ui.task;

/**
 * 可监察（触发线程的）实体
 */
public interface Observable {
 void addCanceller(Cancelable cancelable);
 void removeCanceller(Cancelable cancelable);
}
