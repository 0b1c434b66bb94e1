/*
 * Shows a popup window sized to the full default display and anchored to the bottom of the
 * activity's window. The constructor calls measureScreen before setContentView, so the size is in
 * place before the content is attached. setDimBackground records the flag and swaps the background
 * drawable. It only ever turns outside-touch dismissal on, never off. showAtBottom places the
 * popup over the decor view.
 */
package com.bririrex.app.ui.widget.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.bririrex.app.R;

public class MorePopupWindow extends PopupWindow {
    private String tag = "MorePopWindow";
    Activity activity;
    private int statusBarHeight;
    private Bitmap bitmap = null;
    private Bitmap cachedBitmap = null;
    private boolean dimBackground = false;
    private int screenWidth;
    private int screenHeight;

    /**
     * The activity must already have a window, because measureScreen reads its decor view and
     * window manager during construction.
     */
    public MorePopupWindow(Activity activity, View contentView) {
        this.activity = activity;
        measureScreen();

        setContentView(contentView);
    }

    /**
     * 计算屏幕大小
     */
    public void measureScreen() {
        //计算状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        DisplayMetrics displaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displaysMetrics);
        screenWidth = displaysMetrics.widthPixels;
        screenHeight = displaysMetrics.heightPixels;
        // The popup takes the raw pixel size of the display, for example 1080 by 1920, rather than
        // the size of its content.
        setWidth(screenWidth);
        setHeight(screenHeight);
    }

    /**
     * 设置弹窗背景，开启时点击外部消失
     */
    public void setDimBackground(boolean dimBackground) {
        // The flag is kept in the dimBackground field alongside the window state it changes.
        this.dimBackground = dimBackground;
        if(dimBackground) {
            setOutsideTouchable(true);//点击屏幕消失
            setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.youth_pop_bg));
        } else{
            // Outside-touchable is left as it was here, so after calling true and then false,
            // touches outside still dismiss the popup.
            setBackgroundDrawable(null);
        }
    }

    /**
     * 显示在屏幕底部
     */
    public void showAtBottom() {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the display.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
