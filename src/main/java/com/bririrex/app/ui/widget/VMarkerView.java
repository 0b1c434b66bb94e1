/*
 * Draws an arrow bitmap over a VTrackView. The arrow is placed by mapping a GeoPoint to screen
 * pixels with the track view's toScreenPoint. The two update methods build a rotate-then-translate
 * matrix under this object's lock and post a redraw to VApplication's mainHandler. onDraw holds
 * the same lock while drawing with that matrix. While the track is not ready, an update is only
 * handed to the track view as a listener that carries the point. setTrackView must be called
 * before either update method, because both read trackView at once.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

/**
 * 标记视图
 */
public class VMarkerView extends View {
	private int centerX = 0;
	private int centerY = 0;
	private BitmapDrawable markerDrawable;
	private Context context;
	private VTrackView trackView;
	private Bitmap markerBitmap;
	private int viewWidth;
    private int viewHeight;
    private Point position = new Point();
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public VMarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		// 加载图片
        markerDrawable = (BitmapDrawable) getResources().getDrawable(
                R.drawable.arrow);
	}

	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
		// Runs only when the view size changes. The center is half of the arrow bitmap's size. For
		// a 40 by 40 bitmap it is (20, 20), so a track point at screen (100, 200) moves the
		// bitmap's top-left corner to (80, 180) and its middle sits on the point.
		if (viewWidth != getWidth() || viewHeight != getHeight()) {
			viewWidth = getWidth();
			viewHeight = getHeight();

            // 计算中心位置
            centerX = markerDrawable.getBitmap().getWidth() / 2;
            centerY = markerDrawable.getBitmap().getHeight() / 2;
		}
    }

	/** 设置轨迹View */
	public void setTrackView(VTrackView trackView) {
		this.trackView = trackView;
	}

	/** 根据行车点更新标记位置 */
	public synchronized void updateFromTrackPoint(LocationSnapshot p) {
		// The track view keeps a single listener and setTrackListener replaces it, so only the
		// latest pending update is kept while the track is not ready.
		if(!trackView.isTrackReady()){
			trackView.setTrackListener(new MarkerVisibilityCallback(this, p));
		}else{
			if(p == null){
				// 图片还是保留，只是不显示
				markerBitmap = null;
			}else if(p.isValid){
				// When p.isValid is false, the matrix and bitmap stay as they are, so the arrow
				// stays at its last place, but a redraw is still posted.
				if(markerBitmap == null){
					markerBitmap = markerDrawable.getBitmap();
				}

                // 根据方向旋转图片矩阵
                matrix.reset();
                // The rotation pivots on the bitmap's own center, before the translate moves that
                // center onto the screen point.
                matrix.postRotate(p.bearing, centerX, centerY);

                // 根据坐标偏移
                GeoPoint virtual = p.toGeoPoint();
                trackView.toScreenPoint(virtual, position);
                matrix.postTranslate(position.x - centerX, position.y - centerY);
			}
			// Redrawing through mainHandler means onDraw runs on that handler's thread, whichever
			// thread called this method.
			VApplication.getInstance().mainHandler.post(new MarkerRedrawRunnable(this));
		}
	}

	/** 仅根据坐标设置标记位置 */
	public synchronized void setLocation(GeoPoint p) {
		if(!trackView.isTrackReady()){
			trackView.setTrackListener(new MarkerUpdateCallback(this, p));
		}else{
			if(p == null){
				// 图片还是保留，只是不显示
				markerBitmap = null;
			}else{
				if(markerBitmap == null){
					markerBitmap = markerDrawable.getBitmap();
				}

                // 根据方向旋转图片矩阵
                matrix.reset();
                // A zero rotation keeps the arrow as drawn in its resource, whatever the direction
                // of travel.
                matrix.postRotate(0, centerX, centerY);

                // 根据坐标偏移
                trackView.toScreenPoint(p, position);
                matrix.postTranslate(position.x - centerX, position.y - centerY);
			}
			VApplication.getInstance().mainHandler.post(new MarkerInvalidateRunnable(this));
		}
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// 绘制标记点
		if(markerBitmap != null){
			// The matrix is only changed under this same lock, so onDraw never draws with a matrix
			// that is half rotated and not yet translated.
			canvas.drawBitmap(markerBitmap, matrix, paint);
		}
        super.onDraw(canvas);
   	}

	
}
