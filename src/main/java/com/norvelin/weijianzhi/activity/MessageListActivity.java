/*
 * Lists the user's pushed messages fetched from the server and lets a long press delete one after
 * confirmation. onCreate builds the views, starts the fetch and sets the stored new-message red
 * point flag to "0". Rows live in mList as maps with id, title, content and addtime keys. The
 * fetch fills these maps and hands them to the adapter, while the delete path removes rows and may
 * restore them. A delete removes the row locally at once and puts it back only when the server
 * replies with a non-ok msg or the request fails. Both requests show a progress dialog and are
 * posted 50 ms later through a Handler.
 */
package com.norvelin.weijianzhi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.adapter.MessageListAdapter;
import com.norvelin.weijianzhi.api.RequestFactory;
import com.norvelin.weijianzhi.app.AppManager;
import com.norvelin.weijianzhi.database.SettingsV2;
import com.norvelin.weijianzhi.encrypt.Encrypt;
import com.norvelin.weijianzhi.util.DialogCreater;
import com.norvelin.weijianzhi.util.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends Activity implements View.OnClickListener {
    MessageListAdapter mAdapter;
    List<Map<String, String>> mList;
    ListView messageListView;
    ImageView leftBtn;
    TextView titleTxt;
    /**
     * Position of the row last chosen for deletion. It is set in the confirm handler and read
     * again by deleteMessage's reply callbacks when they restore a row, so a newer delete changes
     * where an older failed one is put back.
     */
    int index = 0;
    private List<String> timeList,titleList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_message);
        // initView must run before getJpushMessage, because it creates mList and the adapter that
        // the fetch callback fills.
        initView();
        getJpushMessage();
        TextView v = new TextView(this);
        v.setText("用户自定义打开的Activity");
        SettingsV2.set("new_message_red_point", "0");
        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                new AlertDialog.Builder(MessageListActivity.this)
                        .setTitle("提示")
                        .setMessage("是否删除消息?")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int whichButton) {
                                        // index is set and deleteMessage is called before
                                        // mList.remove, because deleteMessage reads the id and the
                                        // row at index right away. Removing first would send the
                                        // next row's id. Example: with rows A, B, C and position
                                        // 1, mid and row are taken from B, then B is removed,
                                        // leaving A, C.
                                        index = position;
                                        deleteMessage();
                                        // The row is removed at once without waiting for the
                                        // server; a refused or failed delete puts it back.
                                        mList.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                        messageListView.invalidate();
                                    }
                                })
                        .setNegativeButton(android.R.string.no, null).create()
                        .show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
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

    public void deleteMessage() {//删除JPUSH消息推送的信息
        // The dialog shows at once and is closed only by an ok, non-ok or failure reply.
        DialogCreater.showProcessDialog(MessageListActivity.this, getResources().getString(R.string.wait_title), getResources().getString(R.string.wait_msg), null, 0);
        // 先取出消息id，请求延迟发出时列表可能已变动
        final String mid = mList.get(index).get("id");
        // The whole row map is kept so a refused or failed delete can re-insert that same map.
        final Map<String, String> row = mList.get(index);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams rParam = new RequestParams();
                rParam.put("uid", SettingsV2.get("uid"));
                rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
                rParam.put("mid", mid);
                Misc.log(mid+"-----mList.getId------>");
                RequestFactory.getInstance().post("https://api.jobapp.example/v1/pushDelete", rParam,
                        new AsyncHttpResponseHandler() {
                    @SuppressLint("NewApi") @Override
                    public void onSuccess(String content) {
                        try {//接口调通了，解析数据了
                            JSONObject json = new JSONObject(content);
                            String code = json.getString("msg");
                            // An ok msg only closes the dialog, since the confirm handler has
                            // already removed the row.
                            if ("ok".equals(code)) {
                                DialogCreater.closeDialog(MessageListActivity.this);
                            } else {
                                // An error msg closes the dialog too, shows a toast and puts the
                                // row back.
                                DialogCreater.closeDialog(MessageListActivity.this);
                                Toast.makeText(MessageListActivity.this, code,Toast.LENGTH_SHORT).show();
                                // The row goes back at the value index holds when the reply
                                // arrives, not at a position saved with the row.
                                mList.add(index, row);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or lacks msg only prints the stack trace:
                            // the dialog stays open and the row stays removed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        DialogCreater.closeDialog(MessageListActivity.this);
                        Toast.makeText(MessageListActivity.this, "网络不给力，请稍后重试~", Toast.LENGTH_SHORT).show();
                        // A network failure restores the row the same way, at the current index.
                        mList.add(index, row);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 50);
    }

    public void getJpushMessage() {//获取JPUSH消息推送的信息
        DialogCreater.showProcessDialog(MessageListActivity.this, getResources().getString(R.string.wait_title), getResources().getString(R.string.wait_msg), null, 0);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RequestParams rParam = new RequestParams();
                rParam.put("uid", SettingsV2.get("uid"));
                rParam.put("ukey", Encrypt.getEncrypt(SettingsV2.get("ukey")));
                RequestFactory.getInstance().post("https://api.jobapp.example/v1/getPushList", rParam,
                        new AsyncHttpResponseHandler() {
                    @SuppressLint("NewApi") @Override
                    public void onSuccess(String content) {
                        try {//接口调通了，解析数据了
                            JSONObject json = new JSONObject(content);
                            String code = json.getString("msg");
                            Misc.log(code+"----user_point_info----->");
                            if ("ok".equals(code)) {
                                String data = json.getString("data");
                                // An empty data string means there are no messages: the dialog
                                // closes and a toast says there is no history. Otherwise data must
                                // hold a JSON object whose list value parses as an array.
                                if(data.equals("")){
                                    DialogCreater.closeDialog(MessageListActivity.this);
                                    Toast.makeText(MessageListActivity.this,"暂无历史消息", Toast.LENGTH_SHORT).show();
                                }else{
                                    String list=new JSONObject(data).getString("list");
                                    Misc.log(list+"-------message__list---");
                                    JSONArray listArray = new JSONArray(list);
                                    // An empty array skips addList and just closes the dialog,
                                    // with no toast.
                                    if (listArray.length() > 0) {
                                        // Each item must have id, title, content and addtime. A
                                        // missing key throws into the catch, which leaves the
                                        // dialog open and skips addList, though maps built before
                                        // it stay in mList.
                                        for (int i = 0; i < listArray.length(); i++) {
                                            Map<String, String> map = new HashMap<String, String>();
                                            JSONObject item = listArray.getJSONObject(i);
                                            map.put("id", item.getString("id"));
                                            map.put("title", item.getString("title"));
                                            map.put("content", item.getString("content"));
                                            map.put("addtime", item.getString("addtime"));
                                            mList.add(map);
                                        }
                                        // All of mList is handed to the adapter after the loop.
                                        // The fetch appends without clearing mList, and it runs
                                        // only once, from onCreate.
                                        mAdapter.addList(mList);
                                    }
                                    DialogCreater.closeDialog(MessageListActivity.this);
                                }
                            } else {
                                DialogCreater.closeDialog(MessageListActivity.this);
                                Toast.makeText(MessageListActivity.this, code,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        DialogCreater.closeDialog(MessageListActivity.this);
                        Toast.makeText(MessageListActivity.this, "网络不给力，请稍后重试~", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, 50);

    }

    public void initView() {
        AppManager.getInstance().addActivity(this);
        titleTxt=(TextView) findViewById(R.id.mainTitile);
        titleTxt.setText(R.string.title_txt);
        mAdapter = new MessageListAdapter(MessageListActivity.this);
        messageListView = (ListView) findViewById(R.id.messageListview);
        // mList is created here, before either request is posted, so the callbacks find a list to
        // fill or change.
        mList = new ArrayList<Map<String, String>>();
        messageListView.setAdapter(mAdapter);
        leftBtn = (ImageView) findViewById(R.id.goBack);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBack:
                finish();
                break;
            default:
                break;
        }

    }

}
