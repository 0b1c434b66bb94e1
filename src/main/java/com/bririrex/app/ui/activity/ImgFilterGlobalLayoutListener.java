/*
 * Waits for the first layout of the preview area to size the preview from its measured width and
 * height, then hands later size changes to an ImgFilterLayoutChangeListener.
 */
package com.bririrex.app.ui.activity;

import android.view.ViewTreeObserver;

class ImgFilterGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImgFilterActivity activity;

    ImgFilterGlobalLayoutListener(ImgFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this sizing runs once; later changes go through the layout change
        // listener added below.
        this.activity.previewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        int width = this.activity.previewLayout.getWidth();
        int height = this.activity.previewLayout.getHeight();
        ImgFilterActivity.resizePreview(this.activity, width, height);
        this.activity.previewLayout.addOnLayoutChangeListener(new ImgFilterLayoutChangeListener(this));
    }
}
