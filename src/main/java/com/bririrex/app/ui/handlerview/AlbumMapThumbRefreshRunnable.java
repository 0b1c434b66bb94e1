/*
 * Posted by the thumbnail task, tells the marker adapter that the task's marker point has changed
 * once its image is set.
 */
package com.bririrex.app.ui.handlerview;

class AlbumMapThumbRefreshRunnable implements Runnable {
    final AlbumMapThumbLoadTask task;

    AlbumMapThumbRefreshRunnable(AlbumMapThumbLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.onMarkerChanged(task.holder.item);
    }
}
