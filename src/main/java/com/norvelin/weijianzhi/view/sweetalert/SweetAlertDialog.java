/*
 * Builds a dialog entirely in code: a white rounded panel with a title, content text, and a row
 * holding a cancel button and a confirm button. Title and content stay hidden until given
 * non-empty text; cancel stays hidden until showCancelButton(true). Both buttons route to this
 * dialog's onClick: cancel always dismisses, and confirm dismisses unless a confirm listener is
 * set. Sizes are given in dp and converted by dp().
 */
package com.norvelin.weijianzhi.view.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;

/**
 * 提示对话框: 标题、内容、确定按钮和可选的取消按钮, 界面在代码里搭好.
 * 各 set 方法返回自身, 可以链式调用; 显示后再设置也会更新界面.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * 普通提示 (没有图标).
	 */
	public static final int NORMAL_TYPE = 0;

	/**
	 * Title, content and both buttons are kept so the chained setters can change them before or
	 * after show().
	 */
	private TextView mTitleTextView;
	private TextView mContentTextView;
	private Button mConfirmButton;
	private Button mCancelButton;
	/**
	 * Null means confirm simply closes the dialog.
	 */
	private OnSweetClickListener mConfirmClickListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		// The title feature must be requested before setContentView, which runs at the end of the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the rounded panel show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setMinimumWidth(dp(280));
		root.setPadding(dp(20), dp(20), dp(20), dp(16));
		root.setBackgroundDrawable(roundRect(Color.WHITE));

		mTitleTextView = new TextView(context);
		mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		mTitleTextView.setTextColor(Color.parseColor("#575757"));
		mTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleTextView.setGravity(Gravity.CENTER);
		// GONE so an unset title takes no space; setText makes it visible.
		mTitleTextView.setVisibility(View.GONE);
		root.addView(mTitleTextView);

		mContentTextView = new TextView(context);
		mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mContentTextView.setTextColor(Color.parseColor("#797979"));
		mContentTextView.setGravity(Gravity.CENTER);
		mContentTextView.setPadding(0, dp(12), 0, 0);
		mContentTextView.setVisibility(View.GONE);
		root.addView(mContentTextView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(0, dp(20), 0, 0);
		// Added before confirm, so cancel sits on the left when shown.
		mCancelButton = newButton(context, "取消", Color.parseColor("#D0D0D0"));
		mCancelButton.setVisibility(View.GONE);
		buttons.addView(mCancelButton);
		mConfirmButton = newButton(context, "确定",
				context.getResources().getColor(R.color.red_fuse));
		buttons.addView(mConfirmButton);
		root.addView(buttons);

		setContentView(root);
		// Both buttons share this dialog as listener; onClick tells them apart.
		mCancelButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
	}

	public SweetAlertDialog setTitleText(String text) {
		setText(mTitleTextView, text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		setText(mContentTextView, text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 设置后确定按钮只回调监听, 是否关闭由监听决定; 没有监听时确定按钮直接关闭对话框.
	 */
	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// When confirm has a listener, only the listener runs and the dialog stays open until it
		// dismisses. Cancel, or confirm with no listener, dismisses.
		if (v == mConfirmButton && mConfirmClickListener != null) {
			mConfirmClickListener.onClick(this);
		} else {
			dismiss();
		}
	}

	private void setText(TextView view, String text) {
		view.setText(text);
		// Null or empty text hides the view, e.g. setTitleText("") removes the title line.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private Button newButton(Context context, String text, int color) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Both TextView's setMinHeight and View's setMinimumHeight are zeroed, so the button's
		// height comes from its padding and text.
		button.setMinHeight(0);
		button.setMinimumHeight(0);
		button.setPadding(dp(24), dp(8), dp(24), dp(8));
		button.setBackgroundDrawable(roundRect(color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 8dp on each side puts 16dp between the two buttons.
		params.setMargins(dp(8), 0, dp(8), 0);
		button.setLayoutParams(params);
		return button;
	}

	private GradientDrawable roundRect(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(6));
		return drawable;
	}

	private int dp(int value) {
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 6dp at density 2.625 is
		// 15.75, which becomes 16 rather than 15.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
