/*
 * Holds a crop frame in picture pixels and draws it over the view that shows the picture. setup
 * supplies the picture's matrix, bounds and starting frame. onDraw and hitEdges convert the frame
 * to this view's pixels through frameOnScreen, while onTouchEvent converts finger movement back to
 * picture pixels and handleMotion applies it with clamping. Nothing is drawn or handled until
 * setup has been called. When setOrginalView names the picture's view, the frame is offset by the
 * distance between the two views on screen.
 */
package com.bririrex.app.ui.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over a video picture (the original view): the picture outside the frame is
 * dimmed. Dragging inside the frame moves it, dragging an edge moves that edge (keeping the
 * frame's proportions when asked to); the frame stays inside the picture and no smaller than the
 * minimum. getCropRect gives the frame in the picture's own pixels.
 */
public class HighlightView extends View {
    static final int GROW_NONE = 0;
    /**
     * The edge flags are bits, so a corner combines two of them (GROW_LEFT | GROW_TOP = 5); MOVE
     * is never mixed with them.
     */
    static final int GROW_LEFT = 1;
    static final int GROW_RIGHT = 2;
    static final int GROW_TOP = 4;
    static final int GROW_BOTTOM = 8;
    static final int MOVE = 32;

    private View originalView;
    private final Matrix matrix = new Matrix();
    private Rect imageRect;
    private RectF cropRect;
    private boolean maintainAspectRatio;
    /**
     * Width over height of the starting frame, kept while resizing when maintainAspectRatio is
     * set.
     */
    private float aspectRatio;
    private boolean focused;
    private int minCropWidth;
    private int minCropHeight;
    /**
     * Which edges, or MOVE, the current drag holds; it is GROW_NONE between drags.
     */
    private int motionEdge = GROW_NONE;
    private float lastX;
    private float lastY;
    /**
     * How far, in view pixels (20dp), a touch may land from an edge and still grab it.
     */
    private final float hitSlop;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    /**
     * Reused on every frame conversion, so nothing is allocated for them during drawing and touch
     * handling.
     */
    private final int[] originLocation = new int[2];
    private final int[] ownLocation = new int[2];

    public HighlightView(Context context) {
        this(context, null);
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hitSlop = 20 * getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x88000000);
    }

    /**
     * The view showing the picture the frame crops.
     */
    public void setOrginalView(View originalView) {
        this.originalView = originalView;
    }

    public void setMinCropWidth(int minCropWidth) {
        this.minCropWidth = minCropWidth;
    }

    public void setMinCropHeight(int minCropHeight) {
        this.minCropHeight = minCropHeight;
    }

    /**
     * The picture's matrix, its bounds and the starting frame, both in the picture's pixels.
     */
    public void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        this.matrix.set(matrix);
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // A zero-height starting frame falls back to a ratio of 1.
        this.aspectRatio = cropRect.height() > 0 ? cropRect.width() / cropRect.height() : 1;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    /**
     * The frame in the picture's pixels.
     */
    public Rect getCropRect() {
        // Rounded to whole pixels, so an edge at 10.6 becomes 11.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right),
                Math.round(cropRect.bottom));
    }

    /**
     * Picture pixels per pixel of this view.
     */
    private float imagePerPixel() {
        View picture = originalView != null ? originalView : this;
        // Example: a picture 1920 pixels wide shown 960 pixels wide gives 2; a view not yet laid
        // out gives 1.
        return picture.getWidth() > 0 ? (float) imageRect.width() / picture.getWidth() : 1;
    }

    /**
     * The frame in this view's pixels.
     */
    private RectF frameOnScreen() {
        float scale = 1 / imagePerPixel();
        RectF frame = new RectF(cropRect.left * scale, cropRect.top * scale, cropRect.right * scale,
                cropRect.bottom * scale);
        // After scaling to view pixels, the picture's matrix places the frame where the picture is
        // shown.
        matrix.mapRect(frame);
        if (originalView != null) {
            originalView.getLocationOnScreen(originLocation);
            getLocationOnScreen(ownLocation);
            // Shifts the frame by the picture view's screen position relative to this view, so it
            // lines up when the two views are not in the same place.
            frame.offset(originLocation[0] - ownLocation[0], originLocation[1] - ownLocation[1]);
        }
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect == null || imageRect == null) {
            return;
        }
        RectF frame = frameOnScreen();
        canvas.save();
        // Clipping out the frame before the fill dims everything except the frame; save and
        // restore keep the outline unclipped.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        canvas.restore();
        // The outline is orange when focused and white otherwise.
        outlinePaint.setColor(focused ? Color.rgb(0xFF, 0x8A, 0x00) : Color.WHITE);
        canvas.drawRect(frame, outlinePaint);
    }

    private int hitEdges(float x, float y) {
        RectF frame = frameOnScreen();
        // An edge is grabbed only within the other axis's span widened by hitSlop, so a touch well
        // beyond a corner grabs nothing.
        boolean vertical = y >= frame.top - hitSlop && y < frame.bottom + hitSlop;
        boolean horizontal = x >= frame.left - hitSlop && x < frame.right + hitSlop;
        int edges = GROW_NONE;
        if (Math.abs(frame.left - x) < hitSlop && vertical) {
            edges |= GROW_LEFT;
        }
        if (Math.abs(frame.right - x) < hitSlop && vertical) {
            edges |= GROW_RIGHT;
        }
        if (Math.abs(frame.top - y) < hitSlop && horizontal) {
            edges |= GROW_TOP;
        }
        if (Math.abs(frame.bottom - y) < hitSlop && horizontal) {
            edges |= GROW_BOTTOM;
        }
        // A touch inside the frame but near no edge drags the whole frame.
        if (edges == GROW_NONE && frame.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect == null || imageRect == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                motionEdge = hitEdges(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false for a touch outside the frame lets it reach views beneath, and
                // this view then gets no later events of that gesture.
                return motionEdge != GROW_NONE;
            case MotionEvent.ACTION_MOVE:
                if (motionEdge != GROW_NONE) {
                    float scale = imagePerPixel();
                    // Finger movement is in view pixels; multiplying by imagePerPixel turns it
                    // into picture pixels.
                    handleMotion((event.getX() - lastX) * scale, (event.getY() - lastY) * scale);
                    // The reference point moves with each event, so each move applies only the
                    // change since the previous one.
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionEdge = GROW_NONE;
                return true;
        }
        return false;
    }

    /**
     * Moves the frame, or the edges held, by dx, dy picture pixels.
     */
    private void handleMotion(float dx, float dy) {
        if (motionEdge == MOVE) {
            // The shift is clamped so the frame stays inside the picture: with the frame's right
            // edge at 900, the picture's right at 1000 and dx 150, the shift becomes 100.
            dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
            dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        RectF r = new RectF(cropRect);
        if ((motionEdge & GROW_LEFT) != 0) {
            // Each held edge moves, but stays inside the picture and at least the minimum size
            // away from the opposite edge.
            r.left = Math.max(imageRect.left, Math.min(r.left + dx, r.right - minCropWidth));
        }
        if ((motionEdge & GROW_RIGHT) != 0) {
            r.right = Math.min(imageRect.right, Math.max(r.right + dx, r.left + minCropWidth));
        }
        if ((motionEdge & GROW_TOP) != 0) {
            r.top = Math.max(imageRect.top, Math.min(r.top + dy, r.bottom - minCropHeight));
        }
        if ((motionEdge & GROW_BOTTOM) != 0) {
            r.bottom = Math.min(imageRect.bottom, Math.max(r.bottom + dy, r.top + minCropHeight));
        }
        if (maintainAspectRatio) {
            // When a side edge is held, width leads and the bottom follows; otherwise height leads
            // and the right edge follows. For example, a ratio of 16/9 with width 320 gives height
            // 180.
            boolean widthLeads = (motionEdge & (GROW_LEFT | GROW_RIGHT)) != 0;
            if (widthLeads) {
                float height = r.width() / aspectRatio;
                r.bottom = r.top + height;
            } else {
                float width = r.height() * aspectRatio;
                r.right = r.left + width;
            }
            // If keeping the ratio would push the frame out of the picture or under the minimum,
            // the whole step is dropped and the frame stays as it was.
            if (r.right > imageRect.right || r.bottom > imageRect.bottom || r.width() < minCropWidth
                    || r.height() < minCropHeight) {
                return;
            }
        }
        // A resize takes effect only here, since r was a working copy.
        cropRect.set(r);
    }
}
