/*
 * Fills task-list rows from TaskListEntity records: title, applicant count, reward money, type
 * name, up to two tags, and a logo. The logo is loaded with rounded corners. The tag codes in
 * taskTag select both a drawable and a label from two arrays that share the same order.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.entity.TaskListEntity;
import com.norvelin.weijianzhi.utils.Misc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SortTaskBaseAdapter extends SimpleBaseAdapter<TaskListEntity> {
    /**
     * The logo shows for an empty URI and for a failed load. RoundedBitmapDisplayer(90) rounds the
     * corners with a radius of 90 pixels.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.logo_icon)
            .cacheOnDisk(true).resetViewBeforeLoading(true)
            .showImageOnFail(R.drawable.logo_icon)
            .displayer(new RoundedBitmapDisplayer(90)).build();
    /**
     * Needed to fetch the tag drawables from resources.
     */
    private Context context;

    public SortTaskBaseAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemResource() {
        return R.layout.tz_task_list_item_layout;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TaskListEntity entity = getDatas().get(position);

        TextView title = holder.getView(R.id.title);
        title.setText(entity.title);

        TextView apply_number = holder.getView(R.id.apply_number);
        // The applicant count sits between a fixed prefix and a fixed suffix.
        apply_number.setText("已有" + entity.application_number + "人领取奖励");

        TextView money = holder.getView(R.id.money);
        // Only the exact strings "0", "0.0" and "0.00" hide the money. For example, "0.5" shows
        // with a currency sign, and "0.000" or null also show.
        if (!("0".equals(entity.money) || "0.0".equals(entity.money) || "0.00"
                .equals(entity.money))) {
            money.setText("￥" + entity.money);
            money.setVisibility(View.VISIBLE);
        } else {
            money.setVisibility(View.GONE);
        }

        TextView jifen = holder.getView(R.id.jifen);
        if (!("0".equals(entity.point) || "0.0".equals(entity.point) || "0.00"
                .equals(entity.point))) {
            jifen.setText(entity.point + "微币");
            jifen.setVisibility(View.GONE);
        } else {
            jifen.setVisibility(View.GONE);
        }
        TextView tv_name = holder.getView(R.id.type_name);
        tv_name.setText(entity.type_name);

        int[] leftArray = new int[]{R.drawable.circle_1, R.drawable.circle_2,
                R.drawable.circle_3, R.drawable.circle_4, R.drawable.circle_5};
        String[] textArray = new String[]{"审核快速", "官方安全", "操作简便",
                "步骤清晰", "高额奖励"};
        TextView tag_one = holder.getView(R.id.tag_one);
        TextView tag_two = holder.getView(R.id.tag_two);
        String tag = entity.taskTag;
        // Both tags are hidden first, so a reused row drops the tags of its previous task.
        tag_one.setVisibility(View.GONE);
        tag_two.setVisibility(View.GONE);
        if (Misc.notNull(tag)) {
            // The bar is escaped because split takes a regular expression, in which a bare "|"
            // means alternation.
            String[] split = tag.split("\\|");
            // More than two codes leaves both tags hidden. A code outside 1–5 or a non-number
            // throws.
            if (split.length == 1) {
                tag_one.setVisibility(View.VISIBLE);
                // Code n picks entry n-1 from both arrays. For example, taskTag "2|5" gives
                // circle_2 with the second label on tag_one, and circle_5 with the fifth label on
                // tag_two.
                tag_one.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(leftArray[Integer.parseInt(split[0]) - 1]), null, null,
                        null);
                tag_one.setText(textArray[Integer.parseInt(split[0]) - 1]);
            } else if (split.length == 2) {
                tag_one.setVisibility(View.VISIBLE);
                tag_one.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(leftArray[Integer.parseInt(split[0]) - 1]), null, null,
                        null);
                tag_one.setText(textArray[Integer.parseInt(split[0]) - 1]);
                tag_two.setVisibility(View.VISIBLE);
                tag_two.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(leftArray[Integer.parseInt(split[1]) - 1]), null, null,
                        null);
                tag_two.setText(textArray[Integer.parseInt(split[1]) - 1]);
            }
        }

        ImageView task_image = holder.getView(R.id.task_image);
        // logo_url is appended to a fixed image-host prefix.
        ImageLoader.getInstance().displayImage(
                "http://images.example/" + entity.logo_url, task_image,
                options);

        // Every field was written through the holder, so the same convertView is returned.
        return convertView;
    }

}
