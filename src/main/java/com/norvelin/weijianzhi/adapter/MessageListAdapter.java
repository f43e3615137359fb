/*
 * Binds each map's title, content and addtime to a row of task_message_item and reuses rows
 * through a ViewHolder kept in the view's tag. The list is empty until addList supplies one.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送消息列表: 每行标题、内容、时间(键 title, content, addtime).
 */
public class MessageListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	public MessageListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用者的列表本身, 调用者删除行后 notifyDataSetChanged 即可.
	 */
	public void addList(List<Map<String, String>> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout params from XML are not
			// applied.
			convertView = inflater.inflate(R.layout.task_message_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = mList.get(position);
		holder.title.setText(map.get("title"));
		holder.content.setText(map.get("content"));
		// A missing key gives null, which TextView shows as empty text.
		holder.time.setText(map.get("addtime"));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
