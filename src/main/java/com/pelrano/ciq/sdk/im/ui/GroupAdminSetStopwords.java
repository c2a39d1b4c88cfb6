/*
 * Screen for managing which group members are muted, mirroring the admin screen but keyed on the
 * isGag flag instead of role. initView lists members whose isGag equals 1 and adds a footer that
 * opens SelectFriendsActivity to pick members to mute. Unmuting asks for confirmation and calls
 * IMHttpApi.removeGag; on success it removes the row and sets that member's isGag to 0. Ids
 * returned from the picker set isGag to 1, and the list is rebuilt. The shared groupMemberList is
 * returned to the caller from the back button with result 500 and broadcast under refreshuserlist
 * on destroy.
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
import com.pelrano.ciq.sdk.im.adapter.GroupAdminSetStopwordsAdapter;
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

public class GroupAdminSetStopwords extends BaseActivity {
	private TextView headTitle = null;
	private ImageView headLeft = null;
	private TextView headRight = null;
	private ListView listView;
    private int role;
    private GroupAdminSetStopwordsAdapter groupAdminSetStopwordsAdapter;
    private List<UserEntityWithRole> groupMemberList;
    private String groupId;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupadmin_setstopwords);
        // Passed on unchanged to the picker; it is 0 when the extra is absent.
        role = this.getIntent().getIntExtra("role", 0);
        groupId = this.getIntent().getStringExtra("GroupId");
        // Removing or adding muted members iterates this list directly, so those paths need the
        // GroupMember extra; initView alone handles its absence.
        groupMemberList = (List<UserEntityWithRole>) this.getIntent().getSerializableExtra("GroupMember");
        
        initView();
        
      
    }
    private void initView(){
    	headTitle = (TextView) findViewById(R.id.title_top_bar);
    	headTitle.setText(this.getResources().getString(R.string.group_admin_setstopwords));
    	      
    	headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
    	headLeft.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent = new Intent();
    			// The back button hands the possibly modified member list back to the caller with
    			// result code 500; within this class, this result is set only in this handler.
    			intent.putExtra("refreshMemberList",(Serializable)groupMemberList);
    			setResult(500, intent);
    			finish();
    		}
    	});
    	listView =(ListView)findViewById(R.id.listview);
    	groupAdminSetStopwordsAdapter = new GroupAdminSetStopwordsAdapter(this);
		groupAdminSetStopwordsAdapter.setOnItemPkClickListener(new GroupAdminSetStopwordsAdapter.OnItemRmAdminClickListener(){
    		@Override
    		public void OnItemClick(View v, final int position) {
    		    // Captured before the dialog opens, so confirm acts on the tapped row; position is
    		    // the adapter position reported by the item listener.
    		    final UserEntityWithRole userEntityWithRole = (UserEntityWithRole) groupAdminSetStopwordsAdapter.getItem(position);
    	    	  new MyConfirmDialog(GroupAdminSetStopwords.this , getResources()
  		    			.getString(R.string.prompt), String.format(GroupAdminSetStopwords.this.getResources().getString(R.string.cancle_who_stopwords), userEntityWithRole.getName()),
  		    			 getResources()
  		    			.getString(R.string.confirm_ok),
  		    			 getResources()
  		    			.getString(R.string.confirm_cancel),
  		    			new MyConfirmDialog.ConfirmDialogCallBack() {
  		    				@Override
  		    				public void confirm() {
  		    					// Nothing is sent unless the user confirms; cancel does nothing.
  		    					removeStopwords(userEntityWithRole.getUserId());	    					
  		    				}
  		    				@Override
  		    				public void cancel() {
  		    					
  		    				}

  		    			}).show();
    		}
    });
		LayoutInflater lf = LayoutInflater.from(this);
        View vfoot = lf.inflate(R.layout.groupstopwords_listview_footview,null);
        vfoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 打开好友选择页以添加禁言成员
            	Intent intent = new Intent(GroupAdminSetStopwords.this,SelectFriendsActivity.class);
    	    	intent.putExtra("role", role);
    	    	// The member list goes to the picker under AddGroupStopWords, the key that sets
    	    	// this flow apart from adding admins.
    	    	intent.putExtra("AddGroupStopWords", (Serializable)groupMemberList);
				intent.putExtra("GroupId", groupId);
    	    	// Request code 101 is not checked in onActivityResult; any returned data with
    	    	// newAddStopwords is applied.
    	    	startActivityForResult(intent, 101);
            }
        });
        // The footer is added before setAdapter, the order older ListView versions need for a
        // footer to show.
        listView.addFooterView(vfoot);
    	listView.setAdapter(groupAdminSetStopwordsAdapter);
    	
    	List<UserEntityWithRole> ad = new ArrayList<UserEntityWithRole>();
    	// Without the GroupMember extra, the adapter starts empty instead of failing.
    	if (groupMemberList != null) {
    		 for (UserEntityWithRole item : groupMemberList) {
		    		  // Only isGag exactly 1 counts as muted, so for flags 0, 1, 0 one row is
		    		  // shown.
		    		  if (item.getIsGag() == 1 ) {
		    			  ad.add(item);
		    		  }
    		  	}
    	}
    	  groupAdminSetStopwordsAdapter.addItemLast(ad);
    	  groupAdminSetStopwordsAdapter.notifyDataSetChanged();
    }  
    
    @Override
	public void onDestroy() {
		// Sent on every destroy, so listeners of refreshuserlist see mute changes even when the
		// screen closes without the back-button result.
		BroadcastManager.getInstance(this).sendBroadcast("refreshuserlist", (Serializable)groupMemberList);
		super.onDestroy();
	}
    
    private void removeStopwords(final String userId) {
		IMHttpApi.removeGag(this, groupId, userId,
			new HttpRequestCallback() {
				@Override
				public void onStart() {
					GroupAdminSetStopwords.this.showCommonProgressDialog();
				}

				@Override
				public Object onPreSuccess(HttpResult httpResult) {
					return null;
				}

				@Override
				public void onSuccess(Object data) {
					// List and adapter updates are posted through
					// IHttpRequestCallback.mainHandler, while the success toast below is shown
					// directly from onSuccess, outside that runnable.
					IHttpRequestCallback.mainHandler.post(new Runnable(){

						@Override
						public void run() {
							if(groupAdminSetStopwordsAdapter != null){
								groupAdminSetStopwordsAdapter.removeStopWords(userId);
								groupAdminSetStopwordsAdapter.notifyDataSetChanged();
								// Every entry with the matching user id is cleared, not just the
								// first one.
								for (int i = 0; i < groupMemberList.size(); i++) {
									if (groupMemberList.get(i).getUserId().equals(userId)) {
										groupMemberList.get(i).setIsGag(0);
									}
								}
							}
						}
						
					});
					
					PageUtil.DisplayToast(GroupAdminSetStopwords.this.getResources().getString(R.string.cancel_success_stopwords));
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					PageUtil.DisplayToast(errorMessage);
				}

				@Override
				public void onFinish() {
					GroupAdminSetStopwords.this.dismissCommonProgressDialog();
				}
			});
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
        	// Expects a list of user id strings from the picker.
        	List<String> newStopwordsList = (List<String>) data.getSerializableExtra("newAddStopwords");
        	if(newStopwordsList != null && newStopwordsList.size() > 0){
        		// Each returned id is compared with every member, so 30 members and 3 ids take 90
        		// comparisons; ids with no matching member are skipped.
        		for(int i = 0; i < groupMemberList.size(); i++){
        			for(int j = 0; j < newStopwordsList.size(); j++){
        				if(newStopwordsList.get(j).equals(groupMemberList.get(i).getUserId())){
        					groupMemberList.get(i).setIsGag(1);
        					
        				}
        			}
        		}
        		List<UserEntityWithRole> ad = new ArrayList<UserEntityWithRole>();
          	  for (UserEntityWithRole item : groupMemberList) {
          		  if (item.getIsGag() == 1 ) {
          			  ad.add(item);
          		  }
          	  }
    	    	  if(groupAdminSetStopwordsAdapter != null){
    	    		  // The adapter is cleared and refilled from the whole list, so members who
    	    		  // were already muted are not added twice.
    	    		  groupAdminSetStopwordsAdapter.clear();
    	    		  groupAdminSetStopwordsAdapter.addItemLast(ad);
    	    		  groupAdminSetStopwordsAdapter.notifyDataSetChanged();
    	    	}
        	}
        }
    }
    

}
