/*
 * Fills each row with one NotifyBean.DataEntity: avatar, nickname, creation time, content and
 * topic text, in a row reused through ViewHolder. Avatars load asynchronously through the
 * Universal Image Loader singleton with options that cache on disk and fall back to the default
 * profile image. The list is kept as given, so the caller's later changes show after
 * notifyDataSetChanged.
 */
package com.norvelin.weijianzhi.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.circle.bean.NotifyBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 圈子消息列表: 谁 (头像、昵称)、什么时候、说了什么, 下面是被评论的话题内容.
 */
public class CircleNotifyAdapter extends BaseAdapter {

	private Context ct;
	private List<NotifyBean.DataEntity> list;
	/**
	 * The default image covers both an empty avatar address and a failed load;
	 * SimpleBitmapDisplayer shows the bitmap without animation.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_profile_image).cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_profile_image)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * list 为 null 时列表为空.
	 */
	public CircleNotifyAdapter(Context ct, List<NotifyBean.DataEntity> list) {
		this.ct = ct;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the row keeps its XML layout params.
			convertView = LayoutInflater.from(ct).inflate(R.layout.circle_notify_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.notify_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.notify_name);
			holder.time = (TextView) convertView.findViewById(R.id.notify_time);
			holder.content = (TextView) convertView.findViewById(R.id.notify_content);
			holder.topic = (TextView) convertView.findViewById(R.id.notify_topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotifyBean.DataEntity entity = list.get(position);
		// The avatar value is appended to a fixed base address; it is requested on every bind, so
		// a recycled row is given this row's avatar.
		ImageLoader.getInstance().displayImage("http://cdn.example/" + entity.avatar,
				holder.avatar, options);
		holder.name.setText(entity.nick_name);
		holder.time.setText(entity.create_time);
		holder.content.setText(entity.content);
		holder.topic.setText(entity.topic_content);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		TextView topic;
	}
}
