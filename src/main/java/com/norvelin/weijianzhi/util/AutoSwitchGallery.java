/*
 * A banner widget that inflates a ViewPager with a caption and five indicator dots, and pages
 * through images loaded from URLs. Pages are counted only from URLs added with addPictrue(String).
 * start() schedules a background task that advances currentItem and hands the page switch to a
 * main-thread Handler, and the page listener then updates the caption and the lit dot. The
 * task-id, flag and title lists are read by page position when an image is tapped, so they must
 * line up index for index with the URLs. A tap opens the login screen, opens a sub-task screen, or
 * fetches task details from the server and opens the detail screen.
 */
package com.norvelin.weijianzhi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.activity.SonTaskActivity;
import com.norvelin.weijianzhi.activity.TaskDetail;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动轮播图
 *
 */
public class AutoSwitchGallery extends LinearLayout {

	/**
	 * Also serves as the lock object for the auto-scroll task.
	 */
	private ViewPager viewpager;
	private TextView text;
	// 滚动图片的当前位置
	private int currentItem = 0;
	// 滚动的图片资源
	private List<Integer> imageResId = new ArrayList<Integer>();
	
	private List<Bitmap> imageBitMap = new ArrayList<Bitmap>();
	// 滚动的图片地址
	private List<String> imageUri = new ArrayList<String>();
	// 滚动的文本标签
	private List<String> titles = new ArrayList<String>();
	
	/**
	 * Read by page position on tap; it must hold at least as many entries as there are image URLs.
	 */
	public List<String> taskIdList = new ArrayList<String>();
	/**
	 * On tap, the value "1" leads to getTaskInfo(); any other value opens SonTaskActivity.
	 */
	public List<String> isFatherList = new ArrayList<String>();
	/**
	 * Sent as the "tname" extra to the sub-task screen; it is separate from titles, which drives
	 * the caption.
	 */
	private List<String> titleList = new ArrayList<String>();
	
	// 小圆点
	private List<View> dots;
	MyAdapter mAdapter;
	LayoutInflater inflater;
	/**
	 * Page image width in pixels; the height is width/3, so 720 gives 240. It stays 0 until
	 * addSize is called.
	 */
	private int width;
	LinearLayout textLay;
	Context context;
	
	/**
	 * Rebuilt from each successful task-info response and passed to the detail screen as a
	 * Serializable extra.
	 */
	List<Map<String, String>> midList = new ArrayList<Map<String, String>>();
	
