/*
 * Shows the locally stored friends as a sorted list and returns the tapped friend to the caller as
 * JSON. onCreate builds the helpers and inflates the list into the container. It then loads
 * friends from the database and starts a full friend sync, and a successful sync reloads the list
 * from the database. A tap turns the list entry into a contact bean, serializes it with Gson, and
 * finishes with result code 235 and the JSON under the "INFO" extra.
 */
package com.pelrano.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.bean.JSChooseContactBean;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.helper.sync.FriendsSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseFriendForGetInfoActivity extends BaseActivity {
    public LinearLayout chooseFriendContainer;
    public FriendListViewHelper friendListViewHelper;
    public FriendsEntityDaoHelper friendsEntityDaoHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        // init must run before initView, because initView uses the list helper that init creates.
        // Local data is requested before the sync starts, so stored friends can appear without
        // waiting for the network.
        init();
        initView();
        getFriendData();
        syncFriendData();
    }

    private void initView() {
        initTopBar();
        chooseFriendContainer = (LinearLayout) findViewById(R.id.ll_choose_friend);
        // The helper inflates its list against the container, and the returned root is attached to
        // the container before initView binds it.
        View rootView = friendListViewHelper.createView(chooseFriendContainer);
        chooseFriendContainer.addView(rootView);
        friendListViewHelper.initView(rootView);
    }

    private void initTopBar() {
        ((TextView)findViewById(R.id.title_top_bar)).setText(getResources().getString(R.string.friend_title));
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void init() {
        friendsEntityDaoHelper = new FriendsEntityDaoHelper(this);
        friendListViewHelper = new FriendListViewHelper(this,
                new MyFriendListViewCallback());
    }


    public final void getFriendData() {
        // Reads every stored friend and sorts the rows into list entries on the IO scheduler, then
        // hands the result to the list on the main thread. It runs once at start and again after
        // each successful sync.
        Observable.create(new Observable.OnSubscribe<List<FriendsEntity>>() {
                    @Override
                    public void call(Subscriber<? super List<FriendsEntity>> subscriber) {
                        subscriber.onNext(friendsEntityDaoHelper.getAllData());
                    }
                })
                .subscribeOn(Schedulers.io()).map(new Func1<List<FriendsEntity>, List<FriendListEntity>>() {
                    @Override
                    public List<FriendListEntity> call(List<FriendsEntity> friendsEntities) {
                        return SortFriendHelper.getFriendBeenWithSort(friendsEntities);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FriendListEntity>>() {
                    @Override
                    public void call(List<FriendListEntity> friendListEntities) {
                        friendListViewHelper.refreshListView(friendListEntities);
                    }
                });
    }

    public final void syncFriendData(){
        SyncDataTimeConfigUtil syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(this);
        // Reset the last sync time so that the full friend list is fetched
        syncDataTimeConfigUtil.setLastUpdateFriendTime(0);
        SyncTask friendSync = new FriendsSyncTask(this);
        // On success the list is read again from the database. On failure nothing changes and the
        // list already shown stays.
        friendSync.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                getFriendData();
            }

            @Override
            public void onFailed(String reason) {
            }
        });
        friendSync.sync();
    }

    /**
     * Sends the chosen friend's JSON back under the "INFO" extra with result code 235, so the
     * caller must look for that code rather than RESULT_OK.
     */
    public final void onChooseSuccess(String result){
        Intent intent = new Intent();
        intent.putExtra("INFO", result);
        setResult(235, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    public class MyFriendListViewCallback implements FriendListViewHelper.ViewCallback {

        @Override
        public void onListItemClickListener(AdapterView<?> parent, View view, int position, long id) {
            // A null item is ignored and the activity stays open. Otherwise only the avatar, the
            // user id narrowed to an int, and the name are copied into the bean before it is
            // serialized.
            FriendListEntity entity = (FriendListEntity) parent.getItemAtPosition(position);
            if(entity != null){
                JSChooseContactBean bean = new JSChooseContactBean();
                bean.setAvatar(entity.getAvatar());
                bean.setId(entity.getUserId().intValue());
                bean.setName(entity.getName());
                Gson gson = new Gson();
                String jsResult = gson.toJson(bean);
                onChooseSuccess(jsResult);
            }
        }

        @Override
        public View getHeaderView() {
            // No header row is added above the list.
            return null;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves long presses unconsumed, so they do nothing here.
            return false;
        }
    }


}
