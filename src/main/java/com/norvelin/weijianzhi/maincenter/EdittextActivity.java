/*
 * Text entry screen that either returns the typed text to its caller or sends it as feedback with
 * up to three pictures. Pictures come from the camera or the gallery and pass through the system
 * crop screen as 300 by 300 bitmaps. Each is saved as a JPEG file and shown as a thumbnail;
 * tapping a thumbnail removes it. Three parallel lists hold each picture's file path, its name
 * relative to external storage and its drawable at the same index, and each thumbnail's view id
 * equals that index. The text watcher caps the text at 200 characters and keeps the counter
 * current.
 */
package com.norvelin.weijianzhi.maincenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.MyAsyncHttpResponseHandler;
import com.norvelin.weijianzhi.utils.CommonUtils;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.PopuUtils;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑文字
 *
 */
public class EdittextActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLin_image;
    private ImageView mOpenImage;  // 添加图片
    private EditText edit; // 要输入的文字
    private PopupWindow mPop;
    private TextView textNum;//文字数量
    private String mType;
    /**
     * Set by openCamera and read back when the camera returns with request code 8. The camera
     * writes its picture to this location.
     */
    private Uri imageUri;

    /**
     * imagelist, imagenameList and images grow and shrink together, so index i in each describes
     * the same picture.
     */
    private ArrayList<String> imagelist = new ArrayList<String>();
    private ArrayList<String> imagenameList = new ArrayList<String>();
    private ArrayList<BitmapDrawable> images = new ArrayList<BitmapDrawable>();
    /**
     * The latest file from Misc.createFile(0), made before the camera or gallery opens. The
     * previous file is deleted each time a new one is made.
     */
    private File outputimage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the title: "1", "2" or "3" pick the named fields (the text goes back to the
        // caller as extra "text"), and any other value, including none, shows feedback.
        mType = getIntent().getStringExtra("name");
        // 设置要显示的布局
        setContentView(R.layout.tz_edittext_layout);
        // 初始化控件
        initView();
    }
	
	/*
	 * 初始化控件
	 */

    private void initView() {
        // 初始化标题栏
        initTitleBar();
        edit = (EditText) findViewById(R.id.edit_id);

        // textWatcher is a field initializer, so it already exists by the time onCreate reaches
        // this line.
        edit.addTextChangedListener(textWatcher);
        Button button = (Button) findViewById(R.id.edit_bu);
        button.setOnClickListener(this);
        titleLeftBack.setOnClickListener(this);
        textNum = (TextView) findViewById(R.id.textcount);
        textNum.setText("0/200");
        mLin_image = (LinearLayout) findViewById(R.id.lin_image);
        mOpenImage = (ImageView) findViewById(R.id.com_open);
        mOpenImage.setOnClickListener(this);


        if ("1".equals(mType)) {
            titleMidtV.setText("公司名字");
        } else if ("2".equals(mType)) {
            titleMidtV.setText("详细地址");
        } else if ("3".equals(mType)) {
            titleMidtV.setText("公司简介");
        } else {
            titleMidtV.setText("意见反馈");
        }


    }

    /**
     * 相机拍照  ，相册之后得到返回的方法
     */

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Flow: the camera (8) or the gallery (10) leads to the crop screen (11), and its result
        // is kept as a thumbnail. A cancelled camera leads nowhere.
        switch (requestCode) {
            case 8: // 系统拍照
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(imageUri);// 开始对图片进行裁剪处理
                }
                break;
            case 10: // 相册获取
                // The gallery result is checked only by whether data came back, not by resultCode.
                if (data != null) {
                    startPhotoZoom(data.getData());// 开始对图片进行裁剪处理
                }
                break;
            case 11: // 成功获取照片的处理
                // The cropped bitmap travels in the intent's extras, so a missing intent skips
                // saving.
                if (data != null) {
                    sentPicToNext(data);
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 编辑删除的监听
     */
    public void onClick(View v) {
        switch (v.getId()) {
        /*
         * 第一个竖醒把他删除掉  位置
		 */
            case 0:
                // Thumbnail views get ids 0, 1 and 2 from their list index. The three-picture
                // limit keeps ids in that range, so these cases remove the tapped picture.
                removeImage(v.getId());
                break;
            case 1:
                removeImage(v.getId());
        /*
		 * 第二个竖醒把他删除掉  位置
		 */
                break;
            case 2:
        /*
		 * 第三个竖醒把他删除掉  位置
		 */
                removeImage(v.getId());
                break;

            case R.id.title_left_btn_back:
                onBackPressed();
                break;

            case R.id.com_open:
                // The limit of three matches the thumbnail id cases 0 to 2 above.
                if (imagelist.size() < 3) {
                    showOpen();
                } else {
                    Misc.alert("最多上传三张照片");
                }
                break;
            case R.id.edit_bu:
                String text = edit.getText().toString();
                // Empty text is refused in every mode. Types 1 to 3 return the text through
                // setResult instead of calling submitData.
                if (!Misc.notNull(text)) {
                    Misc.alert("请输入您要反馈的内容");
                } else if ("1".equals(mType) || "2".equals(mType) || "3".equals(mType)) {
                    setResult(RESULT_OK, new Intent().putExtra("text", text));
                    finish();
                } else {
                    submitData(text);
                }
                break;
            case R.id.camera:
                mPop.dismiss();
                openCamera();
                break;
            case R.id.photo:
                takePhotosFromLocal();
                mPop.dismiss();
                break;
            case R.id.cancel:
                mPop.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Removes the given index from all three lists, then rebuilds every thumbnail so the view ids
     * again run from 0 to n-1. For example, with pictures at ids 0, 1 and 2, tapping id 1 leaves
     * two pictures whose views get ids 0 and 1.
     */
    private void removeImage(int position) {
        imagelist.remove(position);
        imagenameList.remove(position);
        images.remove(position);
        if (mLin_image != null) {
            mLin_image.removeAllViews();
            for (int index = 0; index < images.size(); index++) {
                View view = View.inflate(this, R.layout.tz_image_delete_layout, null);
                ImageView iv = (ImageView) view.findViewById(R.id.image);
                mLin_image.addView(view);
                iv.setBackgroundDrawable(images.get(index));
                view.setId(index);
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 调用系统相机，相册
     */
    private void showOpen() {
        View inflate = View.inflate(this, R.layout.tz_photo_camera_layout, null);
        // The popup returned by PopuUtils.showPou is kept in mPop so that the camera, photo and
        // cancel branches of onClick can dismiss it.
        mPop = PopuUtils.showPou(View.inflate(this, R.layout.main_activity_layout, null), inflate, this, this);

        inflate.findViewById(R.id.camera).setOnClickListener(this);
        inflate.findViewById(R.id.photo).setOnClickListener(this);
        inflate.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /*
	 * 调用相机拍照
	 */
    private void openCamera() {
        // Deletes the file from an earlier capture before making a new one, so only the latest
        // file is kept.
        if (outputimage != null && outputimage.exists()) {
            outputimage.delete();
        }
        // 创建File对象用于存储拍照的图片
        outputimage = Misc.createFile(0);
        imageUri = Uri.fromFile(outputimage);
        Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
        // EXTRA_OUTPUT makes the camera save its picture to imageUri, and request code 8 then
        // crops that file.
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraintent, 8);
    }

    /*
     * 调用相册的方法
     */
    private void takePhotosFromLocal() {
        try {
            if (outputimage != null && outputimage.exists()) {
                outputimage.delete();
            }
            // Same file reset as openCamera, but inside a try, so a failure to create the file
            // still lets the picker open.
            outputimage = Misc.createFile(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setType("image/*"); // 设置文件类型
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 10);
    }

    /*
     * 图片裁剪
     */
    private void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        // uri文件
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect with 300 by 300 output gives a square picture.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data asks the crop screen to return the bitmap in the result extras under "data",
        // which sentPicToNext reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);// 不进行人脸识别
        startActivityForResult(intent, 11);

    }// end startPhotoZoom


	/*
	 * 开始向服务器进行传送图片
	 */

    private void sentPicToNext(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null && bundle.getParcelable("data") != null) {
            Bitmap photo = bundle.getParcelable("data");
            // outputimage is used only for the log line (null when the screen was made again). The
            // JPEG is written to a new file below.
            String imagePath = String.valueOf(outputimage);
            System.out.println(imagePath);
            BitmapDrawable bd = new BitmapDrawable(photo);

            File file = null;
            FileOutputStream outputStream = null;
            try {
                // A new file is made for the JPEG; quality 100 below applies the least
                // compression.
                file = Misc.createFile(0);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = new FileOutputStream(file);

                photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                String pushPath = file.toString();
                // replaceAll strips the external storage root and separator from the path,
                // treating the root as a regular expression. For example, with root /sdcard,
                // /sdcard/pics/a.jpg becomes pics/a.jpg.
                String imageName = pushPath.replaceAll(Environment
                        .getExternalStorageDirectory().getPath()
                        + File.separator, "");
                imagelist.add(pushPath);
                imagenameList.add(imageName);
                View view = View.inflate(this, R.layout.tz_image_delete_layout, null);
                ImageView iv = (ImageView) view.findViewById(R.id.image);
                iv.setBackgroundDrawable(bd);
                mLin_image.addView(view);
                // The id is the index the picture gets when it is added to images two lines below,
                // which matches removeImage's numbering.
                view.setId(images.size());
                view.setOnClickListener(this);
                images.add(bd);

                /*
				 * 得到所有图片的集合  开始向服务器传送数据
				 */
                CommonUtils.submitImages(this, imagelist, imagenameList);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // start+count is where the inserted text ends. Past 200, or when the text exceeds 500,
            // the text is cut to its first 200 characters. For example, pasting 10 characters at
            // position 195 ends at 205, so the text is cut to 200. setText then fires this method
            // again with start 0 and count 200, which takes the else branch and shows 200/200.
            if (count + start > 200 || edit.getText().toString().length() > 500) {
                edit.setText(s.subSequence(0, 200));
            } else {
                int number = edit.getText().toString().length();
                textNum.setText(number + "/200");

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

	/*
     * 图片上传  提交 
	 * 完成以后 ，就开始把图片和文字传送给服务器 对图片和文字进行处理
	 */

    private void submitData(String text) {

        // The names are joined with "|". When there are no pictures, an empty string is
        // sent.
        String imageName = "";
        // For example, names a.jpg and b.jpg give "a.jpg|b.jpg", and a single name gets no
        // separator.
        for (int i = 0; i < imagenameList.size(); i++) {
            if (i != imagenameList.size() - 1) {
                imageName += imagenameList.get(i) + "|";

            } else {
                imageName += imagenameList.get(i);
            }

        }
        // Pictures are submitted again before the text request whenever at least one name exists.
        if (Misc.notNull(imageName)) {
            CommonUtils.submitImages(this, imagelist, imagenameList);
        }
		/*
		 * 文字上传
		 */
        HttpRequestUtils.doHttpSettingOpinion(sharedUtils.getAccess_token(), text, imageName, new MyAsyncHttpResponseHandler(this,
                getSupportFragmentManager(), getResources()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    JSONObject jsonO = new JSONObject(new String(responseBody));
                    // On success, the first element of data is shown as the message and the screen
                    // closes.
                    if (jsonO.optBoolean("status")) {
                        JSONArray optJSONArray = jsonO.optJSONArray("data");
                        Misc.alert(optJSONArray.optString(0));
                        finish();
                    } else {
                        Misc.alert(jsonO.optString("errMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
