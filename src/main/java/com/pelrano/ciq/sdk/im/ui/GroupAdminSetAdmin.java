/*
 * Screen for managing a group's administrators, driven by the member list passed in the
 * GroupMember extra. initView shows members whose role equals 1 and adds a footer that opens
 * SelectFriendsActivity to pick new admins. Removing an admin asks for confirmation and calls
 * IMHttpApi.removeAdmin; on success it drops the row and sets that member's role to 0. Ids
 * returned from the picker set matching members to role 1, and the list is rebuilt.
 * groupMemberList is changed in place by both paths and is broadcast under refreshuserlist when
 * the screen is destroyed.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.receiver.BroadcastManager;
import com.pelrano.ciq.sdk.im.adapter.GroupAdminSetAdminAdapter;
import com.pelrano.ciq.sdk.im.entity.UserEntityWithRole;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;
import com.pelrano.ciq.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupAdminSetAdmin extends BaseActivity {
	private TextView headTitle = null;
	private ImageView headLeft = null;
	private TextView headRight = null;
	private ListView listView;
    /**
     * Passed through unchanged to the friend picker; it defaults to 0 when the extra is absent.
     */
    private int role;
    private GroupAdminSetAdminAdapter groupAdminSetAdminAdapter;
    private List<UserEntityWithRole> groupMemberList;
    private String groupId;
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupadmin_setadmin);
        role = this.getIntent().getIntExtra("role", 0);
        groupId = this.getIntent().getStringExtra("GroupId");
        // Unchecked cast of the serialized extra; this list is the state that removeAdmin,
        // onActivityResult and onDestroy all read or change.
        groupMemberList = (List<UserEntityWithRole>) this.getIntent().getSerializableExtra("GroupMember");
        
        initView();
        
      
    }
    private void initView(){
    	headTitle = (TextView) findViewById(R.id.title_top_bar);
    	headTitle.setText(this.getResources().getString(R.string.group_admin_setadmin));
    	      
    	headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
    	headLeft.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	listView =(ListView)findViewById(R.id.listview);
    	groupAdminSetAdminAdapter = new GroupAdminSetAdminAdapter(this);
		groupAdminSetAdminAdapter.setOnItemPkClickListener(new GroupAdminSetAdminAdapter.OnItemRmAdminClickListener(){
    		@Override
    		public void OnItemClick(View v, int position) {
    		    // The member is captured before the dialog opens, so confirm acts on the row that
    		    // was tapped.
    		    final UserEntityWithRole userEntityWithRole = (UserEntityWithRole) groupAdminSetAdminAdapter.getItem(position);
    	    	  new MyConfirmDialog(GroupAdminSetAdmin.this , getResources()
  		    			.getString(R.string.prompt), String.format(GroupAdminSetAdmin.this.getResources().getString(R.string.cancle_who_admin), userEntityWithRole.getName()),
  		    			 getResources()
  		    			.getString(R.string.confirm_ok),
  		    			 getResources()
  		    			.getString(R.string.confirm_cancel),
  		    			new MyConfirmDialog.ConfirmDialogCallBack() {
  		    				@Override
  		    				public void confirm() {
  		    					// Only confirm starts the network call; cancel closes the dialog
  		    					// with no change.
  		    					removeAdmin(userEntityWithRole.getUserId());	    					
  		    				}
  		    				@Override
  		    				public void cancel() {
  		    					
  		    				}

  		    			}).show();
    		}
    });
		LayoutInflater lf = LayoutInflater.from(this);
        View vfoot = lf.inflate(R.layout.groupadmin_listview_footview,null);
        vfoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 打开好友选择页以添加管理员
            	Intent intent = new Intent(GroupAdminSetAdmin.this,SelectFriendsActivity.class);
    	    	intent.putExtra("role", role);
    	    	// The full member list goes to the picker under AddGroupAdmin, together with the
    	    	// group id.
    	    	intent.putExtra("AddGroupAdmin", (Serializable)groupMemberList);
				intent.putExtra("GroupId", groupId);
    	    	// onActivityResult below checks neither this request code nor the result code; any
    	    	// returned data that carries newAddAdmin is applied.
    	    	startActivityForResult(intent, 101);
            }
        });
        // The footer is added before setAdapter, the order older ListView versions need for a
        // footer to appear.
        listView.addFooterView(vfoot);
    	listView.setAdapter(groupAdminSetAdminAdapter);
    	
    	List<UserEntityWithRole> ad = new ArrayList<UserEntityWithRole>();
    	  // Only members with role exactly 1 become rows, so for roles 0, 1, 1 the adapter gets
    	  // two items. The GroupMember extra must be present, since the list is iterated directly.
    	  for (UserEntityWithRole item : groupMemberList) {
    		  if (item.getRole() == 1 ) {
    			  ad.add(item);
    		  }
    	  }
    	  groupAdminSetAdminAdapter.addItemLast(ad);
    	  groupAdminSetAdminAdapter.notifyDataSetChanged();
    }
    
    @Override
	public void onDestroy() {
		// Runs on every destroy and sends the member list, with any role changes made here, to
		// listeners of refreshuserlist.
		BroadcastManager.getInstance(this).sendBroadcast("refreshuserlist", (Serializable)groupMemberList);
		super.onDestroy();
	}
    
    private void removeAdmin(final String userId) {
		IMHttpApi.removeAdmin(this, groupId, userId,
			new HttpRequestCallback() {
				@Override
				public void onStart() {
					GroupAdminSetAdmin.this.showCommonProgressDialog();
				}

				@Override
				public Object onPreSuccess(HttpResult httpResult) {
					return null;
					
				}

				@Override
				public void onSuccess(Object data) {
					// The adapter and list changes are posted through
					// IHttpRequestCallback.mainHandler rather than run directly in the callback;
					// the toast is shown in the same runnable.
					IHttpRequestCallback.mainHandler.post(new Runnable(){

						@Override
						public void run() {
							if(groupAdminSetAdminAdapter != null){
								groupAdminSetAdminAdapter.removeAdmin(userId);
								groupAdminSetAdminAdapter.notifyDataSetChanged();
								// The loop does not stop at the first match, so every entry with
								// this user id is reset to role 0, keeping the shared list in step
								// with the adapter.
								for (int i = 0; i < groupMemberList.size(); i++) {
									if (groupMemberList.get(i).getUserId().equals(userId)) {
										groupMemberList.get(i).setRole(0);
									}
								}
							}
							PageUtil.DisplayToast(GroupAdminSetAdmin.this.getResources().getString(R.string.cancel_success_admin));
						}
						
					});
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					PageUtil.DisplayToast(errorMessage);
				}

				@Override
				public void onFinish() {
					GroupAdminSetAdmin.this.dismissCommonProgressDialog();
				}
			});
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
        	// The picker returns plain user id strings, not member objects.
        	List<String> newAdminList = (List<String>) data.getSerializableExtra("newAddAdmin");
        	if(newAdminList != null && newAdminList.size() > 0){
        		// Each returned id is compared with every member, and ids not in the member list
        		// are ignored; with 20 members and 2 ids this takes 40 comparisons.
        		for(int i = 0; i < groupMemberList.size(); i++){
        			for(int j = 0; j < newAdminList.size(); j++){
        				if(newAdminList.get(j).equals(groupMemberList.get(i).getUserId())){
        					groupMemberList.get(i).setRole(1);	
        				}
        			}
        		}
        		List<UserEntityWithRole> ad = new ArrayList<UserEntityWithRole>();
          	  for (UserEntityWithRole item : groupMemberList) {
          		  if (item.getRole() == 1 ) {
          			  ad.add(item);
          		  }
          	  }
    	    	  if(groupAdminSetAdminAdapter != null){
    	    		  // Clearing before adding the rebuilt list keeps members who were already
    	    		  // admins from appearing twice.
    	    		  groupAdminSetAdminAdapter.clear();
    	    		  groupAdminSetAdminAdapter.addItemLast(ad);
    	    		  groupAdminSetAdminAdapter.notifyDataSetChanged();
    	    	}
        	}
        }
  }

}
