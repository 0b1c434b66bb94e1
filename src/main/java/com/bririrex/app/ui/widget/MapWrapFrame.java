/*
 * Keeps the parent set by setParentView from taking over a gesture while it happens inside this
 * frame's bounds, so content such as a map can be dragged inside a scrolling parent. For each
 * event inside the bounds, ACTION_UP lets the parent intercept again and every other action
 * forbids it. Nothing happens until setParentView has been called, and the frame's own
 * interception is left to FrameLayout.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririrex.app.ui.player.GestureUtils;

/** 
 * 类说明： 地图与ScrollView冲突
 */

public class MapWrapFrame extends FrameLayout {

    private ViewGroup parentView;
    /**
     * Reflects the last request made to the parent: false while a gesture inside holds the parent
     * off, true after an up.
     */
    private boolean interceptAllowed = true;

    public MapWrapFrame(Context context) {
        super(context);
    }

    public MapWrapFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParentView(ViewGroup scrollView) {
        this.parentView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Events outside the bounds leave the parent's state as it was, so an up that lands
        // outside does not lift the block here.
        if (GestureUtils.isTouchInView(this, ev)) {//点击mapView范围内进行处理
            if (parentView != null) {
                // Disallow ScrollView to intercept touch events.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    parentView.requestDisallowInterceptTouchEvent(false);
                    interceptAllowed = true;
                } else {
                    parentView.requestDisallowInterceptTouchEvent(true);
                    interceptAllowed = false;
                }
            }
        }
        // The frame itself still intercepts only as FrameLayout decides.
        return super.onInterceptTouchEvent(ev);
    }


}
