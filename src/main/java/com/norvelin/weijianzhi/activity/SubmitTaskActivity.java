/*
 * Runs a task questionnaire whose CollectionAdapter pages send broadcasts asking this screen to
 * take a photo or video, pick album images or a file, or remember the recording question. Each
 * returned file is stored per question in files, and the whole list of upload keys for that
 * question is written into its answer. submit requires every page to be answered, adds the
 * recording, saves answers and file lists through CollectionAdapter.saveDB, then either submits
 * and uploads or keeps the task for later. The static counters CollectionAdapter.pagePosition and
 * isFirst are shared with the pages and reset in onCreate.
 */
package com.norvelin.weijianzhi.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.CollectionAdapter;
import com.norvelin.weijianzhi.context.WeijianzhiApplication;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.database.TaskDB;
import com.norvelin.weijianzhi.qiniu.JSONObjectRet;
import com.norvelin.weijianzhi.qiniu.PutExtra;
import com.norvelin.weijianzhi.qiniu.ResumableIO;
import com.norvelin.weijianzhi.util.AudioFileFunc;
import com.norvelin.weijianzhi.util.Misc;
import com.umeng.analytics.MobclickAgent;
import com.why.photoaibum.PhotoAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题提交任务: 每页一道题(CollectionAdapter). 拍照、录像、相册、录音和选文件由题目页广播到这里处理.
 * extra flag 为 preview 时只浏览题目, 不能提交.
 * 提交时答案和文件列表先存入 TaskDB; 有网络时上传文件并提交答案, 没有网络时留作待提交任务(status 1).
 */
