/*
 * Shows each string of a list as a centred, padded text row, with no selection state.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyArrayApterOne extends BaseAdapter {

    private Context context;

    /**
     * Held by reference from the constructor, so the count follows the caller's list.
     */
    private ArrayList<String> strs;

    public MyArrayApterOne(ArrayList<String> strs, Context con) {
        this.context = con;
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is made for every row and convertView is not reused.
        TextView tv = new TextView(context);
        tv.setPadding(0, 15, 0, 15);
        tv.setGravity(Gravity.CENTER);
        tv.setText(strs.get(position));
        return tv;
    }

}