	public AutoSwitchGallery(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	/**
	 * Used when the widget is inflated from XML; both constructors run the same setup.
	 */
	public AutoSwitchGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * 初始化页面
	 * 
	 * @param context
	 */
	protected void initView(Context context) {
		inflater = LayoutInflater.from(context);
		// Inflates with this view as the parent, so the layout's children are attached directly to
		// the widget.
		LinearLayout titleRl = (LinearLayout) inflater.inflate(
				R.layout.auto_switch_gallery, this);
		viewpager = (ViewPager) titleRl.findViewById(R.id.vp);
		text = (TextView) titleRl.findViewById(R.id.tv_title);
		textLay = (LinearLayout) titleRl.findViewById(R.id.text_lay);
		
		// List order, not the id suffix, sets which dot matches which page: index 1 is v_dot3 and
		// index 3 is v_dot1.
		dots = new ArrayList<View>();
		dots.add(titleRl.findViewById(R.id.v_dot0));
		dots.add(titleRl.findViewById(R.id.v_dot3));
		dots.add(titleRl.findViewById(R.id.v_dot4));
		dots.add(titleRl.findViewById(R.id.v_dot1));
		dots.add(titleRl.findViewById(R.id.v_dot2));
		
		mAdapter = new MyAdapter();
		viewpager.setAdapter(mAdapter);
		viewpager.setOnPageChangeListener(new MyPageChangeListener());
		
		
	}

	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;

	// 开始轮播
	public void start() {
		// The first advance happens after 1 second, then one every 4 seconds on a single
		// background thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔4秒
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	// 停止轮播
	public void stop() {
		// start() must have run first, because the executor field is null until then.
		scheduledExecutorService.shutdown();
	}

	/**
	 * 动态添加图片资源
	 * 
	 * @param rid
	 *            添加
	 * @param title
	 *            标题
	 */
	public void addPictrue(int rid, String title) {
		imageResId.add(rid);
		// The adapter counts only image URLs, so this call does not add a page; titles still feeds
		// the caption by page position.
		mAdapter.notifyDataSetChanged();
		titles.add(title);
	}
	
	
	
	
	
	/**
	 * 动态添加图片
	 * 
	 * @param bitMap
	 *             图片
	 */
	public void addPictrue(Bitmap bitMap) {
		imageBitMap.add(bitMap);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置图片宽度
	 * 
	 * @param width
	 *             宽度
	 */
	public void addSize(int width) {
		// Must be called before pages are created, because instantiateItem reads width when each
		// page is built.
		this.width = width;
	}

	/**
	 * 动态添加图片地址
	 * 
	 * @param uri
	 *             图片地址
	 */
	public void addPictrue(String uri) {
		imageUri.add(uri);
		// Each URL becomes one page; the notify call makes the ViewPager re-read the count.
		mAdapter.notifyDataSetChanged();
	}
	
	
	public void addTaskId(List<String> idList) {
		// Keeps the caller's list itself, so later changes to it are seen on the next tap.
		taskIdList = idList;
	}
	
	public void addIsFather(List<String> isFather) {
		isFatherList = isFather;
	}
	
	public void addTitle(List<String> title) {
		titleList = title;
	}


	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot that is currently lit, so it can be unlit on the next selection.
		 */
		private int oldPosition = 0;
		
		/**
		 * 页面滚动完成时调用的方法
		 */
		public void onPageSelected(int position) {
			// Keeps the auto-scroll in step with manual swipes, so the timer continues from the
			// page the user chose.
			currentItem = position;
			
			// With no titles the caption is hidden, and nothing here shows it again.
			if (titles.size() == 0) {
				text.setVisibility(View.INVISIBLE);
			} else
				text.setText(titles.get(position));

			// 只有五个小圆点，之后的图片都点亮最后一个
			int dot = Math.min(position, dots.size() - 1);
			// The old dot is reset before the new one is lit, so when both indexes match the dot
			// ends up focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(dot).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = dot;
		}

		/**
		 * 在页面正在滚动时调用的方法。这个方法传递了如下的几个参数： 第一个position代表了当前页面的索引；
		 * 第二个positionOffset代表了当前页面的偏移的百分比； 第三个positionOffsetPixels为偏移的像素数。
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 执行轮播图切换任务
	 * 
	 * 
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread; the lock matches the one on viewpager above.
			synchronized (viewpager) {
				// Skipping an empty adapter avoids a modulo by zero.
				if (viewpager.getAdapter().getCount() != 0) {
					// Wraps around to the start: with 3 pages and currentItem 2, (2+1)%3 gives 0.
					currentItem = (currentItem + 1) % viewpager.getAdapter().getCount();
					// The page change is posted to the Handler because views may only be changed
					// on the thread that created them.
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	/**
	 * 切换当前显示的图片
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/**
	 * ViewPager的适配器
	 * 
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count comes only from image URLs; bitmaps and resource ids do not count.
			return imageUri.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is saved across configuration changes.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Builds one page: an image view sized width by width/3, filled asynchronously by
		 * ImageLoader, plus a tap handler that uses this page's position.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
					width, width/3));
			Misc.log(width+"------width");
			// The alpha argument comes first, so argb(0,0,0,0) makes the caption bar fully
			// transparent.
			textLay.setBackgroundColor(Color.argb(0, 0, 0, 0));//first param is transparency,also can be other color
			ImageLoader.getInstance().displayImage(imageUri.get(position),imageView);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			
			// Shows one dot per page for 1 to 5 pages; with more than 5 the default branch leaves
			// visibility unchanged.
			switch (imageUri.size()) {
			case 1:
				dots.get(0).setVisibility(View.VISIBLE);
				dots.get(1).setVisibility(View.GONE);
				dots.get(2).setVisibility(View.GONE);
				dots.get(3).setVisibility(View.GONE);
				dots.get(4).setVisibility(View.GONE);
				break;
			case 2:
				dots.get(0).setVisibility(View.VISIBLE);
				dots.get(1).setVisibility(View.VISIBLE);
				dots.get(2).setVisibility(View.GONE);
				dots.get(3).setVisibility(View.GONE);
				dots.get(4).setVisibility(View.GONE);
				break;
			case 3:
				dots.get(0).setVisibility(View.VISIBLE);
				dots.get(1).setVisibility(View.VISIBLE);
				dots.get(2).setVisibility(View.VISIBLE);
				dots.get(3).setVisibility(View.GONE);
				dots.get(4).setVisibility(View.GONE);
				break;
			case 4:
				dots.get(0).setVisibility(View.VISIBLE);
				dots.get(1).setVisibility(View.VISIBLE);
				dots.get(2).setVisibility(View.VISIBLE);
				dots.get(3).setVisibility(View.VISIBLE);
				dots.get(4).setVisibility(View.GONE);
				break;
			case 5:
				dots.get(0).setVisibility(View.VISIBLE);
				dots.get(1).setVisibility(View.VISIBLE);
				dots.get(2).setVisibility(View.VISIBLE);
				dots.get(3).setVisibility(View.VISIBLE);
				dots.get(4).setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			((ViewPager) container).addView(imageView);
			// 设置图片点击监听
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// "0" in the islogin setting sends the user to the login screen instead of
					// opening a task.
					if (SettingsV2.get("islogin").equals("0")) {
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
						Toast.makeText(context, "请先登陆~", Toast.LENGTH_SHORT).show();
					}else {
						// The task id is stored in settings because getTaskInfo() reads "tid" back
						// from there.
						SettingsV2.set("tid", taskIdList.get(position));
						if (!isFatherList.get(position).equals("1")) {
							Intent intent = new Intent(context,SonTaskActivity.class);
							intent.putExtra("tname", titleList.get(position));
							context.startActivity(intent);
						}else {
							getTaskInfo();
						}
					}
			}
			});
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}
	

	/**
	 * Shows a progress dialog, then 50 ms later posts the stored uid, the encrypted ukey and the
	 * tid. On a reply it parses the task's model fields into midList and opens TaskDetail
	 * according to the returned status.
	 */
	public void getTaskInfo() {
		DialogCreater.showProcessDialog(getContext(),
				getResources().getString(R.string.wait_title),
				getResources().getString(R.string.wait_msg), null, 0);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				RequestParams rParam = new RequestParams();
				rParam.put("uid", SettingsV2.get("uid"));
				// The stored ukey goes through Encrypt.getEncrypt before it is sent.
				rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
				rParam.put("tid", SettingsV2.get("tid"));
		
				RequestFactory.getInstance();
				RequestFactory.post("https://api.taskapp.example/v1/gettaskinfo", rParam,
						new AsyncHttpResponseHandler() {
					
					@Override
					@SuppressLint("NewApi")
					public void onSuccess(String response) {
						try {
							Misc.log("http://api.taskapp.example/v1/gettasklist----RequestFactory.URL_GET_TASK_LIST------>");
							JSONObject json = new JSONObject(response);
							String code = json.getString("msg");
							Misc.log(code+"-----task info code------>");
							// The "msg" field must equal "ok"; any other value is shown as a
							// toast.
							if ("ok".equals(code)) {
								String data = json.getString("data");
								JSONObject obj = new JSONObject(data);
								String mid = obj.getString("model");
								// Cleared first so fields from a previously opened task do not
								// carry over.
								midList.clear();
								JSONArray midArray = new JSONArray(mid);
								Misc.log(midArray);
								if (midArray.length()>0) {
									for ( int i = 0; i < midArray.length(); i++) {
										// All seven keys are required; if one is missing,
										// getString throws and the catch closes the dialog.
										JSONObject o = midArray.getJSONObject(i);
										Map<String, String> map = new HashMap<String, String>();
										map.put("value",o.getString("value"));
										map.put("field",o.getString("field"));
										map.put("unique",o.getString("unique"));
										map.put("desc",o.getString("desc"));
										map.put("check",o.getString("check"));
										map.put("type",o.getString("type"));
										map.put("tip",o.getString("tip"));
										midList.add(map);
									}
								}
								Misc.log(midList.size()+"----");
								String status = obj.getString("status");
								// Status "1" and "5" both open TaskDetail with the flag "normal",
								// "needapply" (when examine is "2") or "disable". Status "2" shows
								// a toast, and other values only close the dialog.
								if (status.equals("1")) {
									Intent intent = new Intent();
									intent.putExtra("tname", obj.getString("tname"));
									intent.putExtra("bonus", obj.getString("bonus"));
									intent.putExtra("point", obj.getString("point"));
									intent.setClass(context,
											TaskDetail.class);
									intent.putExtra("midList", (Serializable)midList);
									if (obj.getString("examine").equals("2")) {
										intent.putExtra("flag", "needapply");
									}else {
										intent.putExtra("flag", "normal");
									}
									context.startActivity(intent);
									DialogCreater.closeDialog(context);
								}else if (status.equals("2")) {
									Toast.makeText(context, "任务已经结束，请期待下次任务发布", Toast.LENGTH_SHORT).show();
								}else if (status.equals("5")) {
									Intent intent = new Intent();
									intent.putExtra("tname", obj.getString("tname"));
									intent.putExtra("bonus", obj.getString("bonus"));
									intent.putExtra("point", obj.getString("point"));
									intent.setClass(context,
											TaskDetail.class);
									intent.putExtra("midList", (Serializable)midList);
									intent.putExtra("flag", "disable");
									context.startActivity(intent);
									DialogCreater.closeDialog(context);
								}
								// Runs for every status, so the dialog closes even when no screen
								// is opened.
								DialogCreater.closeDialog(getContext());
								
							} else {
								Toast.makeText(context, code, Toast.LENGTH_SHORT).show();
								DialogCreater.closeDialog(getContext());
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							DialogCreater.closeDialog(getContext());
						}
						
					}
					
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// A network failure only closes the dialog, with no message to the user.
						DialogCreater.closeDialog(getContext());
					}
				});
			}
		}, 50);
		
	}


}
