/*
 * Shows the user's PK history in a SuperRecyclerView with pull-to-refresh. onCreate sets up the
 * views and calls start, which resets paging and asks PKApi.getPkHistory for page 0. onPreSuccess
 * parses the HttpResult with PKApi.handlerPkHistory, and onSuccess clears the adapter for page 0
 * and appends the rows. onFinish stops the spinner and chooses between the list and the empty
 * view. Pull-to-refresh calls start again. Only page 0 is requested: onMoreAsked is empty and
 * every path marks the adapter as having no more items.
 */
package com.pelrano.ciq.ui.pk;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.PkHistoryAdapter;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerDecoration.HorizontalDividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.entities.PkHistoryEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.PKApi;

import java.util.ArrayList;

public class PkHistoryActivity extends BaseActivity implements
        View.OnClickListener, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView headTitle = null;
    private ImageView headLeft = null;

    private SuperRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PkHistoryAdapter pkHistoryAdapter;
    private int pageNum = 0;
    /**
     * Number of rows asked for in each request.
     */
    private final int pageSize = 15;
    private boolean ifNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_history);
        initView();
        start();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.pk_history));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);
        recyclerView = (SuperRecyclerView) findViewById(R.id.recycler_view);

        //创建默认的线性LayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        //创建并设置Adapter
        pkHistoryAdapter= new PkHistoryAdapter(this);
        recyclerView.setAdapter(pkHistoryAdapter);

        //颜色
        recyclerView.setRefreshingColorResources(R.color.common_theme_color);
        // 刷新监听
        recyclerView.setRefreshListener(this);
        // 加载监听
        recyclerView.setupMoreListener(this, 2);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.common_divider_color))
                .size(1)
                .build());
    }

    /**
     * Called from onCreate and from onRefresh. It resets the page to 0 and the flags before
     * loading again.
     */
    public void start() {
        pageNum = 0;
        ifNoData=false;
        pkHistoryAdapter.setNoMore(true);
        getData(pageNum);
    }

    /**
     * The parameter hides the field. The callback uses the value that was passed in, not a later
     * value of the field.
     */
    private void getData(final int pageNum) {
        PKApi.getPkHistory(PkHistoryActivity.this, pageNum, pageSize,
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(Object entity) {
                        // Old rows are cleared only when page 0 succeeds, so they stay on screen
                        // during a refresh and after a failed one.
                        if (pageNum == 0) {
                            pkHistoryAdapter.clear();
                        }
                        // The cast relies on handlerPkHistory returning an ArrayList of
                        // PkHistoryEntity. A null result goes to the empty branch of
                        // addDataToListView.
                        ArrayList<PkHistoryEntity> pkHistoryEntityArrayList = (ArrayList<PkHistoryEntity>) entity;
                        addDataToListView(pkHistoryEntityArrayList);

                    }

                    public Object onPreSuccess(HttpResult result) {
                        return PKApi.handlerPkHistory(result);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh spinner if it is running. With zero adapter
                        // items, for example after a refresh that cleared the list and got no rows
                        // back, the empty view is shown instead.
                        if (recyclerView.isRefreshing())
                            recyclerView.setRefreshing(false);

                        if (pkHistoryAdapter.getItemCount() > 0)
                            recyclerView.showRecycler();
                        else
                            recyclerView.showEmptyView();
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // On failure the rows already in the adapter stay as they were.
                        PageUtil.DisplayToast(msg);
                    }

                });
    }

    /**
     * 把newList数据加到原数据列表里面
     *
     * @param newList
     */
    private void addDataToListView(
            ArrayList<PkHistoryEntity> newList) {
        // A null list and an empty list are treated the same.
        if (newList != null && newList.size() > 0) {
            pkHistoryAdapter.addAll(newList);
            pkHistoryAdapter.setNoMore(true);
        } else {
            pkHistoryAdapter.setNoMore(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        start();
    }

    /**
     * Left empty, so a load-more request fetches nothing.
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                            int maxLastVisiblePosition) {
    }
}
