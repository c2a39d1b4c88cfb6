/*
 * Sends a friend request, with a message the sender can edit, to the user whose id arrives as the
 * "userId" extra. The text box is prefilled with the request template formatted with the current
 * user's name, which is empty when no user is found. The top bar's send button posts that text
 * through the friends API. Success shows a toast and closes the page, and failure shows the server
 * message and keeps the page open.
 */
package com.pelrano.ciq.ui.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.FriendsApi;

/**
 * 好友添加请求
 */
public class FriendAddActionActivity extends BaseActivity {
	public TextView headTitle = null;
	public ImageView headLeft = null;
	public TextView headRight = null;
	public EditText editText;
	public String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userId");
		setContentView(R.layout.activity_friend_addaction);
		initView();
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.title_top_bar);
		headTitle.setText(getResources().getString(
				R.string.friend_title_addfriend));

		headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headRight = (TextView) findViewById(R.id.right_btn_top_bar);
		headRight.setVisibility(View.VISIBLE);
		headRight.setText(getResources().getString(R.string.send));
		headRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFriend();
			}
		});

		editText = (EditText) findViewById(R.id.content);
		UserEntity user = UserHelper.getCurrentUserEntity(this);
		String userName = "";
		if (user != null) {
			userName = user.getName();
		}
		editText.setText(String.format(
				getResources().getString(R.string.request_friend_tips),
				userName));
		// Lets a tap place the cursor in the prefilled message so it can be edited.
		editText.setFocusableInTouchMode(true);

	}

	/**
	 * The "userId" extra must be a decimal integer string for Integer.parseInt. The progress
	 * dialog spans onStart to onFinish, and onPreSuccess returns null, which is fine because
	 * onSuccess does not read its entity.
	 */
	public final void addFriend() {
		FriendsApi.addFriend(this, Integer.parseInt(userId), editText
				.getText().toString(),
				new HttpRequestCallback() {

					@Override
					public void onSuccess(Object entity) {
						PageUtil.DisplayToast(getString(R.string.request_success));
						finish();
					}

					@Override
					public Object onPreSuccess(HttpResult result) {
						return null;
					}

					@Override
					public void onStart() {
						showCommonProgressDialog();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						PageUtil.DisplayToast(strMsg);
					}

					@Override
					public void onFinish() {
						dismissCommonProgressDialog();
					}
				});
	}

}
