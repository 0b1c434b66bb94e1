/*
 * A ViewPager whose swiping can be switched off with setScrollEenable. While it is off, both touch
 * methods return false without reaching ViewPager, so the pager neither consumes nor steals
 * gestures and its children still get them.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bririrex.app.sdk.utils.Logger;

/** 
 * 类说明： 可设置是否可以滑动
 */
public class MyViewPager extends android.support.v4.view.ViewPager {

    private boolean scrollEnabled = true;
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (scrollEnabled) {
            return super.onTouchEvent(arg0);

        } else {
            // Returning false means the pager does not consume the event.
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (scrollEnabled) {
        	try{
        		return super.onInterceptTouchEvent(arg0);
        	}catch(IllegalArgumentException ex){
        		Logger.error("MyViewPager", ex.toString());
        	}
        } 
        return false;
    }

    public void setScrollEenable(boolean scrollEnable) {
        this.scrollEnabled = scrollEnable;
    }


}
