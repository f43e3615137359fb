/*
 * Builds one ViewPager page per map in the supplied list, choosing a layout from the map's numeric
 * "type" and wiring its controls: text input, link button, single or multiple choice, photo,
 * audio, video, share, file, web page or image. Answers collect in the shared static jsonObj,
 * keyed by each item's "field". saveDB stores them in TaskDB under the "tid" setting, and
 * TaskSubmit later posts them through TaskSubmitRunnable. Photo, video and file pages capture
 * nothing themselves; they broadcast an INTENAL_ACTION intent carrying the field, and savePicJson
 * stores picture paths. Audio is recorded here through MediaRecordFunc: UIThread ticks once a
 * second and UIHandler updates the page.
 */
package com.norvelin.weijianzhi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.util.AudioFileFunc;
import com.norvelin.weijianzhi.util.ErrorCode;
import com.norvelin.weijianzhi.util.MediaRecordFunc;
import com.norvelin.weijianzhi.util.Misc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends PagerAdapter {
/**
 * Sent as the "msg" payload of CMD_RECORDFAIL when record is called while mState already holds a
 * format; UIHandler turns it into text through ErrorCode.getErrorInfo.
 */
public static final int E_STATE_RECODING = 1002;//另一路正在录音
	
	/**
	 * Broadcast actions, each carrying the page's "field" extra: 1 from the dialog's shoot-now
	 * button, 2 from the video page, 3 from the audio page before recording starts, 4 from the
	 * dialog's album button, 5 from the file page.
	 */
	public static final String INTENAL_ACTION_1 = "com.norvelin.INTENT_ACTION_1";
	public static final String INTENAL_ACTION_2 = "com.norvelin.INTENT_ACTION_2";
	public static final String INTENAL_ACTION_3 = "com.norvelin.INTENT_ACTION_3";
	public static final String INTENAL_ACTION_4 = "com.norvelin.INTENT_ACTION_4";
	public static final String INTENAL_ACTION_5 = "com.norvelin.INTENT_ACTION_5";

	
	/**
	 * These codes travel in the Message Bundle under "cmd" rather than in Message.what, with their
	 * payload under "msg"; UIHandler switches on them.
	 */
	private static final int CMD_RECORDING_TIME = 2000;//正在录音，已录时长
	private static final int CMD_RECORDFAIL = 2001;//录音失败
	private static final int CMD_STOP = 2002;		//停止录音
	
	private static final int FLAG_WAV = 0;     
	/**
	 * Also the value held in mState while an AMR recording runs, and the payload of the CMD_STOP
	 * message.
	 */
	private static final int FLAG_AMR = 1;
	/**
	 * Static, so one counter is shared by every adapter instance; it is raised when a static page
	 * is built or on the first interaction with an interactive page.
	 */
	public static int pagePosition = 0;//页面位置标示
	/**
	 * Replaced by each constructor call; saveDB and TaskSubmitResponseHandler use whichever
	 * instance was created last.
	 */
	public static TaskDB tDb;
	/**
	 * Cleared on the first interaction that counts toward pagePosition; nothing in this class sets
	 * it back to true.
	 */
	public static Boolean isFirst = true;
	private LayoutInflater inflater;
	private List<Map<String, String>> midList = new ArrayList<Map<String, String>>();
	/**
	 * Static and overwritten by each constructor, so toasts from TaskSubmitResponseHandler use the
	 * latest adapter's context.
	 */
	static Context context;
	/**
	 * Answers keyed by field name; being static, it outlives the adapter and is read by saveDB and
	 * by TaskSubmitRunnable in offline mode.
	 */
	static JSONObject jsonObj = new JSONObject();
	private TextView tvTip, tvValue;
	private EditText etInput;
	/**
	 * Holds the field of the item marked unique "1"; TaskSubmitRunnable sends it as "title".
	 */
	static String title = "";
	
	private UIThread mThread;					//Thread对象
	private UIHandler mUIHandler;				//Hanlder对象
	
	/**
	 * Ticked checkbox options as "|"-joined 1-based numbers, for example "1|3".
	 */
	private String checkBox = "";
	private Button stopBtn;						//停止按钮
	private Button audioBtn;					//音频
	/**
	 * timeTxt, stopBtn and audioBtn hold the views of the most recently built audio page, which
	 * UIHandler updates.
	 */
	TextView timeTxt;							//时间显示
	private WebView mWebView;
	/**
	 * -1 means idle; otherwise it holds the FLAG_ value of the running recording.
	 */
	private int mState = -1;					//当前录音状态
	final List<String> bitmapList = new ArrayList<String>();
	
	/**
	 * Besides keeping the list, this overwrites the static context and tDb shared with the
	 * submission classes.
	 */
	public CollectionAdapter(Context context,List<Map<String, String>> midList){
		this.midList = midList;
		inflater = LayoutInflater.from(context);
		this.context = context;
		tDb = new TaskDB(context);
	}

	//PagerAdapter抽象方法，销毁页面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		
	}

	//PagerAdapter抽象方法，完成页面
	@Override
	public void finishUpdate(View container) {
		
	}

	//PagerAdapter抽象方法，通过list的size来判断有多少页
	@Override
	public int getCount() {
		// A null list yields zero pages.
		return midList!=null?midList.size():0;
	}

	//PagerAdapter抽象方法，初始化页面，获得View对象
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// This generic layout is replaced inside every known type; for an unknown type it is
		// returned without being added to the container.
		View view = inflater.inflate(R.layout.submittaskactivity, container, false);
		// Every map must contain "type" and "unique", because equals is called on them; "value",
		// "field" and "photo" are needed by the types that use them.
		String typeText = midList.get(position).get("type");
		final String tip = midList.get(position).get("tip");
		final String value = midList.get(position).get("value");
		String unique = midList.get(position).get("unique");
		final String field = midList.get(position).get("field");
		String photo = midList.get(position).get("photo");
 		
		
		int type = 0;
		
		// The literal text "null" marks a missing model: the host context is cast to Activity and
		// finished, a toast is shown, and type stays 0 so the switch takes the default branch.
		if(typeText.equals("null")){
			((Activity) context).finish();
			Toast.makeText(context, R.string.error_no_model, Toast.LENGTH_SHORT).show();
		}else{
			type = Integer.parseInt(typeText);
		}
		
		// The field of a unique item becomes the submission title and is also persisted as the
		// "title" setting; if several items are marked unique, the last one instantiated wins.
		if(unique.equals("1")){
			title = field;
			SettingsV2.set("title",title);
		}
		
  		// Each case inflates its own layout, fills the tip and adds the page at index 0 of the
  		// container.
  		switch (type) {
		case 1://input文本
			view = inflater.inflate(R.layout.collection_text,container,false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			etInput = (EditText) view.findViewById(R.id.et_input);
			tvTip.setText(tip);
			
			etInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Misc.log("onTextChanged:" + s+"--"+start+"-"+before+"-"+count);
					// Only the first interaction while isFirst is true raises pagePosition.
					if(isFirst){
						pagePosition++;
						isFirst=false;
					}
					try {
						// Runs on every change, so jsonObj always holds the whole current text,
						// not a delta.
						jsonObj.put(field,s);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					Misc.log("beforeTextChanged:" + s+"-"+start+"-"+count+"-"+after);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					Misc.log("afterTextChanged");
				}
			});
			container.addView(view,0);
			break;
		case 2://按钮
			view = inflater.inflate(R.layout.collection_button, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			Button btnDownlod = (Button) view.findViewById(R.id.btn_download);
			tvTip.setText(tip);
			// A link page counts toward pagePosition as soon as it is built, without any click.
			pagePosition++;
			btnDownlod.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item's value must be a URI; ACTION_VIEW lets the system pick an app to
					// open it.
					Uri uri = Uri.parse(value); 
					Intent it = new Intent(Intent.ACTION_VIEW, uri); 
					context.startActivity(it); 
				}
			});
			container.addView(view,0);
			break;
		case 3://单选按钮
			view = inflater.inflate(R.layout.collection_radio, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			// Options are "|"-separated and the bar is escaped because split takes a regex; for
			// example "Yes|No|Maybe" gives three options.
			String[] array = value.split("\\|");
			for (int i=0;i<array.length;i++){
				System.out.println(array[i]);
			}
			
			final RadioAdatper adapter = new RadioAdatper(context,array);
			final RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup);
			
			for (int j = 0; j < adapter.getCount(); j++) {
	        	//动态初始化时，设置布局属性与Xml属性无关，getLayoutParams得不到布局属性，
	            //所以新建一个布局属性对象params，设置各种属性，然后调用setLayoutParams()填充。
	        	RadioButton radio = new RadioButton(context);
	        	LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.collection_radio_item,null);
	        	radio.setText(array[j]);
	        	radio.setTextColor(context.getResources().getColor(R.color.black));
		     	WindowManager.LayoutParams params = new WindowManager.LayoutParams();//布局属性对象
		     	params.width=WindowManager.LayoutParams.MATCH_PARENT;//自适应父类的宽度
		     	radio.setLayoutParams(params);//建立动态视图的属性
		     	// IDs are 0-based option indexes, so checkedId+1 below stores the 1-based choice;
		     	// picking the second option stores 2.
		     	radio.setId(j);
		     	group.addView(radio);
		     	// A separator layout follows each button, so the group holds two children per
		     	// option.
		     	group.addView(layout);
	        }
			
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					Misc.log("------------------------->>>>" + checkedId);
					if(isFirst){
						pagePosition++;
						isFirst=false;
					}
					try {
						jsonObj.put(field,checkedId+1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			container.addView(view,0);
			break;
		case 4://多选按钮
			view = inflater.inflate(R.layout.collection_checkbox, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			String[] checkArray = value.split("\\|");
			for (int i=0;i<checkArray.length;i++){
				System.out.println(checkArray[i]);
			}
			
			final RadioAdatper checkAdapter = new RadioAdatper(context,checkArray);
			final RadioGroup checkGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
			
			for (int j = 0; j < checkAdapter.getCount(); j++) {
	        	// Final so the click listener can read this box's checked state and ID.
	        	final CheckBox radio = new CheckBox(context);
	        	LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.collection_radio_item,null);
	        	radio.setText(checkArray[j]);
	        	radio.setTextColor(context.getResources().getColor(R.color.black));
		     	WindowManager.LayoutParams params = new WindowManager.LayoutParams();//布局属性对象
		     	params.width=WindowManager.LayoutParams.MATCH_PARENT;//自适应父类的宽度
		     	radio.setLayoutParams(params);//建立动态视图的属性
		     	radio.setId(j);
		     	checkGroup.addView(radio);
		     	checkGroup.addView(layout);
		     	
				radio.setOnClickListener(new OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The listener runs after the click has toggled the box, so isChecked
						// reflects the new state.
						if(radio.isChecked()){
							if(isFirst){
								pagePosition++;
								isFirst=false;
							}
							Misc.log("--------------------->>>>>" + radio.getId());
							Misc.log("--------------------->>>>>" + checkBox);
							if(checkBox.isEmpty()){
								// Ticking option 1 and then option 3 yields "1|3".
								checkBox =radio.getId()+1 + "";
							}else{
								checkBox += "|" + (radio.getId()+1);
							}
						}else{
							// 取消勾选，从答案中去掉这一项
							checkBox = ("|" + checkBox + "|").replace("|" + (radio.getId()+1) + "|", "|").replaceAll("^\\||\\|$", "");
						}
						
						try {
							jsonObj.put(field,checkBox);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	        }			
			container.addView(view,0);
			view.setClickable(false);
			break;
		case 5://拍照
			view = inflater.inflate(R.layout.collection_pic, container, false);
			view.setId(position);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			Button shootingBtn = (Button) view.findViewById(R.id.shooting_btn);
			shootingBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chosen picture arrives through a broadcast receiver, so the field is
					// reset to "" here until savePicJson stores new paths.
					shootDialog(field);
					try {
						jsonObj.put(field, "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(isFirst){
						pagePosition++;
						isFirst=false;
					}
				}
			});
			container.addView(view,0);
			break;
		case 6://录音
			view = inflater.inflate(R.layout.collection_audio, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			timeTxt = (TextView) view.findViewById(R.id.timeTxt);
			stopBtn = (Button) view.findViewById(R.id.stop_btn);
			audioBtn = (Button) view.findViewById(R.id.shooting_btn);
			
			stopBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					stop( );
				}
			});
			
			audioBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is broadcast before recording starts, so receivers learn it first.
					Intent in = new Intent(INTENAL_ACTION_3);
					in.putExtra("field", field);
					context.sendBroadcast(in);
					openAudio();
					
					if(isFirst){
						pagePosition++;
						isFirst=false;
					}
				}
			});
			container.addView(view,0);
			break;
		case 7://视频
			view = inflater.inflate(R.layout.collection_vedio, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			Button videoBtn = (Button) view.findViewById(R.id.shooting_btn);
			videoBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The video is not captured here; this page only announces its field.
					Intent in = new Intent(INTENAL_ACTION_2);
					in.putExtra("field", field);
					context.sendBroadcast(in);
					if(isFirst){
						pagePosition++;
						isFirst=false;
					}
				}
			});
			container.addView(view,0);
			break;
		case 8://分享发布
			view = inflater.inflate(R.layout.collection_share, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvValue = (TextView) view.findViewById(R.id.tv_value);
			Button shareBtn = (Button) view.findViewById(R.id.btn_share);
			
			shareBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Not silent and no fixed platform, so the share dialog lets the user choose
					// where to post the value.
					showShare(false,null,value);
					if(isFirst){
						pagePosition++;
						isFirst=false;
					}
				}
			});
			
			tvTip.setText(tip);
			tvValue.setText(value);
			container.addView(view,0);
			break;
		case 9://上传文件
			view = inflater.inflate(R.layout.collection_file, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			Button selectFile = (Button) view.findViewById(R.id.select_file);
			selectFile.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(INTENAL_ACTION_5);
					in.putExtra("field", field);
					context.sendBroadcast(in);
					// Unlike the other pages, isFirst is not cleared here, so each click raises
					// pagePosition while isFirst stays true.
					if(isFirst){
						pagePosition++;
					}
				}
			});
			container.addView(view,0);
			break;
		case 10://webview显示
			view = inflater.inflate(R.layout.collection_webview, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			mWebView = (WebView) view.findViewById(R.id.web_value);
			// JavaScript is enabled for the loaded page, and the client below keeps link
			// navigation inside this view.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebChromeClient(new WebChromeClient());
			tvTip.setText(tip);
			mWebView.loadUrl(value);
			Misc.log(value+"----web----");
			pagePosition++;
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);// 设置点击网页里面的链接还是在当前的webview里跳转
					return true;
				}
			});
			container.addView(view,0);
			break;
			
		case 11://显示图片
			view = inflater.inflate(R.layout.collection_photo, container, false);
			tvTip = (TextView) view.findViewById(R.id.tv_tip);
			tvTip.setText(tip);
			ImageView img_photo = (ImageView) view.findViewById(R.id.colleciton_photo);
			// photo must be present in the map; an empty string skips loading and leaves the image
			// view as inflated.
			if(!photo.isEmpty()){
				ImageLoader.getInstance().displayImage(photo, img_photo);
			}
			
			pagePosition++;
			container.addView(view,0);
			break;

		default:
			break;
		}
		// Every returned page, including the default generic one, is made non-clickable.
		view.setClickable(false);
		return view;
	}

	/**
	 * 分享
	 */
	private void showShare(boolean silent, String platform, String sharecontent) {
		// Only the text comes from the caller; the title, notification and link are fixed.
		OnekeyShare oks = new OnekeyShare();
		oks.setText(sharecontent);
		oks.setNotification(R.drawable.applogo,"TaskHub");
		oks.setTitle("TaskHub");
		oks.setUrl("http://www.taskhub.example");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		
		// 启动分享GUI
		oks .show(context);
	}
	
	private void openAudio() {
		// Recording always uses the AMR path.
		record(FLAG_AMR);
	}
	
	private void record(int flag) {
		// Created lazily on the first call, on the calling thread, so its messages run on that
		// thread's looper.
		if (mUIHandler == null) {
			mUIHandler = new UIHandler();
		}
		//检测目录
		String fullPath = Environment.getExternalStorageDirectory().getPath() + File.separator +"weijianzhi/Record/";
		Misc.log(fullPath+"---record--path------>");
		File  vFile = new  File(fullPath);
		if  (!vFile.exists()) {
			vFile.mkdir();
		}
		//当前状态为非录音状态，则开始录音，否则提示正在录音
		if(this.mState != -1){
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("cmd", CollectionAdapter.CMD_RECORDFAIL);
			b.putInt("msg", CollectionAdapter.E_STATE_RECODING);//E_STATE_RECODING = 1002;启动录音失败，由于另一路正在录音
			msg.setData(b);
			mUIHandler.sendMessage(msg);
			return;
		}
		
		// A flag without a branch below leaves mResult at -1, which takes the failure path.
		int mResult = -1;
		switch (flag) {
		case FLAG_AMR:
			mResult = MediaRecordFunc.getInstance().startRecordAndFile();
			break;
		}
			
		//1000 表示录音启动成功
		if(mResult == ErrorCode.SUCCESS){
			//启动计时线程
			mThread = new UIThread();
			// The timer runs on its own thread; mState is set only after a successful start, so a
			// failed start leaves the adapter idle.
			new Thread(mThread).start();
			//更新当前录音状态
			this.mState = flag;
		}else{
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("cmd", CollectionAdapter.CMD_RECORDFAIL);
			b.putInt("msg", mResult);
			msg.setData(b);
			mUIHandler.sendMessage(msg);
		}
	}
	
	public void stop( ) {
		// A fresh UIHandler is used here rather than the mUIHandler field.
		UIHandler mUIHandler = new UIHandler(); 
		// Calling stop while idle does nothing.
		if(this.mState != -1){
			switch (this.mState) {
			case FLAG_AMR://amr
				MediaRecordFunc.getInstance().stopRecordAndFile();
				break;
			}
			//停止计时线程
			if(mThread!=null){
				mThread.stopThread();
			}
			if(mUIHandler!=null){
				mUIHandler.removeCallbacks(mThread);
			}
			
			//延迟通知界面录音已停止
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("cmd", CollectionAdapter.CMD_STOP);
			// Carries the format that was recording, read before mState is reset below.
			b.putInt("msg", this.mState);
			msg.setData(b);
			// The "stopped" text arrives one second later.
			mUIHandler.sendMessageDelayed(msg, 1000);
			
			this.mState = -1;
		}
	}
	
	//处理录音状态的界面消息
	class UIHandler extends Handler {
		public UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int vCmd = b.getInt("cmd");
			switch (vCmd) {
				case CollectionAdapter.CMD_RECORDING_TIME:
					int vTime = b.getInt("msg");
					Misc.log("正在录音中，已录制：" + vTime + " s");
					timeTxt.setText("正在录音中，已录制：" + vTime + " s");
					audioBtn.setClickable(false);    
					stopBtn.setClickable(true);
					break;
				case CollectionAdapter.CMD_RECORDFAIL:
					int vErrorCode = b.getInt("msg");
					String vMsg = ErrorCode.getErrorInfo(context, vErrorCode);
					Misc.log("录音失败：" + vMsg);
					break;
				case CollectionAdapter.CMD_STOP:
					int vFileType = b.getInt("msg");
					switch(vFileType){
					case FLAG_AMR:
						// The size is only logged; nothing else reads it here.
						long mSize = MediaRecordFunc.getInstance().getRecordFileSize();  
						Misc.log("录音已停止.录音文件:" + AudioFileFunc.getAMRFilePath()+"\n"
								+ "文件大小：" + mSize);
						timeTxt.setText("录音已停止");    
						stopBtn.setClickable(false);
						audioBtn.setClickable(true);
						break;
					}
					break;
			}
		}
	}
	
	//录音过程中状态
	class UIThread implements Runnable{
		/**
		 * Counts elapsed seconds, one per sleep; the third tick sends 3.
		 */
		int mTimeMill = 0;
		boolean vRun = true;
		UIHandler mUIHandler;
		
		public UIThread(){
			// Built inside record on the caller's thread, so tick messages are handled there and
			// may touch views.
			mUIHandler = new UIHandler();
		}
		
		public void stopThread() {
			this.vRun = false;

		}

		@Override
		public void run() {
			// The flag is checked only before each sleep, so after stopThread one more tick
			// message can still be sent.
			while (true && vRun) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				this.mTimeMill++;
				Log.d("thread", "mThread........" + this.mTimeMill);
				
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("cmd", CollectionAdapter.CMD_RECORDING_TIME);
				b.putInt("msg", this.mTimeMill);
				msg.setData(b);
				mUIHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 图片集以json传值，value格式为string拼接
	 */
	public static void savePicJson(String field,List<String> photo){
		String pathString = null;
		 // Joins the paths with "|": ["a.jpg","b.jpg"] gives "a.jpg|b.jpg", and a single path is
		 // stored as is.
		 for (int i = 0; i < photo.size(); i++) {
			 if(photo.size() == 1){
				 pathString = photo.get(i);
			 }else{
				 if(pathString != null){
					 pathString += "|" + photo.get(i);
				 }else{
					 pathString = photo.get(i);
				 }
			 }
		 }
		try {
			// An empty list leaves pathString null, and putting null removes the field from
			// jsonObj.
			jsonObj.put(field,pathString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//PagerAdapter抽象方法，标记进入和推出
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison locates
		// the page.
		return view.equals(object);
	}

	//PagerAdapter抽象方法，保存状态
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	//PagerAdapter抽象方法，返回保存的状态
	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	//PagerAdapter抽象方法，开始移动页面
	@Override
	public void startUpdate(View container) {
		
	}
	
	public static void saveDB(JSONArray applyJsonArray,JSONArray nameJsonArray){
		// Both arrays must be non-null; the row for the current "tid" gets jsonObj and the arrays
		// as strings.
		tDb.updateContent(SettingsV2.get("tid"), jsonObj.toString(), applyJsonArray.toString(), nameJsonArray.toString());
		Misc.log(jsonObj.toString() + "===========submitTask=========");
	}
	
	/**
	 * 任务提交处理
	 * @param isOffline - 当前是否处于离线环境
	 * @param jsonContent - 非离线时提交的内容
	 */
	public static void TaskSubmit(Boolean isOffline, String jsonContent) {
		// new Handler() binds to the caller's Looper, so this must run on a looper thread; the
		// submission runs there after 50 ms.
		Handler handler = new Handler();
		handler.postDelayed(new TaskSubmitRunnable(isOffline, jsonContent), 50);
	}
	
	/**
	 *显示拍照对话框 
	 */
	public void shootDialog(final String field){
		// The shoot-now button broadcasts action 1 and the album button action 4, both with the
		// field; dismissing the dialog broadcasts nothing.
		new AlertDialog.Builder(context)
		  .setTitle("提示")
		  .setMessage("请选择图片")
		  .setPositiveButton("立即拍摄", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
				Intent in = new Intent(INTENAL_ACTION_1);
				in.putExtra("field", field);
				context.sendBroadcast(in);
		    }
		  })
		  .setNeutralButton("从相册获取", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
					Intent in = new Intent(INTENAL_ACTION_4);
					in.putExtra("field", field);
					context.sendBroadcast(in);
			    }
		  })
		  .show();
	}
	
}