public class SubmitTaskActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Request codes that onActivityResult switches on; any other code returns before the toast.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_VIDEO = 2;
	private static final int REQUEST_ALBUM = 4;
	private static final int REQUEST_FILE = 5;

	private ViewPager mPager;
	private TextView pageTxt;
	private CollectionAdapter mAdapter;
	/** 正在选文件的题目 */
	private String field = "";
	/** 录音题的题目, 录音文件在 AudioFileFunc.getAMRFilePath() */
	private String recordField;
	/**
	 * Output file of the pending photo or video capture, read back when its result arrives.
	 */
	private File shootFile;
	/** 题目 -> 选中的本地文件 */
	private Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every broadcast overwrites field, so the next result is filed under the question
			// that sent the latest broadcast.
			field = intent.getStringExtra("field");
			if (CollectionAdapter.INTENAL_ACTION_1.equals(action)) {
				shoot(MediaStore.ACTION_IMAGE_CAPTURE, "jpg", REQUEST_CAMERA);
			} else if (CollectionAdapter.INTENAL_ACTION_2.equals(action)) {
				shoot(MediaStore.ACTION_VIDEO_CAPTURE, "mp4", REQUEST_VIDEO);
			} else if (CollectionAdapter.INTENAL_ACTION_3.equals(action)) {
				// Recording starts no activity; only the question is remembered, and its file is
				// collected in submit.
				recordField = field;
			} else if (CollectionAdapter.INTENAL_ACTION_4.equals(action)) {
				Intent album = new Intent(SubmitTaskActivity.this, PhotoAlbumActivity.class);
				// Passes how many files this question already has; paths creates an empty list if
				// there is none yet.
				album.putExtra("number", paths(field).size());
				startActivityForResult(album, REQUEST_ALBUM);
			} else if (CollectionAdapter.INTENAL_ACTION_5.equals(action)) {
				startActivityForResult(new Intent(SubmitTaskActivity.this,
						Explorer_TestActivity.class), REQUEST_FILE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_task_layout);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.mainTitile)).setText(extras.getString("tName"));
		View goBack = findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		// In preview mode the submit button is never shown, so submit cannot be reached.
		if (!"preview".equals(extras.getString("flag"))) {
			TextView submitBtn = (TextView) findViewById(R.id.saveBtn);
			submitBtn.setText("提交");
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setOnClickListener(this);
		}
		pageTxt = (TextView) findViewById(R.id.submit_page_txt);
		// 每页第一次作答时 pagePosition 加一, 全部页面都作答后才能提交
		CollectionAdapter.pagePosition = 0;
		CollectionAdapter.isFirst = true;
		mAdapter = new CollectionAdapter(this, (List<Map<String, String>>) extras.getSerializable("midList"));
		mPager = (ViewPager) findViewById(R.id.submit_pager);
		// 所有页面只创建一次, 只显示的页面不会重复计数
		mPager.setOffscreenPageLimit(Math.max(1, mAdapter.getCount()));
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// Called directly so the page label and isFirst are set for the first page.
		onPageSelected(0);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { CollectionAdapter.INTENAL_ACTION_1, CollectionAdapter.INTENAL_ACTION_2,
				CollectionAdapter.INTENAL_ACTION_3, CollectionAdapter.INTENAL_ACTION_4, CollectionAdapter.INTENAL_ACTION_5 }) {
			filter.addAction(action);
		}
		// Registered here and unregistered in onDestroy, so page broadcasts are received for the
		// screen's whole life, including while the camera or a picker is on top.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void shoot(String action, String ext, int requestCode) {
		// Saved in the app's external files directory under the name question_milliseconds.ext,
		// for example q1_123.jpg.
		shootFile = new File(getExternalFilesDir(null), field + "_" + System.currentTimeMillis() + "." + ext);
		Intent intent = new Intent(action);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shootFile));
		startActivityForResult(intent, requestCode);
	}

	private List<String> paths(String field) {
		List<String> list = files.get(field);
		// An empty list is created and stored on first access, so callers never get null and the
		// question enters files even if nothing is added.
		if (list == null) {
			list = new ArrayList<String>();
			files.put(field, list);
		}
		return list;
	}

	/**
	 * 文件的上传名: 题目_序号.扩展名.
	 */
	private static String fileName(String field, int index, String path) {
		int dot = path.lastIndexOf('.');
		// The extension counts only if the last dot comes after the last '/'. For example,
		// "/x/clip.mp4" at index 0 gives "q_1.mp4", while "/a.b/photo" at index 1 gives "q_2".
		return field + "_" + (index + 1) + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
	}

	/**
	 * 记下一个文件, 答案里写入该题全部文件的上传 key(与 doResumableUpload 相同), 用 | 分隔.
	 */
	private void addFile(String field, String path) {
		List<String> list = paths(field);
		list.add(path);
		// The keys are rebuilt for the whole list each time, so the saved answer lists every file
		// of the question in order.
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			keys.add(uploadKey(fileName(field, i, list.get(i))));
		}
		CollectionAdapter.savePicJson(field, keys);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
		case REQUEST_VIDEO:
			addFile(field, shootFile.getPath());
			break;
		case REQUEST_ALBUM:
			// The album returns its paths joined by '|', and each one becomes a separate file of
			// the question.
			for (String path : data.getStringExtra("data").split("\\|")) {
				addFile(field, path);
			}
			break;
		case REQUEST_FILE:
			addFile(field, data.getStringExtra("path"));
			break;
		default:
			return;
		}
		Toast.makeText(this, "已选择" + paths(field).size() + "个文件", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.saveBtn:
			submit();
			break;
		default:
			break;
		}
	}

	public void submit() {
		// pagePosition counts pages answered at least once; with 5 questions it must reach 5.
		if (CollectionAdapter.pagePosition < mAdapter.getCount()) {
			Toast.makeText(this, "请完成所有题目后再提交~", Toast.LENGTH_SHORT).show();
			return;
		}
		// The recording is added only here and only if its file exists, placed after any files
		// that question already has.
		if (recordField != null && new File(AudioFileFunc.getAMRFilePath()).exists()) {
			addFile(recordField, AudioFileFunc.getAMRFilePath());
		}
		// 文件列表的保存格式: [{"0": 路径, "1": 路径, ...}], 上传名同样(待提交任务按这个格式读出)
		List<String> applyList = new ArrayList<String>();
		List<String> nameList = new ArrayList<String>();
		JSONObject apply = new JSONObject();
		JSONObject names = new JSONObject();
		try {
			for (Map.Entry<String, List<String>> entry : files.entrySet()) {
				for (int i = 0; i < entry.getValue().size(); i++) {
					String path = entry.getValue().get(i);
					// The index key is a running total across all questions. For example, two
					// files for q1 and one for q2 get keys 0 and 1 (q1_1, q1_2) and 2 (q2_1).
					apply.put(applyList.size() + "", path);
					names.put(applyList.size() + "", fileName(entry.getKey(), i, path));
					applyList.add(path);
					nameList.add(fileName(entry.getKey(), i, path));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Saved before the network check, so both branches leave the answers and file lists in the
		// database.
		CollectionAdapter.saveDB(new JSONArray().put(apply), new JSONArray().put(names));
		TaskDB tDb = new TaskDB(this);
		if (Misc.isNetworkConnected()) {
			// Submits what TaskDB now holds for the current tid, then starts the uploads.
			CollectionAdapter.TaskSubmit(false, tDb.searchContent(SettingsV2.get("tid")));
			doResumableUpload(true, applyList, nameList, new PutExtra());
		} else {
			tDb.updateStatus(SettingsV2.get("tid"), "1");
			Toast.makeText(this, "网络不可用，任务已保存到待提交任务", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private static String uploadKey(String name) {
		// Both ids are read at call time, so keys built in addFile match the upload keys only
		// while tid and uid stay the same; for example, tid 7, uid 3 and q1_1.jpg give
		// data_7_3_q1_1.jpg.
		return "data_" + SettingsV2.get("tid") + "_" + SettingsV2.get("uid") + "_" + name;
	}

	/**
	 * 把 applyList 中的文件逐个上传到七牛, 上传名为 data_任务id_用户id_nameList 中对应的名字.
	 * 也会在没有显示的实例上调用(TaskDetail 重新提交), 所以只用应用的 Context.
	 *
	 * @param flag 开始上传后是否关闭本界面
	 */
	public void doResumableUpload(Boolean flag, List<String> applyList, List<String> nameList, PutExtra extra) {
		// One upload starts per file without waiting for any of them; results are only logged, and
		// the screen may close before any upload finishes.
		for (int i = 0; i < applyList.size(); i++) {
			ResumableIO.putFile(WeijianzhiApplication.getInstance(), SettingsV2.get("uptoken"),
					uploadKey(nameList.get(i)), applyList.get(i), extra, new JSONObjectRet() {
				@Override
				public void onSuccess(JSONObject obj) {
					Misc.log(obj + "---upload ok--->");
				}

				@Override
				public void onFailure(Exception ex) {
					Misc.warning("UPLOAD", ex);
				}
			});
		}
		if (flag) {
			finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 换页后, 新页面第一次作答再计数
		CollectionAdapter.isFirst = true;
		// position counts from 0, so page 0 of 5 reads as 1/5.
		pageTxt.setText("第" + (position + 1) + "/" + mAdapter.getCount() + "题");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
