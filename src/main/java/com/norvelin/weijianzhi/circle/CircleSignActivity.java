/*
 * Shows the activity_circle_sign layout and nothing else; no views are bound and no data is
 * loaded.
 */
package com.norvelin.weijianzhi.circle;

import android.os.Bundle;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.BaseActivity;

public class CircleSignActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_sign);



    }


}
