/*
 * Lists nine fixed circle names and returns the tapped one to the calling activity as a result,
 * then closes.
 */
package com.norvelin.weijianzhi.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;

public class SignCircleActivity extends BaseActivity {
    /**
     * The order matters, because the returned "sign" value is the position plus one: the first
     * label gives "1" and the ninth gives "9".
     */
    private String[] strings = new String[]{"大学盟", "吃货族", "联姻所", "军工厂", "母婴室", "棋牌室", "小鲜嫩", "摇滚帮", "装13吧"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_circle);
        ListView list = (ListView) findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, strings);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Intent only carries the result extras; it is handed to setResult and is not
                // started here.
                Intent intent = new Intent(SignCircleActivity.this, TopicCreateActivity.class);
                intent.putExtra("sign", position + 1 + "");
                intent.putExtra("circle", strings[position]);
                // RESULT_OK together with the "sign" and "circle" extras reaches the activity that
                // started this screen for a result when finish runs.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
