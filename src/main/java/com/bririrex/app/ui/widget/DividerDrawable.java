/*
 * Draws one vertical line, black unless setLineColor changes it, 3 dp thick, 10 dp in from the
 * left edge of its bounds and spanning their full height.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bririrex.app.ui.helper.DisplayUtil;

public class DividerDrawable extends Drawable {
    private Paint paint;
    private Context context;

    public DividerDrawable(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Because the line is vertical, the stroke width becomes its horizontal thickness.
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 3.0F));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The dp-to-pixel offset is worked out again on every draw, using the context kept from
        // construction.
        canvas.drawLine(bounds.left + DisplayUtil.dip2px(context, 10.0F), bounds.top, bounds.left + DisplayUtil.dip2px(context, 10.0F), bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }
}
