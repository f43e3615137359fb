/*
 * Clips an ImageView's normal drawing to a circle centred in the view, with the shorter side as
 * its diameter. The circle is rebuilt on every draw, so it follows size changes.
 */
package com.norvelin.weijianzhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 普通 ImageView, 绘制时裁剪成以控件中心为圆心、短边为直径的圆.
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused across draws so onDraw allocates no new Path.
	 */
	private final Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is zero; nothing is drawn at all, not even the image.
		if (width == 0 || height == 0) {
			return;
		}
		clipPath.reset();
		// For a 100x60 view this gives centre (50, 30) and radius 30.
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Save and restore keep the clip from applying to anything drawn on the canvas after this
		// view.
		int count = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
