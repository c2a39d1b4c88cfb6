/*
 * Hosts the nearby-people list on a screen whose back button just closes it. After setContentView
 * inflates the layout, initData finds the NearPersonFragment declared as left_fragment and calls
 * its run with this activity. run checks location permission and starts locating. If the layout
 * has no such fragment, nothing is loaded.
 */
package com.pelrano.ciq.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.ui.BaseActivity;

public class NearPersonActivity extends BaseActivity {
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_nearperson_layout);

        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The lookup only succeeds after setContentView has inflated the layout, which is why
        // onCreate calls initView and initData after it.
        NearPersonFragment leftFragment = (NearPersonFragment) getSupportFragmentManager().findFragmentById(R.id.left_fragment);
        if(leftFragment != null){
            leftFragment.run(this);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.near_person));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
