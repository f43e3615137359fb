/*
 * Asks for a nickname and submits it. On success it shows an alert, opens TopicListActivity and
 * finishes this screen. Empty input shows an alert and sends nothing, and a failed request does
 * nothing, so the user stays on this screen and can tap again.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.utils.Misc;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class NickNameActivity extends BaseActivity {
    @Bind(R.id.et_nick)
    EditText etNick;
    @Bind(R.id.sure)
    Button sure;
    /**
     * Holds the text read at the most recent tap, and that text is what gets submitted.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        ButterKnife.bind(this);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read anew on each tap, so edits made after a failed attempt are what
                // the next request sends.
                name = etNick.getText().toString();
                if (CommonUtil.isEmepty(name)) {
                    Misc.alert("请先填写昵称");
                } else {
                    HttpRequestUtils.doHttpUserNickname(name, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Misc.alert("设置成功");
                            Intent intent = new Intent(NickNameActivity.this, TopicListActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }
            }
        });
    }
}
