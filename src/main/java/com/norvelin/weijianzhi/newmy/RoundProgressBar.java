/*
 * Draws a circular progress ring: a full circle in the gray ring color, then an arc in the
 * progress color over it that starts at the top and sweeps clockwise by progress/max of a turn.
 * setMax and setProgress clamp their values and request a redraw through postInvalidate, which can
 * be called off the UI thread. onDraw recomputes the geometry from the current view size on each
 * pass.
 */
package com.norvelin.weijianzhi.newmy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvelin.weijianzhi.R;

/**
 * 圆环进度条: 灰色的圆环上, 从正上方顺时针画出 progress/max 的一段进度.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint();
	/**
	 * Reused arc bounds, reset in every onDraw so drawing allocates no object.
	 */
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int max = 100;
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundColor = getResources().getColor(R.color.ring_stroke_gray);
		roundProgressColor = getResources().getColor(R.color.ring_stroke_bule);
		// The stroke width is 6dp converted to pixels, e.g. 12px at density 2.0.
		roundWidth = 6 * getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public synchronized void setMax(int max) {
		this.max = Math.max(0, max);
		if (progress > max) {
			progress = max;
		}
		postInvalidate();
	}

	/**
	 * 超出 0..max 的进度按边界值画.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// The radius is pulled in by half the stroke so the stroke's outer edge touches the
		// shorter side; a 100x80px view with a 12px stroke gives 40 - 6 = 34.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		float centreY = getHeight() / 2f;
		oval.set(centre - radius, centreY - radius, centre + radius, centreY + radius);
		paint.setStrokeWidth(roundWidth);

		paint.setColor(roundColor);
		canvas.drawCircle(centre, centreY, radius, paint);

		// With max 0 only the gray circle is drawn, which also keeps the sweep below from dividing
		// by zero.
		if (max > 0 && progress > 0) {
			paint.setColor(roundProgressColor);
			// The sweep is in degrees: progress 25 of max 100 gives 90, a quarter turn, and -90
			// puts the start at the top.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
