/*
 * Turns flings into swipe actions for the activity. A mostly horizontal fling covering at least 80
 * pixels goes to finishIfNeeded, and a mostly vertical one goes to shouldIntercept. The activity's
 * answer is stored in swiped and returned as whether the fling was consumed. onDown clears swiped
 * at the start of each gesture; scrolls are always reported as consumed, while taps and long
 * presses are not.
 */
package com.bririrex.app.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bririrex.app.ui.player.GestureUtils;

class SwipeGestureListener implements GestureDetector.OnGestureListener {
	final AbsActionbarActivity activity;
	boolean swiped;
	SwipeGestureListener(AbsActionbarActivity activity) {
		this.activity = activity;
		swiped = false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) { }
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) { }
	
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// 水平方向
		if (GestureUtils.isHorizontal(event1, event2, 30)) {
			int distance = (int) (event1.getX() - event2.getX());
			// The direction goes in as a flag and the distance as its size. For example, a start x
			// of 300 and an end x of 400 give distance -100, which calls finishIfNeeded(true,
			// 100).
			if (Math.abs(velocityX) > 0 && Math.abs(distance) >= 80) {
				swiped = activity.finishIfNeeded(distance < 0, Math.abs(distance));
				return swiped;
			}
		}
		// 垂直方向
		if (GestureUtils.isVertical(event1, event2, 30)) {
			int distance = (int) (event1.getY() - event2.getY());
			if (Math.abs(velocityY) > 0 && Math.abs(distance) >= 80) {
				swiped = activity.shouldIntercept(distance < 0, Math.abs(distance));
				return swiped;
			}
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		swiped = false;
		return false;
	}

}
