package com.bririrex.app.ui.widget.photoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for one photo: the photo is fitted to the view and centred, and can be zoomed by a
 * pinch (up to MAX_ZOOM times the fitted size) or a double tap, and panned while zoomed. A single
 * tap is a click.
 */
public class PhotoView extends ImageView {
    static final float MAX_ZOOM = 4.0f;
    static final float DOUBLE_TAP_ZOOM = 2.0f;

    private Bitmap photo;
    private float maxInitialScale = Float.MAX_VALUE;
    private boolean zoomEnabled = true;
    private final Matrix photoMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float baseScale = 1.0f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new PhotoScaleListener(this));
        // A double tap zooms by itself; it does not start a one-finger scale.
        scaleDetector.setQuickScaleEnabled(false);
        gestureDetector = new GestureDetector(context, new PhotoGestureListener(this));
    }

    public void setBitmap(Bitmap bitmap) {
        photo = bitmap;
        setImageBitmap(bitmap);
        resetScale();
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Lets go of the photo (the caller recycles it).
     */
    public void release() {
        photo = null;
        setImageDrawable(null);
    }

    /**
     * The most the photo is enlarged to fit the view (1 keeps a small photo at its own size).
     */
    public void setMaxInitialScale(float maxInitialScale) {
        this.maxInitialScale = maxInitialScale;
        resetScale();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * Back to the fitted, centred photo.
     */
    public void resetScale() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        photoMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            baseScale = Math.min(maxInitialScale, Math.min((float) viewWidth / width, (float) viewHeight / height));
            photoMatrix.postScale(baseScale, baseScale);
            photoMatrix.postTranslate((viewWidth - width * baseScale) / 2, (viewHeight - height * baseScale) / 2);
        }
        setImageMatrix(photoMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    /**
     * The zoom, relative to the fitted photo (1 when not zoomed).
     */
    float getScale() {
        photoMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X] / baseScale;
    }

    /**
     * Zooms to the given scale (relative to the fitted photo), keeping the focus point in place.
     */
    void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(1.0f, Math.min(scale, MAX_ZOOM));
        float factor = target / getScale();
        photoMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    void panBy(float dx, float dy) {
        photoMatrix.postTranslate(dx, dy);
        keepInView();
    }

    boolean isZoomEnabled() {
        return zoomEnabled && getDrawable() != null;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        photoMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres a photo smaller than the view, and keeps a larger one from leaving a gap at an edge.
     */
    private void keepInView() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            photoMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                    correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(photoMatrix);
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * True when the photo's left edge is on screen, so a drag to the right at (x, y) cannot pan it
     * further.
     */
    public boolean atLeftEdge(float x, float y) {
        RectF rect = getDisplayRect();
        return rect == null || rect.left >= -1;
    }

    /**
     * True when the photo's right edge is on screen, so a drag to the left at (x, y) cannot pan it
     * further.
     */
    public boolean atRightEdge(float x, float y) {
        RectF rect = getDisplayRect();
        return rect == null || rect.right <= getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isZoomEnabled()) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
