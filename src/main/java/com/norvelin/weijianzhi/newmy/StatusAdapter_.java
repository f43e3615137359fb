/*
 * Binds a task's steps into a popup list where each row shows the step number, its description, a
 * blue or gray marker and a status label, and a tap runs that step. The constructor picks
 * startTask, the first step still to do, which is the only row that can get the blue marker.
 * getView lowers the shared clickableId as rows are bound. Each row's click listener checks
 * clickableId before dispatching by action name, either to TaskDetailsActivity1 methods or to the
 * share and picture-upload screens, and afterwards dismisses the hosting activity's popup.
 */
package com.norvelin.weijianzhi.newmy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.mainsort.SubmitPicActivity;
import com.norvelin.weijianzhi.mainsort.TaskShareAcrivity;
import com.norvelin.weijianzhi.utils.Misc;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusAdapter_ extends BaseAdapter {
    /**
     * Owned by the caller and read at bind time and click time, so refills made by the activity
     * show here after notifyDataSetChanged. It must not be null, and each status must be non-null,
     * because size(), equals and the string switch dereference them.
     */
    private List<DetailBean.DataEntity.StepInfoEntity> list;
    /**
     * Stays 0 when no step is empty or rejected (for example, all pass or wait) and when the list
     * is empty. With statuses [pass, wait, "", ""] it becomes 2.
     */
    private int startTask = 0;
    private boolean isNewUser;
    private boolean isTaskOver;
    /**
     * Taps at this position or later are ignored, and the value is never raised again for this
     * adapter. Only an empty step other than startTask lowers it. With statuses ["", "", ""],
     * startTask is 0 and binding row 1 sets it to 1, so only row 0 acts.
     */
    private int clickableId=1000;
    /**
     * The click handler casts this to TaskDetailsActivity1 to run a step, and to
     * NewUserTaskDetailsActivity1 only to dismiss the popup when isNewUser is set.
     */
    public Context ct;

    public StatusAdapter_(Context ct, List<DetailBean.DataEntity.StepInfoEntity> list, boolean isNewUser, boolean isTaskOver) {
        this.list = list;
        this.ct = ct;
        this.isNewUser = isNewUser;
        this.isTaskOver = isTaskOver;
        // The scan stops at the first empty status or status containing "reject", so later steps
        // never move startTask.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).user_step_status.equals("") || list.get(i).user_step_status.contains("reject")) {
                startTask = i;
                break;
            }
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for a new row; a recycled row takes its holder from the
        // tag, so every view below must be set again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.pop_lv_item_new, null);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_mid);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_left);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_right);
            holder.item_Rlayout = (RelativeLayout) convertView.findViewById(R.id.item_Rlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /** 设置文字 */
        holder.tv_desc.setText(list.get(position).action_desc);
        // Integer addition runs before the string concatenation, so position 0 shows "1".
        holder.tv_num.setText(position + 1 + "");
        // Cases compare the whole status, while the constructor matched "reject" as a substring. A
        // status that fits no case keeps the marker and label the recycled row showed last.
        switch (list.get(position).user_step_status) {
            case "":
                if (position == startTask) {
                    holder.iv.setImageResource(R.drawable.bg_pop_blue);
                } else {
                    holder.iv.setImageResource(R.drawable.bg_pop_gray);
                    // Keeps the first bound empty step that is not startTask. A click on that
                    // position or a later one returns without acting, whatever the order rows
                    // are bound in.
                    clickableId=Math.min(clickableId, position);
                }
                holder.tv.setText("");
                break;
            case "reject":
                if (position == startTask) {
                    holder.iv.setImageResource(R.drawable.bg_pop_blue);
                } else {
                    holder.iv.setImageResource(R.drawable.bg_pop_gray);
                }
                holder.tv.setText("(驳回)");
                break;
            case "wait":
                holder.iv.setImageResource(R.drawable.bg_pop_gray);
                holder.tv.setText("(等待审核)");
                break;
            case "pass":
                holder.iv.setImageResource(R.drawable.bg_pop_gray);
                holder.tv.setText("(通过)");
                break;
        }
        holder.status = list.get(position).user_step_status;
        holder.taskName = list.get(position).action;

        // holder.taskName is read at click time, which matches this position because the listener
        // is replaced on every bind.
        holder.item_Rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished task ignores taps and leaves the popup open.
                if (isTaskOver) {
                    //任务结束不做操作
                } else {
                    final String stepJson = list.get(position).step_data;
                    final String stepId = list.get(position).stepId;
                    final String step_data = list.get(position).step_data;
                    final String user_data = list.get(position).user_data;
                    // This early return also skips the dismissal at the end, so a blocked tap
                    // leaves the popup showing.
                    if(position>=clickableId){
                        return;
                    }
                    // Registration and question steps pass the raw step_data as the URL to open;
                    // download steps pass the download_url field parsed from it.
                    switch (holder.taskName) {
                        case "open_url_web_reg":
                            ((TaskDetailsActivity1) ct).regist(stepId, step_data);
                            break;
                        case "open_url_question":
                            ((TaskDetailsActivity1) ct).Answer(stepId, step_data);
                            break;
                        case "download_app":
                            // A parse failure is only logged; the break still reaches the
                            // dismissal, so the popup closes without the step having run.
                            try {
                                JSONObject stepOb = new JSONObject(step_data);
                                ((TaskDetailsActivity1) ct).requestDown(stepId, stepOb.getString("download_url"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "open_url_share":
                            try {
                                JSONObject object = new JSONObject(stepJson);
                                Intent intent = new Intent(ct, TaskShareAcrivity.class);
                                intent.putExtra("taskid", stepId);
                                intent.putExtra("task_data", object.getString("shareUrl"));
                                intent.putExtra("shareTitle", object.getString("shareTitle"));
                                intent.putExtra("shareImage", object.getString("shareImage"));
                                intent.putExtra("shareDesc", object.getString("shareDesc"));
                                ct.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "upload_image":
                            JSONObject object = null;
                            try {
                                object = new JSONObject(stepJson);
                                JSONArray mUserData = null;
                                // The substring test keeps getJSONArray, which throws for an
                                // absent key, from running; the field list is sent on only when
                                // that array is non-empty.
                                if (stepJson.contains("collect_user_info")) {
                                    mUserData = object.getJSONArray("collect_user_info");
                                }
                                // When Misc.notNull accepts user_data, its imagePath and the whole
                                // user_data go to MySubmitPicActivity. Otherwise SubmitPicActivity
                                // opens with only the id, the image limit and the optional field
                                // list.
                                if (Misc.notNull(user_data) ) {
                                    String imagePath = new JSONObject(user_data).getString("imagePath");
                                    Intent intent = new Intent(ct, MySubmitPicActivity.class);
                                    intent.putExtra("id", stepId);
                                    if (mUserData != null && mUserData.length() != 0) {
                                        intent.putExtra("userdata", mUserData.toString());
                                    }
                                    intent.putExtra("image_number", object.getString("image_num_limit"));
                                    intent.putExtra("urls", imagePath);
                                    intent.putExtra("user_data", user_data);
                                    ct.startActivity(intent);
                                }else {
                                    Intent intent = new Intent(ct, SubmitPicActivity.class);
                                    intent.putExtra("id", stepId);
                                    if (mUserData != null && mUserData.length() != 0) {
                                        intent.putExtra("userdata", mUserData.toString());
                                    }
                                    intent.putExtra("image_number", object.getString("image_num_limit"));
                                    ct.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Unknown actions run nothing but still close the popup.
                        default:
                            break;
                    }
                    if (isNewUser) {
                        ((NewUserTaskDetailsActivity1) ct).menuWindow.dismiss();
                    } else {
                        ((TaskDetailsActivity1) ct).menuWindow.dismiss();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row's views and is stored as the row's tag so that recycled rows skip
     * findViewById. taskName is the value the click listener dispatches on.
     */
    public static class ViewHolder {
        public TextView tv_desc, tv, tv_num;
        public ImageView iv;
        public String status, taskName;
        public RelativeLayout item_Rlayout;
    }
}
