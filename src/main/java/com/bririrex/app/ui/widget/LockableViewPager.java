/*
 * ViewPager that swallows all touch handling while the gallery is settling and behaves normally
 * otherwise. During settling, dispatch, intercept and touch each return true without reaching the
 * ViewPager logic. Returning true from onInterceptTouchEvent claims the gesture away from child
 * pages.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

class LockableViewPager extends ViewPager {
    final VGallery gallery;
    public LockableViewPager(VGallery gallery, Context context) {
        super(context);
        this.gallery = gallery;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gallery.settling) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gallery.settling) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gallery.settling) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
