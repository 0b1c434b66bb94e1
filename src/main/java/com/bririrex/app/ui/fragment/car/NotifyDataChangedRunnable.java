/*
 * When run, calls the cameras adapter's notifyDataSetChanged, which also fires any registered
 * one-shot refresh observer.
 */
package com.bririrex.app.ui.fragment.car;

class NotifyDataChangedRunnable implements Runnable {
    final CamerasFragment4Car owner;
    NotifyDataChangedRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
