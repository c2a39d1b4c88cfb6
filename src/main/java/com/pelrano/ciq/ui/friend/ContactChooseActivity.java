package com.pelrano.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.helper.IMHelper;
import com.pelrano.ciq.sdk.im.ui.GroupListActivity;
import com.pelrano.ciq.ui.BaseActivity;

import io.rong.imlib.model.Conversation;

public class ContactChooseActivity extends BaseActivity {
	public TextView headTitle = null;
	public ImageView headLeft = null;

	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * while it still refers to the destroyed activity.
	 */
	public static ContactChooseActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_contactchoose_layout);
		initView();
	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {

		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(getResources().getString(R.string.friend_title));

		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The chooser's extras ("share", "message") go on to the group list, which sends them.
		findViewById(R.id.group_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactChooseActivity.this, GroupListActivity.class).putExtras(getIntent()));
			}
		});

		// The stored friends below; a tap opens the share dialog that sends the message to that friend.
		FriendListViewHelper friends = new FriendListViewHelper(this, new FriendListViewHelper.ViewCallback() {
			@Override
			public View getHeaderView() {
				return null;
			}

			@Override
			public void onListItemClickListener(AdapterView<?> parent, View view, int position, long id) {
				FriendListEntity friend = (FriendListEntity) parent.getItemAtPosition(position);
				IMHelper.showShareDialog(ContactChooseActivity.this, Conversation.ConversationType.PRIVATE,
						getIntent().getParcelableExtra("message"), friend.getUserId() + "", friend.getName(), friend.getAvatar());
			}

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
		ViewGroup container = (ViewGroup) findViewById(R.id.ll_choose_friend);
		View list = friends.createView(container);
		container.addView(list);
		friends.initView(list);
		friends.refreshListView(SortFriendHelper.getFriendBeenWithSort(new FriendsEntityDaoHelper(this).getAllData()));
	}

}
