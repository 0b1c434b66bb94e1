/*
 * Base task for VThreadPool: run logs start and end around work, passes any Exception from work to
 * onException, then calls onCleanup whether or not work threw one. Subclasses implement work and
 * override the hooks; start submits the task to the shared pool.
 */
package com.bririrex.app.sdk.utils;

public abstract class VRunnable implements Runnable {
    private String name = "VRunnable";
    public VRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return "" + name;
    }

    @Override
    public void run() {
        Logger.info(name, "runnable  is start.");
        try {
            work();
        } catch (Exception e) {
            Logger.error(name, e);
            onException(e);
        }
        onCleanup();
        Logger.info(name, "runnable  is end.");
    }

    public abstract void work();

    protected  void onException(Exception e){

    }

    protected void onCleanup() {
    }

    public void start() {
        VThreadPool.submit(this);
    }

}
