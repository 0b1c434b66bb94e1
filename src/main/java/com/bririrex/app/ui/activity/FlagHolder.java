/*
 * Mutable completion flag that InitRunnable, ParseIntentRunnable and StartupRunnable set to true
 * when they are done.
 */
package com.bririrex.app.ui.activity;

/**初始化任务是否完成的标志*/
class FlagHolder{
    boolean finished = false;
}
