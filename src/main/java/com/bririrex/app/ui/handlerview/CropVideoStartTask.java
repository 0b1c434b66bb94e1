/*
 * Runnable that hides the owner's crop view when run, wherever a Runnable is needed.
 */
package com.bririrex.app.ui.handlerview;

class CropVideoStartTask implements Runnable {
    final CropVideoDownHandler owner;

    CropVideoStartTask(CropVideoDownHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.hideCropView();
    }
}
