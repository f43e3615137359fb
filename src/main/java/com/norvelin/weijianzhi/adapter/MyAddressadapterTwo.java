/*
 * Lists city names as centred text rows and marks the city chosen through isSelect in red. It
 * keeps the same selection rules as the province list: -1 means none, and the adapter builds a new
 * row on every call.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.entity.BeansCity;

import java.util.ArrayList;

public class MyAddressadapterTwo extends BaseAdapter {

    /**
     * 第二个area的适配器
     */
    private Context context;

    /**
     * Shared with the caller by reference, so changes need notifyDataSetChanged before they
     * appear.
     */
    ArrayList<BeansCity> citys;

    public MyAddressadapterTwo(ArrayList<BeansCity> citys, Context con) {
        this.citys = citys;
        context = con;
    }

    @Override
    public int getCount() {
        return citys.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; callers index the city list themselves.
        return null;
    }

    /**
     * Selected city index; no row matches the starting value of -1.
     */
    private int posi = -1;

    /**
     * Each call moves the red highlight to index i and redraws all rows.
     */
    public void isSelect(int i) {
        posi = i;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view on every call means the colour and text never carry over from another row.
        TextView tv = new TextView(context);
        if (posi == position) {
            tv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.black));
        }

        tv.setPadding(0, 15, 0, 15);
        tv.setGravity(Gravity.CENTER);
        citys.get(position).getDistricts();
        BeansCity city = citys.get(position);
        tv.setText(city.getName());
        return tv;
    }
}
