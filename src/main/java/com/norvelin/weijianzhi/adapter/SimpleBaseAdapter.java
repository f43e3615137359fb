/*
 * Generic list adapter. getView inflates getItemResource once per row view, attaches a ViewHolder,
 * and hands position, row and holder to the subclass's getItemView. The holder caches each child
 * it finds by id, so rebinding a recycled row skips findViewById. onBoundData replaces the backing
 * list, and getDatas returns that same list.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 子类给出行布局和绑定, 行内控件由 ViewHolder 缓存.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context context;

	private List<T> datas = new ArrayList<T>();

	public SimpleBaseAdapter(Context context) {
		this.context = context;
	}

	public List<T> getDatas() {
		return datas;
	}

	/**
	 * 用新数据替换原有数据并刷新.
	 */
	public void onBoundData(List<T> datas) {
		// null becomes an empty list, so getCount and getItem never dereference null.
		this.datas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder);
	}

	/**
	 * 行布局.
	 */
	public abstract int getItemResource();

	public abstract View getItemView(int position, View convertView, ViewHolder holder);

	public static class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			// Unchecked cast: the caller's expected type must match the view with that id, or a
			// ClassCastException occurs where the result is used.
			return (V) view;
		}
	}
}
