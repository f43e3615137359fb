/*
 * Fills each row with one topic comment: avatar, nickname and content, in a row reused through
 * ViewHolder. Avatars load through the Universal Image Loader singleton with disk-cached options
 * that fall back to the default profile image. The content gets a reply prefix only when the
 * comment names a target comment and that target's nickname.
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
import com.norvelin.weijianzhi.circle.bean.TopicViewBean;
import com.norvelin.weijianzhi.utils.Misc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 话题详情的评论列表: 头像、昵称和评论内容; 回复别人的评论前面加上"回复 昵称:".
 */
public class TopicViewAdapter extends BaseAdapter {

	private Context ct;
	private List<TopicViewBean.DataEntity.CommentEntity> list;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_profile_image).cacheOnDisk(true)
			.showImageOnFail(R.drawable.default_profile_image)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * list 为 null (话题还没有评论) 时列表为空.
	 */
	public TopicViewAdapter(Context ct, List<TopicViewBean.DataEntity.CommentEntity> list) {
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
			convertView = LayoutInflater.from(ct).inflate(R.layout.topic_comment_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicViewBean.DataEntity.CommentEntity comment = list.get(position);
		// 头像和话题图片在同一个图片地址下
		ImageLoader.getInstance().displayImage("http://cdn.example/" + comment.user_avatar,
				holder.avatar, options);
		holder.name.setText(comment.user_nick_name);
		// target_id 为 "0" 是评论话题本身, 否则是回复 target_nick_name 的评论
		if (Misc.notNull(comment.target_id) && !"0".equals(comment.target_id)
				&& Misc.notNull(comment.target_nick_name)) {
			// For example, target_id "12", target_nick_name "A" and content "ok" show "回复 A:ok";
			// if Misc.notNull rejects either field, the plain content is shown.
			holder.content.setText("回复 " + comment.target_nick_name + ":" + comment.content);
		} else {
			holder.content.setText(comment.content);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
	}
}
