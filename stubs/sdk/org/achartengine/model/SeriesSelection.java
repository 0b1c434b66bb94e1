// Stand-in for achartengine's SeriesSelection (org.achartengine.model), not served by Maven Central.
package org.achartengine.model;

public class SeriesSelection {
    private final int pointIndex;

    public SeriesSelection(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }
}
