/*
 * Android service that starts an upload for each local path listed in the intent, using a single
 * PutExtra for the whole batch. Unlike UpImageService, every file is sent with the same fixed key
 * and token values, and a successful upload produces no broadcast. The per-upload callbacks only
 * compute a progress percentage.
 */
package com.norvelin.weijianzhi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvelin.weijianzhi.qiniu.JSONObjectRet;
import com.norvelin.weijianzhi.qiniu.PutExtra;
import com.norvelin.weijianzhi.qiniu.ResumableIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {
    public UploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without an intent nothing is started. The lists come from the extras named applylist and
        // namelist, and a missing applylist makes the later size() call throw.
        if (intent != null) {
            // 启动服务
            ArrayList<String> applyList = intent.getStringArrayListExtra("applylist");
            ArrayList<String> nameList = intent.getStringArrayListExtra("namelist");
            PutExtra putExtra = new PutExtra();
            putExtra.notify = new PutExtra.INotify() {
                @Override
                public void onSuccessUpload(PutExtra task) {
                    if (!task.isFinishAll()) {
                        try {
                            task.toJSON();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };


            doResumableUpload(true, applyList, nameList, putExtra);
        }

        // Returns the base Service restart mode, so the platform may restart this service with a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void doResumableUpload(Boolean isSecure, List<String> paths, List<String> nameList, PutExtra putExtra) {

        // 逐个上传
        for (int i = 0; i < paths.size(); i++) {
            final String key = "key";
            String token = "token";
            // set param
            putExtra.params = new HashMap<String, String>();
            putExtra.params.put("x:a", "bb");
            ResumableIO.putFile(this, token, key, paths.get(i), putExtra, new JSONObjectRet() {

                @Override
                public void onSuccess(JSONObject response) {

                }

                @Override
                public void onProcess(long current, long total) {

                    // The long division runs before the float one, which keeps two decimals:
                    // current 1 and total 3 give 10000/3 = 3333, then 33.33.
                    float percent = 10000L * current / total / 100.0F;

                }

                @Override
                public void onFailure(Exception ex) {
                }

                @Override
                public void onPause(Object obj) {
                }
            });
        }
    }


}
