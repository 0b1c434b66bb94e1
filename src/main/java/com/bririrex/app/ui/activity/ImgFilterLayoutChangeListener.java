/*
 * Resizes the filter preview after later layouts, but only when the preview's width or height
 * moved by more than the activity's threshold.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ImgFilterLayoutChangeListener implements View.OnLayoutChangeListener {
    final ImgFilterGlobalLayoutListener parent;

    ImgFilterLayoutChangeListener(ImgFilterGlobalLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        int oldWidth = oldRight - oldLeft;
        int oldHeight = oldBottom - oldTop;

        // only resize when the size changed by more than the threshold
        if (width > this.parent.activity.threshold + oldWidth
                        || width < oldWidth - this.parent.activity.threshold
                        || height > this.parent.activity.threshold + oldHeight
                        || height < oldHeight - this.parent.activity.threshold) {
            ImgFilterActivity.resizePreview(this.parent.activity, right - left, bottom - top);
        }

    }
}
