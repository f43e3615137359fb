/*
 * An A–Z index bar that splits its height evenly among 26 letters. Touches map the finger's y to a
 * letter, and the listener hears only when the letter changes. dispatchTouchEvent handles every
 * event itself. While a finger is down, the bar shows a translucent background and highlights the
 * chosen letter; up or cancel clears both.
 */
package com.norvelin.weijianzhi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的 A-Z 字母条: 按住或滑过某个字母时通过监听回调这个字母.
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;// 当前按住的字母, -1 表示没有
	/**
	 * True from ACTION_DOWN until up or cancel; controls the translucent background.
	 */
	private boolean showBkg = false;
	private final Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp converted to pixels, so the letters follow the user's font scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		// Each letter gets an equal band; a 520px bar gives 20px per letter.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// Only the chosen letter is blue and fake-bold; with choose at -1 none is.
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// 每个字母在自己那一格里垂直居中
			float y = singleHeight * i + singleHeight / 2
					- (paint.descent() + paint.ascent()) / 2;
			// Centre alignment from the constructor plus width / 2 centres each letter
			// horizontally.
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Scales y to an index, e.g. height 520 and y 45 give 45 / 520 * 26 = 2.25, so 2 ("C").
		// The int cast truncates toward zero, so a finger slightly above the top still maps to 0,
		// while positions past the bottom give 26 or more and are rejected in selectLetter.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			selectLetter(c);
			break;
		case MotionEvent.ACTION_MOVE:
			selectLetter(c);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Overriding dispatchTouchEvent without super means onTouchEvent and any OnTouchListener
		// never run; every event, even one outside the letters, is consumed here.
		return true;
	}

	/**
	 * 换了字母才回调, 手指停在同一个字母上不重复回调; 越出字母条时不回调.
	 */
	private void selectLetter(int c) {
		if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
		}
		// Redraws on every call, even without a change, so the background set on ACTION_DOWN
		// appears.
		invalidate();
	}
}
