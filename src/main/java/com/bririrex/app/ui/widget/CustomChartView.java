/*
 * Draws a pie chart. setPieceInfos sums each TimeCount.time into total and builds one fill Paint
 * per entry, colored by that entry's count. draw then paints the slices clockwise from startAngle
 * on top of the normal view drawing. setPieceInfos does not invalidate, so callers must request a
 * redraw themselves.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomChartView extends View {

	private Paint piecePaint;
	private List<TimeCount> pieceInfos;
	private List<Paint> piecePaints;
	private long total;
	private int startAngle = 0;
	private int diameter;
	private RectF arcRect;

	private Context context;

	public CustomChartView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CustomChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	/**
	 * Called from the constructors, before layout, when width and height are usually 0; drawPieces
	 * recomputes the square when diameter is not positive.
	 */
	private void init() {

		pieceInfos = new ArrayList<>();
		piecePaints = new ArrayList<>();

		if (piecePaint == null) {
			piecePaint = new Paint();
			piecePaint.setAntiAlias(true);
			piecePaint.setStyle(Paint.Style.FILL);
		}

		// 计算适合控件的圆形直径
		diameter = Math.min(getWidth(), getHeight());
		// A square of side diameter centered in the view, so the pie stays round in a non-square
		// view.
		arcRect = new RectF((getWidth() - diameter) / 2, (getHeight() - diameter) / 2,
				(getWidth() - diameter) / 2 + diameter, (getHeight() - diameter) / 2 + diameter);
	}

	public void setPieceInfos(List<TimeCount> pieceInfos) {

		this.pieceInfos = pieceInfos;
		// Reset on each call; a null or empty list leaves total at 0, which makes drawPieces fill
		// the canvas with color -1 instead.
		total = 0;
		piecePaints.clear();
		if (this.pieceInfos != null && this.pieceInfos.size() > 0) {
			for (int i = 0; i < this.pieceInfos.size(); i++) {
				total += this.pieceInfos.get(i).time;
				Paint cPaint = new Paint(piecePaint);
				cPaint.setColor(this.pieceInfos.get(i).count);
				piecePaints.add(cPaint);
			}
		}
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	private void drawPieces(Canvas canvas) {
		if (pieceInfos == null || pieceInfos.size() == 0 || total <= 0) {
			canvas.drawColor(-1);
			return;
		}

		int angle = startAngle;
		// Recomputed only while non-positive, so a later size change keeps the first non-zero
		// rectangle.
		if (diameter <= 0) {
			diameter = Math.min(getWidth(), getHeight());
			arcRect = new RectF((getWidth() - diameter) / 2, (getHeight() - diameter) / 2,
					(getWidth() - diameter) / 2 + diameter, (getHeight() - diameter) / 2 + diameter);
		}

		for (int i = 0; i < pieceInfos.size(); i++) {
			int degree;
			// The last slice takes whatever angle is left, so truncation never leaves a gap; e.g.
			// times 1 and 6 (total 7) give (int)51.4 = 51 and then 360 - 51 = 309.
			if (i == pieceInfos.size() - 1) {
				// 确保所有扇形角度之和严格等于360度
				degree = 360 - (angle - startAngle);
			} else {
				degree = (int) ((double) pieceInfos.get(i).time / total * 360);
			}

			canvas.drawArc(arcRect, angle, degree, true, piecePaints.get(i));
			angle += degree;
		}
	}

	/**
	 * Slices are painted after super.draw, so they sit above the background.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawPieces(canvas);
	}

}
