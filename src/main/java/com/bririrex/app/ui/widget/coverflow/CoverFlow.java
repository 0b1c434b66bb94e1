package com.bririrex.app.ui.widget.coverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A strip of thumbnails scrolled sideways; the one in the middle is selected and shown at full
 * size, the others smaller (unselectedScale). Scrolling can be switched off; the callback is told
 * of each scroll.
 */
public class CoverFlow extends Gallery {
    public CoverFlowCallback callback;
    private boolean scrollEnable = true;
    private float unselectedScale = 0.8f;

    public CoverFlow(Context context) {
        this(context, null);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    /**
     * The size of the thumbnails beside the selected one, as a part of its size.
     */
    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
        invalidate();
    }

    /**
     * A position past the last thumbnail (a time after every one, Integer.MAX_VALUE from
     * ThumbManager.findIndexOfTime) selects the last.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(Math.min(position, getCount() - 1));
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(Math.min(position, getCount() - 1), animate);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float distance = Math.min(1f, Math.abs(center - childCenter) / Math.max(1, child.getWidth()));
        float scale = 1f - (1f - unselectedScale) * distance;
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnable && super.onTouchEvent(event);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!scrollEnable) {
            return true;
        }
        if (callback != null) {
            callback.onScroll();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return scrollEnable && super.onFling(e1, e2, velocityX, velocityY);
    }
}
