/*
 * Button that paints a gray bar covering progress / max of its width and then draws its own stored
 * text centred in bold. setText(String) and the setters only store values, so callers must call
 * refresh to redraw, as changeStates does after setting max, text and progress.
 */
package com.norvelin.weijianzhi.newmy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.norvelin.weijianzhi.R;

public class ProgressButton extends Button {
	private int textSize;
	/**
	 * Read from styleable attributes only in the three-argument constructor; otherwise progress
	 * starts at 0 and max at 100.
	 */
	private int progress = 0;
	private int max = 100;
	private int textColor;
	private String text = "";
	private Paint paint;
	private Context ct;

	public ProgressButton(Context context) {
		super(context);
		this.ct = context;
		init();
	}
	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ct = context;
		init();

	}
	
	/**
	 * Only this constructor reads progress and max from the styleable; without a max attribute,
	 * max keeps its default of 100.
	 */
	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.ct = context;
		init();
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressButton);
		progress = ta.getInt(R.styleable.ProgressButton_pb_progress, 0);
		max = ta.getInt(R.styleable.ProgressButton_pb_progress_max, max);

		ta.recycle();
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setMax(int max) {
		this.max = max;
	}

	private void init() {
		paint = new Paint();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.ring_stroke_gray));
		paint.setStyle(Paint.Style.FILL);
		 // Multiplying before the integer division keeps precision: width 600, progress 2, max 4
		 // gives a 300 px bar.
		 canvas.drawRect(0, 0, getWidth() * progress / max, getHeight(), paint);

		paint.setColor(getResources().getColor(R.color.black));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);

		float textWidth = paint.measureText(getText() + "");
		paint.setColor(getResources().getColor(R.color.black_zhuti));
		 paint.setTextSize(CommonUtil.dip2px(ct, 16));
		// Centres horizontally using the measured text width and sets the baseline 8 px below the
		// vertical middle.
		canvas.drawText(getText() + "", getWidth() / 2 - textWidth / 2,
				getHeight() / 2 + 8, paint);

	}

	public void refresh() {
		postInvalidate();
	}

	/**
	 * This String overload shadows the inherited CharSequence one, so the value lives only in the
	 * text field that getText and onDraw use.
	 */
	public void setText(String value) {
		this.text = value;
	}

	@Override
	public String getText() {
		return text;
	}
}
