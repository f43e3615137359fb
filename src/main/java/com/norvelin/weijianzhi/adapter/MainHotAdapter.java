/*
 * Fills rows of the hot-job list from MainHotTextEntity records: title, area, unit, applicant
 * count and start time. A corner icon is chosen from sort_mark. The ViewHolder from
 * SimpleBaseAdapter hands out views by id, so each call rewrites every field of a possibly reused
 * row.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.entity.MainHotTextEntity;

public class MainHotAdapter extends SimpleBaseAdapter<MainHotTextEntity> {

    public MainHotAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource() {
        return R.layout.tz_main_hot_layout;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // The position indexes the adapter's current data list directly.
        MainHotTextEntity mEntity = getDatas().get(position);

        TextView main_title = holder.getView(R.id.main_title);
        main_title.setText(mEntity.title);

        TextView main_address = holder.getView(R.id.main_address);
        main_address.setText(mEntity.areaString);

        TextView main_unitString = holder.getView(R.id.main_unitString);
        main_unitString.setText(mEntity.unitString);

        TextView main_applynum = holder.getView(R.id.main_applynum);
        // The applicant count is joined with a fixed suffix; for example, 12 becomes "12" followed
        // by that text.
        main_applynum.setText(mEntity.applyNum + "人已报名");

        TextView main_time = holder.getView(R.id.main_time);
        main_time.setText(mEntity.work_start_time);

        ImageView image = holder.getView(R.id.select_service);
        String sort_mark = mEntity.sort_mark;
        // Only sort_mark "1" or "2" shows an icon; a recycled row drops its previous one.
        image.setImageDrawable(null);
        if ("1".equals(sort_mark)) {
            image.setImageResource(R.drawable.gz_income_push);
        } else if ("2".equals(sort_mark)) {
            image.setImageResource(R.drawable.gz_income_ding);
        } else if ("3".equals(sort_mark)) {
        }

        // The row view was filled through the holder, so the same convertView is returned.
        return convertView;
    }

}
