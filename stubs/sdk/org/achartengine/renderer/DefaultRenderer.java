// Stand-in for achartengine's DefaultRenderer (org.achartengine.renderer), not served by Maven Central.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private float startAngle;
    private boolean displayValues;
    private boolean clickEnabled;
    private int labelsColor = Color.LTGRAY;
    private float labelsTextSize = 10;

    public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized void removeAllRenderers() {
        renderers.clear();
    }

    public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public synchronized int getSeriesRendererCount() {
        return renderers.size();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(boolean display) {
        this.displayValues = display;
    }

    /**
     * The argument is ignored here, unlike achartengine, which stores the legend flag.
     */
    public void setShowLegend(boolean showLegend) {
        // the plain pie draws no legend
    }

    /**
     * The argument is ignored here, unlike achartengine, which stores the zoom flag.
     */
    public void setZoomEnabled(boolean enabled) {
        // the plain pie neither zooms nor pans
    }

    /**
     * The argument is ignored here, unlike achartengine, which stores the pan flag.
     */
    public void setPanEnabled(boolean enabled) {
        // the plain pie neither zooms nor pans
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public void setTitleLabelsColor(int color) {
        // the plain pie draws no title
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }
}
