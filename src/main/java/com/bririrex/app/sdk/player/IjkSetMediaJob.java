/*
 * Runs IjkSwitchPlayer.startPlayback on a VThreadPool worker using the url, type and autostart
 * flag captured by an IjkSetMediaTask, and logs a PlayerException instead of throwing it.
 */
package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class IjkSetMediaJob extends VRunnable {
    final IjkSetMediaTask task;

    IjkSetMediaJob(IjkSetMediaTask task, String name) {
        super(name);
        this.task = task;
    }

    @Override
    public void work() {
        try {
            // By the time this runs, onPostExecute has already set owner.liveMode, so
            // startPlayback takes the new mode's branch.
            task.owner.startPlayback(task.url, task.playType, task.autoStart);
        } catch (PlayerException e) {
            Logger.error("TcpAndIjkPlayerLib", e);
        }
    }
}
