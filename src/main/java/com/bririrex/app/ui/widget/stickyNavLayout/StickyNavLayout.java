package com.bririrex.app.ui.widget.stickyNavLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A header, a tab bar and the tab's content, one above the other. A drag up first scrolls the
 * header away but its minimum height, until the tab bar sticks below that and the content gets the
 * drag; a drag down brings the header back. The content is as tall as the layout less the tab bar
 * and the header's minimum height.
 */
public class StickyNavLayout extends LinearLayout {
    private OnAlphaChangeListener callBack;
    private int topHeight;
    private final int touchSlop;
    private float lastY;
    private float downY;
    private boolean dragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallBack(OnAlphaChangeListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Another page is shown (the user's own or someone else's): it starts with the header shown.
     */
    public void setIsSelf(boolean isSelf) {
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 3) {
            return;
        }
        View nav = getChildAt(1);
        View content = getChildAt(2);
        int contentHeight = getMeasuredHeight() - getChildAt(0).getMinimumHeight() - nav.getMeasuredHeight();
        if (contentHeight > 0) {
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + nav.getMeasuredHeight() + contentHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        topHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() - getChildAt(0).getMinimumHeight() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop
                        && ((dy < 0 && getScrollY() < topHeight) || (dy > 0 && getScrollY() > 0))) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) (getScrollY() + lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int scroll = Math.max(0, Math.min(y, topHeight));
        super.scrollTo(x, scroll);
        if (callBack != null) {
            callBack.onAlphaChanged(topHeight > 0 ? scroll * 255 / topHeight : 0);
        }
    }
}
