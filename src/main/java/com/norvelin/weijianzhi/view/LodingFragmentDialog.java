/*
 * Shows and hides a small loading dialog (spinner plus text) built in code. The static show and
 * dismiss methods look it up by the fixed TAG in the given FragmentManager, so a manager holds at
 * most one, and dismiss removes whichever instance is there. Both methods do nothing for a null
 * manager and log, rather than throw, any RuntimeException from the transaction.
 */
package com.norvelin.weijianzhi.view;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求时的等待框: 按固定标记显示和关闭, 同一界面只显示一个.
 */
public class LodingFragmentDialog extends DialogFragment {

	private static final String TAG = "LodingFragmentDialog";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 16dp in pixels; at density 2 this is 32px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(getActivity()));
		TextView text = new TextView(getActivity());
		text.setText("加载中...");
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);

		// A plain Dialog with no title bar; the content is the layout built above.
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// 点外面不关闭, 返回键可以关闭
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 显示等待框; 已在显示时不再重复.
	 */
	public static void showLodingDialog(FragmentManager fragmentManager, Resources resources) {
		// A null manager means there is no screen to show on, so the call is a no-op.
		if (fragmentManager == null) {
			return;
		}
		try {
			// 先执行还未执行的提交, 才能按标记找到刚显示的等待框
			fragmentManager.executePendingTransactions();
			// Because pending commits ran first, two quick calls in a row see the first instance
			// and add only one.
			if (fragmentManager.findFragmentByTag(TAG) == null) {
				// commitAllowingStateLoss avoids the exception a normal commit throws after the
				// state has been saved; such a dialog may not come back on restore.
				fragmentManager.beginTransaction().add(new LodingFragmentDialog(), TAG)
						.commitAllowingStateLoss();
				// Runs the add immediately so the fragment is registered under TAG before this
				// method returns.
				fragmentManager.executePendingTransactions();
			}
		} catch (RuntimeException e) {
			// 界面已销毁或正在执行其它提交时不显示
			Log.w(TAG, e);
		}
	}

	/**
	 * 关闭等待框; 没有显示或 fragmentManager 为 null 时什么也不做.
	 */
	public static void dismiss(FragmentManager fragmentManager) {
		if (fragmentManager == null) {
			return;
		}
		try {
			// Runs a show that was committed but not yet executed, so it can be found and removed
			// here instead of appearing after the dismiss.
			fragmentManager.executePendingTransactions();
			Fragment fragment = fragmentManager.findFragmentByTag(TAG);
			if (fragment != null) {
				// Removing the DialogFragment also closes its dialog.
				fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
		} catch (RuntimeException e) {
			// 界面已销毁时不用再关闭
			Log.w(TAG, e);
		}
	}
}
