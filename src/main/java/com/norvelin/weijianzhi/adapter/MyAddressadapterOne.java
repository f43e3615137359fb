/*
 * Lists province names as centred text rows. The row whose index was passed to isSelect is drawn
 * red, and every other row is drawn black.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.entity.BeansProvince;

import java.util.ArrayList;

public class MyAddressadapterOne extends BaseAdapter {
    private ArrayList<BeansProvince> provinces;
    private Context context;
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int posi = -1;

    public MyAddressadapterOne(ArrayList<BeansProvince> provinces, Context con) {
        this.provinces = provinces;
        this.context = con;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    /**
     * 视图代表第几个
     */

    public void isSelect(int i) {
        // Stores the index and redraws, so the previously selected row turns back to black.
        posi = i;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object, so callers must index their own province list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored, so each row's colour
        // is set again from posi.
        TextView tv = new TextView(context);
        if (posi == position) {
            tv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.black));
        }
        tv.setPadding(0, 15, 0, 15);
        tv.setGravity(Gravity.CENTER);
        // The list is held by reference; after changing it, the caller must call
        // notifyDataSetChanged.
        tv.setText(provinces.get(position).getName());
        return tv;
    }
}
