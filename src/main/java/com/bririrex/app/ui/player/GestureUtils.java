package com.bririrex.app.ui.player;

import android.view.MotionEvent;
import android.view.View;

public class GestureUtils {

    /**
     * 判断方向，水平方向
     * 
     * @param firstDown  按下点
     * @param currentMove 移动到当前点
     * @param angle  角度
     */
    public static boolean isHorizontal(MotionEvent firstDown, MotionEvent currentMove, int angle) {
        // 角度转正切值，判断（绝对值值判断抵消x或y的正负）
        double k = Math.tan(Math.toRadians(angle));
        // Horizontal when |dy| < tan(angle)·|dx|, meaning within angle degrees of the x axis. At
        // 30 degrees, dx 100 needs |dy| below about 57.7.
        return Math.abs(currentMove.getY() - firstDown.getY()) < Math.abs(k * Math.abs(currentMove.getX() - firstDown.getX()));
    }

    /**
     * 判断方向，垂直方向
     * 
     * @param firstDown  按下点
     * @param currentMove  移动到当前点
     * @param angle  角度
     */
    public static boolean isVertical(MotionEvent firstDown, MotionEvent currentMove, int angle) {
        // 角度转正切值
        float k = (float) Math.tan(Math.toRadians(angle));
        // Vertical when |dx| < tan(angle)·|dy|, meaning within angle degrees of the y axis.
        return Math.abs(currentMove.getX() - firstDown.getX()) < Math.abs(Math.abs(currentMove.getY() - firstDown.getY()) * k);
    }

    /**
     * Whether the touch is on the view, on screen, with hitSlop pixels added round it and the
     * view taken touchOffset pixels lower.
     */
    public static boolean isTouchInView(View view, MotionEvent event, int hitSlop, int touchOffset) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        int top = location[1] + touchOffset;
        return x >= location[0] - hitSlop && x <= location[0] + view.getWidth() + hitSlop
                && y >= top - hitSlop && y <= top + view.getHeight() + hitSlop;
    }

    /**
     * Whether the touch is on the view, on screen.
     */
    public static boolean isTouchInView(View view, MotionEvent event) {
        return isTouchInView(view, event, 0, 0);
    }
}
