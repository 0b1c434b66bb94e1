// Stand-in for achartengine's GraphicalView (org.achartengine), not served by Maven Central:
// draws the series as plain pie slices and tells which slice the last touch landed on.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphicalView extends View {
    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float touchX = -1;
    private float touchY = -1;

    /**
     * Takes the series and its renderer directly, whereas achartengine's GraphicalView is built
     * around a chart object that ChartFactory creates.
     */
    public GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer.isClickEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The slice under the last touch, or null when it was outside the pie.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (touchX < 0 || !updateOval()) {
            return null;
        }
        float dx = touchX - oval.centerX();
        float dy = touchY - oval.centerY();
        float radius = oval.width() / 2;
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double touchAngle = ((angle - renderer.getStartAngle()) % 360 + 360) % 360;
        double total = total();
        double start = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            double sweep = total > 0 ? dataset.getValue(i) * 360 / total : 0;
            if (touchAngle >= start && touchAngle < start + sweep) {
                return new SeriesSelection(i);
            }
            start += sweep;
        }
        return null;
    }

    private double total() {
        double total = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            total += Math.max(0, dataset.getValue(i));
        }
        return total;
    }

    private boolean updateOval() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }
        float radius = Math.min(w, h) * 0.4f;
        oval.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        return true;
    }

    /**
     * Only the slices, a white outline for a highlighted slice and the optional values are drawn
     * here; achartengine's pie chart also draws category labels and, unless it is turned off, a
     * legend.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateOval()) {
            return;
        }
        double total = total();
        float start = renderer.getStartAngle();
        paint.setStyle(Paint.Style.FILL);
        int count = Math.min(dataset.getItemCount(), renderer.getSeriesRendererCount());
        if (total <= 0) {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(oval, paint);
            return;
        }
        for (int i = 0; i < count; i++) {
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
            float sweep = (float) (Math.max(0, dataset.getValue(i)) * 360 / total);
            paint.setColor(r.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            if (r.isHighlighted()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.WHITE);
                canvas.drawArc(oval, start, sweep, true, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (renderer.isDisplayValues() && sweep > 0) {
                double mid = Math.toRadians(start + sweep / 2);
                float x = (float) (oval.centerX() + Math.cos(mid) * oval.width() / 3);
                float y = (float) (oval.centerY() + Math.sin(mid) * oval.height() / 3);
                paint.setColor(renderer.getLabelsColor());
                paint.setTextSize(renderer.getLabelsTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                String label = r.getChartValuesFormat() != null
                        ? r.getChartValuesFormat().format(dataset.getValue(i))
                        : String.valueOf(dataset.getValue(i));
                canvas.drawText(label, x, y, paint);
            }
            start += sweep;
        }
    }
}
