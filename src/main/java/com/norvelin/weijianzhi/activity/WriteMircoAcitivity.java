/*
 * Lets the user write and submit one of three kinds of post, chosen by the numeric "type" extra
 * ("1", "2" or "3"), and can attach a file to it. init reads the type, sets the header text and
 * shows the extra input section for types 2 and 3. onClick checks the fields that type requires
 * and then calls submitData. The add-file button opens Explorer_TestActivity with request code 0,
 * and its result sets filePath and applyFile. submitData posts the form fields and, if a file was
 * picked, starts a resumable upload. The "fileurl" form field and the upload key are built from
 * the same uid and applyFile, so they name the same stored object.
 */
package com.norvelin.weijianzhi.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.data.GsonRequest;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.model.MsgData;
import com.norvelin.weijianzhi.qiniu.JSONObjectRet;
import com.norvelin.weijianzhi.qiniu.PutExtra;
import com.norvelin.weijianzhi.qiniu.ResumableIO;
import com.norvelin.weijianzhi.util.Misc;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The numeric strings in type decide the required fields, the form fields sent and the header
 * text; filePath and applyFile stay empty until a file is picked.
 */
public class WriteMircoAcitivity extends BaseActivity implements View.OnClickListener {
	private ImageView mGoBack;

	private LinearLayout mLl;
	private TextView mTitle;
	private ImageView mSubmit;

	private EditText mTel, mAddress, mContent, mPrice, mPhone, mTitleEdt;
	private ImageView mAddFile;
	private TextView mFile;
	/**
	 * Set from the intent extra in init; it must hold a number, because init passes it to
	 * Integer.parseInt.
	 */
	private String type = "";
	/**
	 * Empty means no file was picked, and submitData then skips both the "fileurl" field and the
	 * upload.
	 */
	private String filePath = "";

