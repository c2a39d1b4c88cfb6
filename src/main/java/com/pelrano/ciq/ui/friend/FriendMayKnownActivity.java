/*
 * Hosts the may-know screen: it sets the layout, titles the top bar with a back arrow that closes
 * the screen, starts the FriendMayKnownFragment placed at left_fragment by calling its run, and
 * records a statistics event on each creation.
 */
package com.pelrano.ciq.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.ui.BaseActivity;

/**
 * 功能描述：可能认识的人页面
 */
public class FriendMayKnownActivity extends BaseActivity {
	private TextView headTitle;
	private ImageView headLeft;
	private ImageView headRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mayknown_layout);
		
		initView();
		initData();
		//may known
		EventsStatisticsHelper.clickMayknowFriendsEvent(this);
	}

	private void initData(){
	    // The lookup works only after setContentView has inflated the layout holding the fragment;
	    // when it is absent, run is skipped.
	    FriendMayKnownFragment fragment = (FriendMayKnownFragment) this.getSupportFragmentManager().findFragmentById(R.id.left_fragment);
        if (fragment != null) {
            fragment.run();
        }
	}
	
	private void initView(){
		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(getResources().getString(R.string.friend_may_known));
		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendMayKnownActivity.this.finish();				
			}
		});

	}
	
}
