/*
 * Feeds touches on the gallery into its velocity tracker and then into the pager. This happens
 * only while gestures are enabled and the gallery is not settling; otherwise it returns false and
 * the pager sees nothing. It counts presses in scrollState, and on release the gallery treats the
 * event as a click or a fling.
 */
package com.bririrex.app.ui.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {
    final VGallery gallery;
    GalleryTouchListener(VGallery gallery) {
        this.gallery = gallery;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        if (gallery.gestureEnabled && !gallery.settling) {
            gallery.velocityTracker.addMovement(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gallery.scrollState++;
                gallery.lastTouchTime = System.currentTimeMillis();
                // A new press discards the old tracker and obtains a fresh one, so velocity covers
                // only this gesture. The down event is therefore added again to the new tracker.
                gallery.velocityTracker.recycle();
                gallery.velocityTracker = VelocityTracker.obtain();
                gallery.velocityTracker.addMovement(event);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                gallery.scrollState--;
                // handleFling runs only when handleClick reports it did not handle the release.
                if (!gallery.handleClick(event)) {
                    gallery.handleFling();
                }
            }
            ret = gallery.pager.dispatchTouchEvent(event);
        }
        return ret;
    }

}
