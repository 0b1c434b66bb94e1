/*
 * Decides, for each drag, whether the pager or the current photo gets the moves. On a down the
 * pager stores the x and asks its PhotoTouchListener which photo edges are on screen. Each later
 * move compares the drag's direction with that region: it either goes on to ViewPager's own
 * interception or is kept from the pager, so the photo can pan. With scrolling off, the pager
 * neither intercepts nor handles touches.
 */
package com.bririrex.app.ui.widget.photoviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of zoomable photos. A drag turns the page only where the current photo shows its edge
 * in the drag's direction; elsewhere the photo pans. setScrollEenable(false) stops page turns.
 */
public class PhotoViewPager extends ViewPager {
    private PhotoTouchListener touchListener;
    private boolean scrollEnable = true;
    /**
     * The region asked for at the last down; it is BOTH whenever no listener is set, so every drag
     * may turn the page.
     */
    private TouchRegion touchRegion = TouchRegion.BOTH;
    private float downX;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(PhotoTouchListener listener) {
        this.touchListener = listener;
    }

    public void setScrollEenable(boolean enable) {
        this.scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                touchRegion = touchListener != null ? touchListener.getTouchRegion(ev.getX(), ev.getY()) : TouchRegion.BOTH;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down, not from the last move: a down at 300 and a move at 280
                // give dx = -20, a drag to the left, which turns the page only in RIGHT or BOTH.
                float dx = ev.getX() - downX;
                boolean turnsPage;
                switch (touchRegion) {
                    case BOTH:
                        turnsPage = true;
                        break;
                    case LEFT:
                        turnsPage = dx > 0;
                        break;
                    case RIGHT:
                        turnsPage = dx < 0;
                        break;
                    default:
                        // NONE: neither edge is on screen, so every drag pans the photo.
                        turnsPage = false;
                        break;
                }
                if (!turnsPage) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
