// Stand-in for com.jungly.gridpasswordview.GridPasswordView: instead of six boxes it wraps one
// numeric, masked EditText of at most six digits.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GridPasswordView extends LinearLayout {
	private static final int PASSWORD_LENGTH = 6;
	private EditText mInput;

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attrs are only passed to LinearLayout, so password length or colours set in XML have
		// no effect, unlike the library, which reads them.
		init(context);
	}

	private void init(Context context) {
		mInput = new EditText(context);
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		mInput.setGravity(Gravity.CENTER);
		addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public String getPassWord() {
		return mInput.getText().toString();
	}
}
