/*
 * Stops the parent set by setParentView from intercepting a gesture while it happens inside this
 * layout's bounds, so content such as a map can be panned inside a scrolling parent. For each
 * event inside the bounds, ACTION_UP releases the parent and every other action blocks it. Without
 * a parent nothing is changed, and getInterceptAllowed reports the last state requested.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririrex.app.ui.player.GestureUtils;

/** 
 * 类说明： 地图解决滑动冲突
 */

public class MapWrapLinear extends LinearLayout {

    private ViewGroup parentView;
    /**
     * false while a gesture inside holds the parent off; set back to true on an up inside the
     * bounds.
     */
    private boolean interceptAllowed = true;

    public MapWrapLinear(Context context) {
        super(context);
    }

    public MapWrapLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setParentView(ViewGroup scrollView){
        this.parentView = scrollView; 
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Events outside the bounds change nothing, so a gesture that ends outside leaves the flag
        // false.
        if (GestureUtils.isTouchInView(this, ev)) {//点击mapView范围内进行处理
            if( parentView != null){
            // Disallow ScrollView to intercept touch events.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    parentView.requestDisallowInterceptTouchEvent(false);
                    interceptAllowed = true;
                }else {
                    parentView.requestDisallowInterceptTouchEvent(true);
                    interceptAllowed = false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Lets callers check whether the parent is currently allowed to intercept, as last requested
     * by this view.
     */
    public boolean getInterceptAllowed() {
        return interceptAllowed;
    }

}
