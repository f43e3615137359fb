/*
 * Binds each task step to a list row: the step's status string picks the button text, background
 * and whether the marker image and description show. A row click switches on the step's action to
 * call into the host activity or start another screen, then dismisses the host's popup. The
 * constructor sets startTask, and getView lowers clickableId as rows bind; together they decide
 * which rows react to clicks. The Context must be the host activity matching isNewUser, because
 * click handling casts it.
 */
package com.norvelin.weijianzhi.newmy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class StatusAdapter extends BaseAdapter {
	
	/**
	 * Index of the step to do next; stays 0 when no step is empty or rejected.
	 */
	private int startTask = 0;
	/**
	 * The first unstarted step after startTask; it and every later row are blocked. Starts out of
	 * range, so no row is blocked until getView assigns it.
	 */
	private int clickableId = 1000;
	/**
	 * Steps in display order, held by reference and read both at bind time and at click time.
	 */
	private List<DetailBean.DataEntity.StepInfoEntity> list;
	public  Context ct;
	
	private boolean isNewUser;

	
	public StatusAdapter(Context ct,List<DetailBean.DataEntity.StepInfoEntity> list, boolean isNewUser) {
		this.list = list;
		this.ct = ct;
		this.isNewUser = isNewUser;
		// 找到第一个未完成或被驳回的步骤
		
		for (int i = 0; i < list.size(); i++) {
			// contains("reject") accepts any status with that substring, while getView's switch
			// only handles the exact string "reject".
			if (list.get(i).user_step_status.equals("")||list.get(i).user_step_status.contains("reject")) {
				startTask=i;
				break;
			}
		}
		
		
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Always null, so callers must read steps from the list, not through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag; recycled rows
		// reuse that holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.pop_lv_item, null);
			holder.button = (Button) convertView.findViewById(R.id.mid_btn);
			holder.iv = (ImageView) convertView.findViewById(R.id.left_im);
			holder.tv = (TextView) convertView.findViewById(R.id.right_tv);
			holder.item_Rlayout = (RelativeLayout) convertView.findViewById(R.id.item_Rlayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.button.setText(list.get(position).action_desc);
		
		
		// Statuses outside the four cases fall to default and only get the button text set above.
		switch (list.get(position).user_step_status) {
		
		case "":
			
			// Only the startTask row gets the red button and the marker; other unstarted rows are
			// gray.
			if (position== startTask){
				holder.iv.setVisibility(View.VISIBLE);
				holder.button.setBackground(ct.getResources().getDrawable(R.drawable.button_bg_red));
			} else {
				
				holder.button.setBackground(ct.getResources().getDrawable(R.drawable.button_bg_gray));
				// Keeps the first bound unstarted row other than startTask, whatever the order rows
				// are bound and scrolled in.
				clickableId=Math.min(clickableId, position);
			}
			
			holder.tv.setText("");
			holder.tv.setVisibility(View.GONE);
			
			break;
		
		// Exact "reject": red button with the redo label, and the description shown below it.
		case "reject":
			
			if (position== startTask){
				holder.iv.setVisibility(View.VISIBLE);
			}
			
			holder.button.setBackground(ct.getResources().getDrawable(R.drawable.button_bg_red));
			holder.button.setText("驳回,请重做");
			holder.tv.setText(list.get(position).action_desc);
			holder.tv.setVisibility(View.VISIBLE);
			
			break;
		
		case "wait":
			
			holder.button.setBackground(ct.getResources().getDrawable(R.drawable.button_bg_gray));
			holder.iv.setVisibility(View.GONE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.button.setText("等待审核");
			holder.tv.setText(list.get(position).action_desc);
			
			break;
		
		
		case "pass":
			
			holder.button.setText(list.get(position).action_desc);
			holder.button.setBackground(ct.getResources().getDrawable(R.drawable.button_bg_gray));
			holder.iv.setVisibility(View.GONE);
			holder.tv.setVisibility(View.VISIBLE);
			if (list.get(position).action.contains("upload_image")) {
				
			}
			holder.button.setText("通过");
			holder.tv.setText(list.get(position).action_desc);
			break;
		
		default:
			
			break;
		}
		
			// Applied to every row whatever its status.
			holder.tv.setTextColor(ct.getResources().getColor(R.color.red_fuse));
		
		
		holder.status = list.get(position).user_step_status;
		holder.taskName = list.get(position).action;
		// The holder's taskName is read at click time; since every bind replaces the listener, it
		// matches this position while the row shows it.
		final ViewHolder tempHolder = holder;
		holder.item_Rlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// stepJson and step_data hold the same string.
				String stepJson = list.get(position).step_data;
				String stepId = list.get(position).stepId;
				String step_data = list.get(position).step_data;
				String user_data = list.get(position).user_data;
				
				// A click on the row stored in clickableId or a later one does nothing, not even
				// dismissing the popup.
				if (position < clickableId) {
					
					// Actions not listed here do nothing but still fall through to the dismiss
					// below.
					switch (tempHolder.taskName) {
					case "open_url_web_reg":
						
						((TaskDetailsActivity1) ct).regist(stepId, step_data);
						
						break;
					case "open_url_question":
						((TaskDetailsActivity1) ct).Answer(stepId,step_data);
						break;
					case "download_app":
						
						try {
							// A parse failure or missing download_url is only logged; the popup is
							// still dismissed after the switch.
							JSONObject stepOb = new JSONObject(step_data);
							((TaskDetailsActivity1) ct).requestDown(stepId,stepOb.getString("download_url"));
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					
						break;
					case "open_url_share":
						
						try {
							// A missing share key throws before startActivity, so nothing is
							// launched.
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
						
						JSONArray mUserData = null;
						
						try {
							JSONObject object = new JSONObject(stepJson);
							// Plain substring test on the raw JSON before the array is read.
							if (stepJson.contains("collect_user_info")) {
								mUserData = object.getJSONArray("collect_user_info");
							}
							
							// When Misc.notNull accepts user_data, the step was submitted before
							// and the resubmit screen gets the saved imagePath and user_data;
							// otherwise the first-submit screen opens.
							if (Misc.notNull(user_data)) {
								
								JSONObject jsonObject = new JSONObject(user_data);
								String imagePath = jsonObject.getString("imagePath");
								
								//重传图片
								Intent intent = new Intent(ct, MySubmitPicActivity.class);
								intent.putExtra("id", stepId);
								// The userdata extra is sent only for a non-empty
								// collect_user_info array.
								if (mUserData != null && mUserData.length()!=0) {
									
									intent.putExtra("userdata", mUserData.toString());
								}
								intent.putExtra("image_number", object.getString("image_num_limit"));
								intent.putExtra("urls", imagePath);
								intent.putExtra("user_data", user_data);
								
								ct.startActivity(intent);
								
							} else {
								//首次提交
								Intent intent = new Intent(ct, SubmitPicActivity.class);
								
								intent.putExtra("id", stepId);
								if (mUserData != null && mUserData.length()!=0) {
									
									intent.putExtra("userdata", mUserData.toString());
								}
								intent.putExtra("image_number", object.getString("image_num_limit"));
								
								ct.startActivity(intent);
							}
							
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						
						break;
					default:
						break;
					}
					
					// The cast follows isNewUser; a Context of any other type throws
					// ClassCastException.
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
	 * Row view cache; status and taskName are overwritten on every bind.
	 */
	public static class ViewHolder{
		
		public  Button button;
		 public  ImageView iv;
		 public RelativeLayout item_Rlayout;
		 public TextView tv;
		 public String status;
		 public String taskName;
		
	}

}
