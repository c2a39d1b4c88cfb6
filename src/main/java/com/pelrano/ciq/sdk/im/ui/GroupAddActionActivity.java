/*
 * Screen that lets the current user send a request to join a group. onCreate reads the target
 * group id from the intent. initView pre-fills an editable message from the current user's name
 * and the groupName extra, then opens the keyboard. Tapping Send posts the message with
 * IMHttpApi.requestJoinGroup, with a progress dialog shown for the length of the request. Success
 * shows a toast and closes the screen; failure shows the server message and keeps the screen open
 * for another try.
 */
package com.pelrano.ciq.sdk.im.ui;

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
import com.pelrano.ciq.webapi.IMHttpApi;
import com.cyririo.util.Utils;

public class GroupAddActionActivity extends BaseActivity {
	private TextView headTitle = null;
	private ImageView headLeft = null;
	private TextView headRight = null;
	private EditText editText;
	private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Stored for addGroup; if the extra is missing, the id stays null and is sent as it is.
    	groupId = this.getIntent().getStringExtra("groupId");
    	
        setContentView(R.layout.activity_group_addaction);
        initView();
    }
    private void initView(){
    	headTitle = (TextView) findViewById(R.id.title_top_bar);
   	    headTitle.setText(this.getResources().getString(
   	    		R.string.request_group));

   	    headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
   	    headLeft.setOnClickListener(new View.OnClickListener() {
   	    	
   	        public void onClick(View v) {
   	            finish();
   	        }
   	    });
   	    headRight = (TextView) findViewById(R.id.right_btn_top_bar);
		headRight.setVisibility(View.VISIBLE);
		headRight.setText(this.getResources().getString(R.string.send));
		headRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addGroup();
			}
		});
		
		editText = (EditText)findViewById(R.id.content);
		
		
		UserEntity userEntity = UserHelper.getCurrentUserEntity(this);
		// Falls back to an empty name when no current user is found, so the message shows a blank
		// rather than the word null.
		String userName = "";
		if(userEntity != null){
			userName = userEntity.getName();
		}
		// The format string takes the user name first and the group name second.
		editText.setText(String.format(this.getResources().getString(
				R.string.request_group_tips), userName, this.getIntent().getStringExtra("groupName")));
		// Focus is requested first so the soft keyboard opened next attaches to this field.
		editText.requestFocus();
		
		Utils.showSoftInput(this, editText);
    }
    private void addGroup() {
		// Whatever text the field holds when Send is tapped is sent, including any edits the user
		// made to the pre-filled message.
		IMHttpApi.requestJoinGroup(this, groupId,
				editText.getText().toString(),
		  
	        new HttpRequestCallback() {
				@Override
				public void onStart() {
					GroupAddActionActivity.this.showCommonProgressDialog();
				}

				@Override
				public Object onPreSuccess(HttpResult httpResult) {
				// The parsed response is not used; onSuccess ignores its data argument.
				return null;
				}

				@Override
				public void onSuccess(Object data) {
					PageUtil.DisplayToast(GroupAddActionActivity.this.getResources().getString(R.string.group_request_success));
					finish();
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					PageUtil.DisplayToast(errorMessage);
				}

				@Override
				public void onFinish() {
					GroupAddActionActivity.this.dismissCommonProgressDialog();
				}
			});
	}
}
