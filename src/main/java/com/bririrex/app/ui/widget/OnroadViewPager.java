/*
 * A MyViewPager that also refuses to intercept gestures starting in a limit area, so a child under
 * that area keeps its drags. setLimitAera sets the bounds and resetLimitArea zeroes them, which
 * turns the check off. Exceptions from ViewPager's interception are logged and treated as no
 * interception.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bririrex.app.sdk.utils.Logger;

public class OnroadViewPager extends MyViewPager {

    /**
     * Separate from the field of the same name in MyViewPager; nothing in this class changes it.
     */
    private boolean scrollEnabled = true;
    private int limitLeft;
    private int limitTop;
    private int limitRight;
    private int limitBottom;

    public OnroadViewPager(Context context) {
        super(context);
    }

    public OnroadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (scrollEnabled) {
            // super here is MyViewPager, which also checks its own flag.
            return super.onTouchEvent(arg0);
        } else {
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
        	try{
        	    int x=(int)event.getX();
        	    int y=(int)event.getY();
        	    // Returning false leaves the gesture to the children.
        	    if(isInLimitArea(x,y))
        	        return false;
        		return super.onInterceptTouchEvent(event);
        	}catch(IllegalArgumentException ex){
        		Logger.error("OnroadViewPager", ex.toString());
        	}
        } 
        return false;
    }

    public void setLimitAera(int l,int t,int r,int b){
        this.limitLeft=l;
        this.limitTop=t;
        this.limitRight=r;
        this.limitBottom=b;
    }

    /**
     * Zero bounds disable the check, because isInLimitArea requires limitLeft > 0.
     */
    public void resetLimitArea(){
        this.limitLeft=0;
        this.limitTop=0;
        this.limitRight=0;
        this.limitBottom=0;
    }

    private boolean isInLimitArea(int x,int y){
        // Only the left bound is tested, so any x to its right counts whatever y is: with
        // limitLeft 300, x 400 returns true and x 200 returns false.
        if(x>limitLeft && limitLeft > 0)
            return true;
        return false;
    }

}
