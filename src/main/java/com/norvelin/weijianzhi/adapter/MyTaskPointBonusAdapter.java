/*
 * Fills list rows from string maps for a task points and bonus screen. The static
 * TaskPointBonusActivity.ADAPTER_FLAG selects both the row layout and the fields shown: 0 shows
 * points, 1 shows the bonus, 2 shows both with a review-status icon, and 3 shows both with a
 * pending-state icon. The data lives in a static list that the constructor resets and addPointTask
 * replaces.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.TaskPointBonusActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTaskPointBonusAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares one list; creating a new adapter empties it for all
	 * of them.
	 */
	public static List<HashMap<String, String>> pointList;
	Context context;
	private LayoutInflater inflater;

	public MyTaskPointBonusAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		pointList = new ArrayList<HashMap<String, String>>();
		this.context = context;
	}

	public void addPointTask(List<HashMap<String, String>> mylist) {
		// Keeps the caller's list object rather than copying it, so later changes to that list
		// appear on the next redraw.
		pointList = mylist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pointList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a row is first inflated. A recycled row keeps the
			// layout that was in effect when it was created, even if the flag has changed since.
			if (TaskPointBonusActivity.ADAPTER_FLAG == 2) {
				convertView = inflater.inflate(R.layout.task_finish_item, null);
			} else if (TaskPointBonusActivity.ADAPTER_FLAG == 3) {
				convertView = inflater.inflate(R.layout.task_tobesubmit_item, null);
			} else {
				convertView = inflater.inflate(R.layout.task_point_bonus_item, null);
			}

			holder.pointNameTxt = (TextView) convertView.findViewById(R.id.pointNameTxt);
			holder.pointFenTxt = (TextView) convertView.findViewById(R.id.pointfen);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.timeFenTxt = (TextView) convertView.findViewById(R.id.timefenTxt);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.task_status);
			// Both amount views start visible, and flags 0 and 1 then hide one of them. Because
			// this runs only at inflation, a view hidden here stays hidden when the row is reused.
			holder.timeFenTxt.setVisibility(View.VISIBLE); // 任务积分
			holder.pointFenTxt.setVisibility(View.VISIBLE); // 赏金
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		if (TaskPointBonusActivity.ADAPTER_FLAG == 0) {
			holder.pointNameTxt.setText(pointList.get(position).get("tname"));
			holder.timeTxt.setText(pointList.get(position).get("addtime"));
			holder.timeFenTxt.setText(pointList.get(position).get("point") + "分");
			holder.pointFenTxt.setVisibility(View.GONE);
		} else if (TaskPointBonusActivity.ADAPTER_FLAG == 1) {
			holder.pointNameTxt.setText(pointList.get(position).get("tname"));
			holder.timeTxt.setText(pointList.get(position).get("addtime"));
			holder.pointFenTxt.setText(pointList.get(position).get("bonus") + "元");
			holder.timeFenTxt.setVisibility(View.GONE);
		} else if (TaskPointBonusActivity.ADAPTER_FLAG == 2) {
			holder.pointNameTxt.setText(pointList.get(position).get("tname"));
			holder.timeTxt.setText(pointList.get(position).get("addtime"));
			holder.pointFenTxt.setText(pointList.get(position).get("bonus") + "元");
			holder.timeFenTxt.setText(pointList.get(position).get("point") + "分");

			// "status" must be an integer string: 2 to 5 map to the unfinished, finished,
			// not-passed and pending drawables. Any other value leaves whatever icon the recycled
			// row already showed.
			switch (Integer.parseInt(pointList.get(position).get("status"))) {
			case 2:
				holder.statusImg.setBackgroundResource(R.drawable.comm_task_unfinish);
				break;
			case 3:
				holder.statusImg.setBackgroundResource(R.drawable.comm_task_finish);
				break;
			case 4:
				holder.statusImg.setBackgroundResource(R.drawable.comm_task_nopass);
				break;
			case 5:
				holder.statusImg.setBackgroundResource(R.drawable.comm_task_tobe);
				break;
			default:
				break;
			}
		} else if (TaskPointBonusActivity.ADAPTER_FLAG == 3) {
			holder.pointNameTxt.setText(pointList.get(position).get("tname"));
			holder.pointFenTxt.setText(pointList.get(position).get("bonus") + "元");
			holder.timeFenTxt.setText(pointList.get(position).get("point") + "分");
			switch (Integer.parseInt(pointList.get(position).get("status"))) {
			case 0:
				holder.statusImg.setBackgroundResource(R.drawable.comm_tobefinish);
				// Stores the state in the row's view id (0 or 1), so code that receives the row
				// can tell the two states apart by calling getId.
				convertView.setId(0);
				break;
			case 1:
				holder.statusImg.setBackgroundResource(R.drawable.comm_tobesubmit);
				convertView.setId(1);
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView pointNameTxt;
		TextView pointFenTxt;
		TextView timeTxt;
		TextView timeFenTxt;
		ImageView statusImg; // 审核状态

	}

}
