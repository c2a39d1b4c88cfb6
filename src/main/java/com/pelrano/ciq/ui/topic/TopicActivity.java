/*
 * Shows a paged list of topics fetched through TopicApi. refresh requests page 0 and passes the
 * list to the adapter's refresh, while loadMore, fired by the recycler view's more-listener,
 * requests currentPageNum + 1 and appends with addAll. Both paths parse the reply in onPreSuccess
 * and post their view changes to IHttpRequestCallback.mainHandler. They share currentPageNum and
 * noMoreData, which decide whether another page is asked for. Tapping a topic records an event and
 * opens its replies, passing the commentAudit flag that refresh reads from the company parameters.
 */
package com.pelrano.ciq.ui.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.TopicAdapter;
import com.pelrano.ciq.bean.TopicEntity;
import com.pelrano.ciq.bean.TopicPageEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ReplyHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.TopicApi;

public class TopicActivity extends BaseActivity implements View.OnClickListener,
        TopicAdapter.TopicAdapterCallback {
    public String title;
    public SuperRecyclerView recyclerView;
    public TopicAdapter topicAdapter;

    /**
     * Page size sent with every request, and the test for the end of the list: a page with fewer
     * items than this stops further paging.
     */
    public int pageSize = 15;
    /**
     * Page number as reported by the last reply, not counted locally; loadMore asks for the page
     * after it.
     */
    public int currentPageNum = 0;
    /**
     * Set when a page comes back short or with no list; loadMore then sends nothing until a
     * refresh recomputes it.
     */
    public boolean noMoreData;
    public boolean commentAudit;//评论是否开启审核
    public CompanyParametersDaoHelper companyParametersDaoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // The title is read before findView because initTopBar uses the default string only when
        // it is empty.
        getIntentData();
        findView();
    }

    private void getIntentData() {
        title = getIntent().getStringExtra("TITLE");
    }

    private void findView() {
        initTopBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        topicAdapter = new TopicAdapter(this);
        topicAdapter.setCallback(this);
        recyclerView.setAdapter(topicAdapter);

        // Scrolling near the end calls loadMore, which itself does nothing once noMoreData is set.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(final int numberOfItems, final int numberBeforeMore,
                                    final int currentItemPos) {
                loadMore();
            }
        }, 2);
        recyclerView.setRefreshEnable(true);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The first page is loaded right away, so the list fills without a pull gesture.
        refresh();
    }

    public final void loadMore() {
        if (!noMoreData) {
            getData(currentPageNum + 1, new HttpRequestCallback() {
                @Override
                public Object onPreSuccess(HttpResult httpResult) {
                    return TopicApi.handlerTopicListData(TopicActivity.this, httpResult);
                }

                @Override
                public void onSuccess(final Object entity) {
                    final TopicPageEntity topicPageEntity = (TopicPageEntity) entity;
                    // currentPageNum takes the page number from the reply, so the next loadMore
                    // follows whatever page the server says it returned.
                    currentPageNum = topicPageEntity.getPageNum();
                    IHttpRequestCallback.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (topicPageEntity.getList() != null) {
                                // Example: with pageSize 15, a page of 15 items keeps paging open,
                                // while a page of 9 sets noMoreData and the adapter is told there
                                // is no more.
                                noMoreData = topicPageEntity.getList().size() >= pageSize ? false : true;
                                topicAdapter.addAll(topicPageEntity.getList());
                            } else {
                                noMoreData = true;
                            }
                            topicAdapter.setNoMore(noMoreData);
                        }
                    });
                }
            });
        }
    }

    public final void refresh() {
        getData(0, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                //获取公司参数配置
                if (companyParametersDaoHelper == null) {
                    // The helper is created on the first refresh and reused on later ones.
                    companyParametersDaoHelper = new CompanyParametersDaoHelper(TopicActivity.this);
                }
                // Reread on every refresh; onClickTopicItem passes it on, and it stays false until
                // a refresh reaches this point.
                commentAudit = companyParametersDaoHelper.getCommentAudit();
                return TopicApi.handlerTopicListData(TopicActivity.this, httpResult);
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the recycler view's state views before the new page is shown; a
                        // null list shows the empty view instead.
                        recyclerView.hideAll();
                        TopicPageEntity topicPageEntity = (TopicPageEntity) entity;
                        currentPageNum = topicPageEntity.getPageNum();
                        if (topicPageEntity.getList() != null) {
                            noMoreData = topicPageEntity.getList().size() >= pageSize ? false : true;
                            // Unlike loadMore, which calls addAll, this hands the first page to
                            // the adapter's refresh.
                            topicAdapter.refresh(topicPageEntity.getList());
                        } else {
                            noMoreData = true;
                            recyclerView.showEmptyView();
                        }
                        topicAdapter.setNoMore(noMoreData);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg) {
                super.onFailure(code, msg);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure the empty view appears only if nothing was loaded
                        // before, so a list already on screen stays visible.
                        if (topicAdapter.getEntityList().size() == 0) {
                            recyclerView.showEmptyView();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The pull-to-refresh spinner is stopped here, apart from the success and failure
                // handlers.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * refresh and loadMore both go through here, so every request carries the same pageSize.
     */
    public final void getData(int currentPage, IHttpRequestCallback httpRequestCallback) {
        TopicApi.getTopicList(this, currentPage, pageSize,
                httpRequestCallback);
    }

    private void initTopBar() {
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        TextView titleTv = findViewById(R.id.title_top_bar);

        backBtn.setOnClickListener(this);

        // A missing or empty TITLE extra falls back to the R.string.topic text.
        if (TextUtils.isEmpty(title)) {
            titleTv.setText(getResources().getString(R.string.topic));
        } else {
            titleTv.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the topic id and title to both the event record and the reply screen, with type
     * "TALK_POINT" and commentAudit for both flag arguments.
     */
    @Override
    public void onClickTopicItem(TopicEntity entity) {
        //统计事件：参与话题
        EventsStatisticsHelper.joinTopic(this, entity.getTopicId(), entity.getTitle());

        //进入话题回复页面
        ReplyHelper.seeAllReplys(this, entity.getTopicId(), "TALK_POINT", entity.getTitle(), commentAudit, commentAudit);
    }
}