	/**
	 * Timestamped name built from the picked file's extension; it is the last part of both the
	 * upload key and "fileurl".
	 */
	private String applyFile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writemircoactivity);
		init();
		setonclicklistener();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		AppManager.getInstance().addActivity(this);
		mGoBack = (ImageView) findViewById(R.id.goBack);
		mSubmit = (ImageView) findViewById(R.id.submitMirco);
		mContent = (EditText) findViewById(R.id.mirco_content);
		mPrice = (EditText) findViewById(R.id.mirco_price);
		mPhone = (EditText) findViewById(R.id.mirco_phone);
		mAddFile = (ImageView) findViewById(R.id.mirco_addfile);
		mFile = (TextView) findViewById(R.id.mirco_file);
		mTel = (EditText) findViewById(R.id.mirco_tel);
		mAddress = (EditText) findViewById(R.id.mirco_address);
		mGoBack.setVisibility(View.VISIBLE);
		mSubmit.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.mainTitile);
		mTitleEdt = (EditText) findViewById(R.id.mirco_title);
		// The starting intent must carry extras with a "type" entry, or this line throws.
		type = getIntent().getExtras().getString("type");
		// Caps the body text at 150 characters.
		mContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
		mPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				if (!(temp.equals(".00") || temp.equals("")))
				{
					int posDot = temp.indexOf(".");
					if (posDot < 0) {
						edt.append(".00"); // 没有小数点
					}
					else {
						mPrice.setSelection(posDot);
					}
				}
				else {
					edt.clear();
				}
			}

		});
		// Any value other than 1 to 3 keeps the layout's default header and shows neither extra
		// section.
		switch (Integer.parseInt(type)) {
		case 1:
			mTitle.setText("写笑话");
			break;
		case 2:
			mTitle.setText("写梦想");
			findViewById(R.id.mirco_dream_write).setVisibility(View.VISIBLE);
			break;
		case 3:
			mTitle.setText("写创意");
			findViewById(R.id.mirco_creative_write).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setonclicklistener() {
		mGoBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mAddFile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.submitMirco:
			// Type 3 needs price, body, phone and title to be non-blank; types 1 and 2 need only
			// the body. For any other type, pressing submit does nothing.
			if (type.equals("3")) {
				if (mPrice.getText().toString().trim().isEmpty() || mContent.getText().toString().trim().isEmpty()
						|| mPhone.getText().toString().trim().isEmpty() || mTitleEdt.getText().toString().trim().isEmpty())
				{
					Toast.makeText(this, "请填写完整信息~", Toast.LENGTH_SHORT).show();
				}
				else {
					submitData();
				}

			} else if (type.equals("1")) {
				if (mContent.getText().toString().trim().isEmpty()) {
					Toast.makeText(this, "内容不能为空哦~", Toast.LENGTH_SHORT).show();
				} else {
					submitData();
				}
			} else if (type.equals("2")) {
				if (mContent.getText().toString().trim().isEmpty()) {
					Toast.makeText(this, "内容不能为空哦~", Toast.LENGTH_SHORT).show();
				} else {
					submitData();
				}
			}
			break;
		case R.id.mirco_addfile:
			Intent i = new Intent(WriteMircoAcitivity.this, Explorer_TestActivity.class);
			startActivityForResult(i, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the system file chooser with request code 1. onActivityResult handles only code 0, so
	 * a result from this chooser changes no fields.
	 */
	public void selectFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 1);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The picker must return a "path" extra holding a file path; the extension taken
				// from it becomes part of applyFile.
				filePath = data.getExtras().getString("path");
				Misc.log(filePath);
				applyFile = buildFileName(getExtensionName(filePath));
				Misc.log(getExtensionName(filePath) + "--filepath--");
				mFile.setText(getFileName(filePath) + "." + getExtensionName(filePath));

				break;
			default:

				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	public static String getExtensionName(String filename) {
		// For "/a/b.txt" the result is "txt". With no dot, or a dot as the last character, the
		// input comes back unchanged, and null or empty input is returned as is.
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	public String buildFileName(String extensionName) {

		Date now = new Date();
		SimpleDateFormat formater = new SimpleDateFormat("yyMMdd_HHmmss");
		String dateString = formater.format(now);
		String fileName = dateString + "." + extensionName;

		return fileName;
	}

	public void submitData() {
		HashMap<String, String> getMap = new HashMap<String, String>();
		getMap.put("uid", SettingsV2.get("uid"));
		// The stored ukey is passed through Encrypt before it is sent; the uid is sent as stored.
		getMap.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
		getMap.put("type", type);

		if (type.equals("3")) {
			getMap.put("pricing", mPrice.getText().toString().trim());
			getMap.put("tel", mPhone.getText().toString().trim());
			getMap.put("title", mTitleEdt.getText().toString().trim());
			if (!filePath.equals("")) {
				// Uses the same key format as doResumableUpload, so the server record points at
				// the uploaded object.
				getMap.put("fileurl", "originality_" + SettingsV2.get("uid") + "_" + applyFile);
			}
		} else if (type.equals("2")) {
			getMap.put("tel", mTel.getText().toString().trim());
			getMap.put("address", mAddress.getText().toString().trim());
		}
		getMap.put("content", mContent.getText().toString().trim());
		GsonRequest<MsgData> gsonRequest = new GsonRequest<MsgData>(Request.Method.POST, "https://api.jobboard.example/v1/tmsubmit", MsgData.class, getMap, responseListener(), errorListener());
		executeRequest(gsonRequest);

		// The upload starts right after the request is queued and does not wait for the server's
		// reply.
		if (!filePath.equals("")) {
			upLoad();
		}
	}

	private Response.Listener<MsgData> responseListener() {
		return new Response.Listener<MsgData>() {
			@Override
			public void onResponse(final MsgData response) {
				if (response.getMsg().equals("ok")) {
					Toast.makeText(WriteMircoAcitivity.this, "提交成功,请等待审核~", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WriteMircoAcitivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		};
	}

	public void upLoad() {

		PutExtra e = new PutExtra();
		e.notify = new PutExtra.INotify() {
			@Override
			public void onSuccessUpload(PutExtra extra) {
				if (!extra.isFinishAll()) {
					try {
						extra.toJSON();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};

		doResumableUpload(e);
	}

	public void doResumableUpload(PutExtra extra) {
		// The key must match the "fileurl" built in submitData. The upload token is read from
		// settings under "uptoken".
		String key = "originality_" + SettingsV2.get("uid") + "_" + applyFile;
		String token = SettingsV2.get("uptoken");

		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "bb");

		ResumableIO.putFile(this, token, key, filePath, extra, new JSONObjectRet() {

			// 上传完成自动调用
			@Override
			public void onSuccess(JSONObject obj) {

				Misc.log("okokok==okokok");
			}

			// 上传进度
			@Override
			public void onProcess(long current, long total) {
				// Keeps two decimal places by using integer division first: 512 of 1024 gives
				// 5120000 / 1024 = 5000, then 5000 / 100.0 = 50.0.
				float percent = current * 10000 / total / 100.0F;
				Misc.log("upupup==upupup");
			}

			@Override
			public void onPause(Object tag) {
			}

			// 上传出错时候 调用
			@Override
			public void onFailure(Exception ex) {
			}
		});
		// The activity finishes as soon as the upload has been started; the callbacks above only
		// log.
		finish();
	}

}
