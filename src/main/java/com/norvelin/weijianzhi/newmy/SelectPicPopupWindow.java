/*
 * Builds a full-width popup that shows a step label above a list, putting the caller's adapter and
 * item-click listener on the inflated ListView. isNewUser picks which of two layouts to inflate,
 * and each must hold step_text, pop_lv and pop_layout. A touch listener on the root view closes
 * the popup when a release lands above pop_layout.
 */
package com.norvelin.weijianzhi.newmy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;

// 任务步骤列表弹出窗口
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Root of the inflated layout; the touch listener looks up pop_layout through it on every
	 * event.
	 */
	private View menuView;
	public TextView step_text;

	@SuppressWarnings({ "deprecation", "static-access" })
	public SelectPicPopupWindow(Context context,BaseAdapter baseAdapter, AdapterView.OnItemClickListener onItemClickL,String step,boolean isNewUser) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		if (isNewUser) {
			menuView = inflater.inflate(R.layout.layout_dialog_pic_newtask, null);
		} else {
			menuView = inflater.inflate(R.layout.layout_dialog_pic, null);
		}
		 step_text = (TextView) menuView.findViewById(R.id.step_text);
		 step_text.setText(step);
		  ListView lv = (ListView)menuView.findViewById(R.id.pop_lv);
	        lv.setAdapter(baseAdapter);
	        lv.setOnItemClickListener(onItemClickL);
		this.setContentView(menuView);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation2);

		// Black at 0x80 alpha, about half transparent.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#80000000"));

		this.setBackgroundDrawable(dw);

		// 点击内容区域上方时关闭弹窗
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Read on each touch, so it follows the current layout rather than a value cached
				// at construction.
				int hight = menuView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					// Only a release above the top edge of pop_layout dismisses. Touches inside
					// the content leave the popup open.
					if (y < hight) {

						dismiss();

					}

				}

				// Consuming every touch that reaches the root, including ACTION_DOWN, keeps the
				// rest of the gesture coming here so the ACTION_UP check can run.
				return true;
			}
		});

	}

}
