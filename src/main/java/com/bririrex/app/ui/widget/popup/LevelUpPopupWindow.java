/*
 * Shows a popup window sized to the full default display and centred over the activity. The
 * constructor measures the display before installing the given content view, so the width and
 * height are already set when the content is attached. setDimBackground decides whether a
 * background drawable is applied and whether touches outside close the popup. show() then places
 * the window over the activity's decor view.
 */
package com.bririrex.app.ui.widget.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.bririrex.app.R;

public class LevelUpPopupWindow extends PopupWindow {
    private String tag = "LevelUpPopwindow";
    private Activity activity;
    private View contentView;
    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;


    /**
     * The activity must already have a window, because measureScreen reads its decor view and
     * window manager during construction.
     */
    public LevelUpPopupWindow(Activity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        measureScreen();

        setContentView(this.contentView);
        setup();
    }

    private void setup() {

    }

    /**
     * 计算屏幕大小
     */
    private void measureScreen() {
        //计算状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the first visible row below the top system bar, and it is stored as the
        // status bar height.
        statusBarHeight = frame.top;

        DisplayMetrics displaysMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displaysMetrics);
        screenWidth = displaysMetrics.widthPixels;
        screenHeight = displaysMetrics.heightPixels;
        // Both dimensions are the raw display size in pixels, for example 1080 by 1920, so the
        // popup covers the display instead of wrapping its content.
        setWidth(screenWidth);
        setHeight(screenHeight);
    }

    /**
     * 设置弹窗背景，并决定点击外部是否消失
     */
    public void setDimBackground(boolean dimBackground) {
        // With true, the youth_pop_bg drawable is applied and outside touches dismiss the popup;
        // with false, the background is removed and outside touches are ignored.
        if (dimBackground) {
            setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.youth_pop_bg));
            setOutsideTouchable(true);//点击屏幕消失
        } else {
            setBackgroundDrawable(null);
            setOutsideTouchable(false);
        }
    }

    /**
     * 居中显示
     */
    public void show() {
        // Gravity.CENTER with zero offsets centres the popup on the display; the decor view only
        // supplies the window to attach to.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
