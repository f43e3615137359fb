/*
 * Shows the names of IndustryData.ProvinceAndCity entries as centred black text rows, with no
 * selection highlight.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.view.IndustryData;

import java.util.List;

public class MyIndustryadapterTwo extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference, so getCount follows the caller's list.
     */
    private List<IndustryData.ProvinceAndCity> industries;

    public MyIndustryadapterTwo(List<IndustryData.ProvinceAndCity> industries, Context con) {
        this.industries = industries;
        this.context = con;
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; callers look up the entry by position in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call, and convertView is not reused.
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.black));
        IndustryData.ProvinceAndCity entity = industries.get(position);
        tv.setText(entity.name);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 15, 0, 15);
        return tv;
    }
}
