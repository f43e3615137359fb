/*
 * Adapter for a task list that stores each column in its own string list, with all lists matched
 * by position. mList holds the image addresses and sets the row count. getView also reads the
 * title, bonus and click lists at the same position, so each of those must be at least as long as
 * mList. The add methods append to a single list and redraw, and clearAll empties every list at
 * once.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.util.Misc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	/**
	 * Image addresses passed to ImageLoader; their number decides how many rows are shown.
	 */
	private List<String> mList;
	/**
	 * Title, bonus and click entries are read by getView. The id, total-bonus and isfather entries
	 * are only collected and cleared in this adapter.
	 */
	private List<String> idList, tNameList, bonusList, allbonusList, clickList, isFatherList;
	private LayoutInflater inflater;
	private FragmentTransaction ft;
	private Fragment mFrag;
	private String id;
    public Context context;
	@Override
	public int getCount() {

		return mList.size();
	}

	public TaskListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mList = new ArrayList<String>();
		idList = new ArrayList<String>();
		tNameList = new ArrayList<String>();
		this.context=context;
		isFatherList = new ArrayList<String>();
		bonusList = new ArrayList<String>();
		allbonusList = new ArrayList<String>();
		clickList = new ArrayList<String>();
	}

	/**
	 * Each add method appends and redraws right away, so between two add calls the lists can
	 * briefly differ in length.
	 */
	public void addData(List<String> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void addBonus(List<String> list) {
		bonusList.addAll(list);
		notifyDataSetChanged();
	}

	public void addId(List<String> list) {
		idList.addAll(list);
		notifyDataSetChanged();
	}

	public void addAllBonus(List<String> list) {
		allbonusList.addAll(list);
		notifyDataSetChanged();
	}

	public void addClick(List<String> list) {
		clickList.addAll(list);
		notifyDataSetChanged();
	}

	public void addTname(List<String> list) {
		tNameList.addAll(list);

		notifyDataSetChanged();
	}

	public void addisfather(List<String> list) {
		isFatherList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearAll() {
		mList.clear();
		idList.clear();
		tNameList.clear();
		isFatherList.clear();
		bonusList.clear();
		allbonusList.clear();
		clickList.clear();

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Returns the live list, so callers that change it also change what the adapter shows.
	 */
	public List<String> getData() {
		return mList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tasklistview_item, null);
			holder = new ViewHolder();
			holder.iconV = (ImageView) convertView.findViewById(R.id.item_img);
			holder.titleV = (TextView) convertView.findViewById(R.id.img_title);
			holder.bonusV = (TextView) convertView.findViewById(R.id.img_money);
			holder.click = (TextView) convertView.findViewById(R.id.img_click);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		// Logs the image address and then loads it into the row's icon view; the loader is
		// responsible for fetching and caching the image.
		Misc.log(mList.get(position));
		ImageLoader.getInstance().displayImage(mList.get(position), holder.iconV);
		holder.titleV.setText(tNameList.get(position));

		holder.bonusV.setText(bonusList.get(position));
		holder.click.setText(clickList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView bonusV;
		TextView titleV;
		ImageView iconV;
		TextView click;
		
	}

}
