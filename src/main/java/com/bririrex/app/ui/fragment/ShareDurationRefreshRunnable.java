/*
 * Runnable posted by ShareDurationTask that redraws the camera list through the adapter of the
 * task's fragment after each duration step.
 */
package com.bririrex.app.ui.fragment;

/** 刷新分享时长相关的runnable */
class ShareDurationRefreshRunnable implements Runnable {

    ShareDurationTask task;

    ShareDurationRefreshRunnable(ShareDurationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.adapter.notifyDataSetChanged();
    }

}
