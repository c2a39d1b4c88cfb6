/*
 * Searches for users to add as friends by keyword and shows the results page by page in a list
 * that loads more when scrolled. A tap on the search button resets the paging state and requests
 * page 0. The list's load-more callback then requests the next page until a short or missing page
 * marks the end. Each request captures the current search generation so replies from an older
 * search are dropped, and all list and dialog updates are posted to the main thread.
 */
package com.pelrano.ciq.ui.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendAddAdapter;
import com.pelrano.ciq.bean.FriendAddEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FriendsApi;
import com.pelrano.ciq.webapi.parser.FriendsApiParser;
import com.cyririo.util.Utils;

import java.util.ArrayList;

/**
 * 添加好友页面
 *
 */
public class FriendAddActivity extends BaseActivity implements View.OnClickListener {
    public TextView headTitle = null;
    public ImageView headLeft = null;

    public EditText searchEditText = null;
    public TextView searchButton = null;

    public SuperRecyclerView recyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public FriendAddAdapter friendAddAdapter;

    public String currentSearchKey;

    /**
     * pageNum is the last page requested and ifNoData stops load-more. searchGeneration grows by
     * one per search so that pending replies can tell whether they are stale.
     */
    public int pageNum = 0;
    public final int pageSize = 10;
    public boolean ifNoData;
    public int searchGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);

        initView();
        recyclerView.hideAll();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.friend_title_addfriend));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        searchEditText = (EditText)findViewById(R.id.search_text);
        searchButton = (TextView) findViewById(R.id.search_button);
        searchButton.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        searchButton.setOnClickListener(this);

        recyclerView = (SuperRecyclerView) findViewById(R.id.recycler_view);
        friendAddAdapter = new FriendAddAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setRefreshEnable(false);
        recyclerView.setAdapter(friendAddAdapter);
        recyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // Once the end is reached nothing is requested. Otherwise the page field advances
                // before the request, and a failed request steps it back.
                if (!ifNoData) {
                    getData(++pageNum);
                }
            }
        });
        searchEditText.requestFocus();
        Utils.showSoftInput(this, searchEditText);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.search_button:
                startSearch(searchEditText.getText().toString());
                break;
        }
    }

    /**
     * Resetting the page, end flag and generation before the request means a new keyword starts
     * again from page 0, and late replies for the previous keyword are ignored.
     */
    public void startSearch(String key){
        this.currentSearchKey = key;
        searchGeneration++;
        pageNum = 0;
        ifNoData = false;
        getData(pageNum);
    }

    /**
     * The parameter pageNum shadows the field, so the callbacks use the page this request asked
     * for even if the field has moved on. A blank key clears the box and sends nothing, and the
     * spinner is shown and hidden only for page 0.
     */
    public final void getData(final int pageNum) {
        if (TextUtils.isEmpty(currentSearchKey.trim())) {
            searchEditText.setText("");
            return;
        }
        final int generation = searchGeneration;
        FriendsApi.searchFriendForAdd(this, currentSearchKey, pageNum, pageSize, new HttpRequestCallback(){
            @Override
            public void onStart() {
                super.onStart();
                if (pageNum == 0) {
                    showCommonProgressDialog(false);
                }
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply from an earlier search is discarded. A first page replaces the
                        // list contents, and later pages are appended.
                        if (generation != searchGeneration) {
                            return;
                        }
                        if (pageNum == 0) {
                            friendAddAdapter.clear();
                        }
                        addDataToListView((ArrayList<FriendAddEntity>) entity);
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return FriendsApiParser.handlerFriendSearchListResult(result);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed load-more page steps the field back so the next load-more asks for it again.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a load-more page that belongs to the current search and is still
                        // the latest request is undone. For example, if page 2 fails while the
                        // field is 2, the field goes back to 1 and the next load-more asks for
                        // page 2 again.
                        if (pageNum > 0 && generation == searchGeneration && FriendAddActivity.this.pageNum == pageNum) {
                            FriendAddActivity.this.pageNum = pageNum - 1;
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageNum == 0) {
                            dismissCommonProgressDialog();
                        }
                        // Runs for every reply, including stale ones, and switches between the
                        // list and the empty view by the adapter's current item count.
                        if (friendAddAdapter.getItemCount() > 0) {
                            recyclerView.showRecycler();
                        }else{
                            recyclerView.showEmptyView();
                        }
                    }
                });
            }
        });
    }


    /**
     * With pageSize 10, a page of 10 items keeps load-more on, while 4 items are appended and set
     * the end flag. A null page sets the flag without adding anything, and the adapter is told
     * there is no more in both end cases.
     */
    public final void addDataToListView(ArrayList<FriendAddEntity> arrayList) {
        if (null != arrayList) {
            // A page shorter than the page size means there is nothing more to load
            if (arrayList.size() < pageSize){
                ifNoData = true;
            }
            friendAddAdapter.addAll(arrayList);
            if(ifNoData){
                friendAddAdapter.setNoMore(true);
            }
        }else{
            ifNoData = true;
            friendAddAdapter.setNoMore(true);
        }
    }

}
