/*
 * Fetches the task list with TaskHelper.getTaskList and shows it in a PinnedHeaderListView below a
 * banner sized from the screen width. A blank view replaces the list when the response is empty or
 * the request fails. Rows call back into receiveRewards to claim a reward in place, or into
 * goTaskDetailActivity to open the detail screen. Returning from detail and pulling to refresh
 * both clear and reload the list.
 */
package com.mb.ciq.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.TaskListAdapter;
import com.mb.ciq.customviews.PinnedHeaderListView;
import com.mb.ciq.entities.TaskEntity;
import com.mb.ciq.helper.AchievementHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.TaskHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.main.MainPageFragment;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class TaskListActivity  extends BaseActivity implements View.OnClickListener,
        TaskListAdapter.TaskListCallback,SwipeRefreshLayout.OnRefreshListener {

    private View blankView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TaskListAdapter listAdapter;

    private PinnedHeaderListView listView;
    private ImageView bannerView;

    private static final int REQUEST_CODE_FOR_DETAIL=11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initTopBar();
        initMainView();
        getData();
    }


    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView= (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        titleTextView.setText(getString(R.string.task));
    }

    private void initMainView() {
        bannerView= (ImageView) findViewById(R.id.task_banner);
        int screenWidth = Utils.getScreenWidth(this);
        if (screenWidth!=0) {
            // The banner height is 0.259375 of the width. For example, width 1080 gives 280.125,
            // cast to 280 px. A width of 0 keeps the layout's own size.
            int height =(int)(screenWidth*0.259375);
            LinearLayout.LayoutParams bannerLp = new LinearLayout.LayoutParams(screenWidth,height);
            bannerView.setLayoutParams(bannerLp);
        }
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.common_theme_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (PinnedHeaderListView) findViewById(R.id.listView);
        // The header is inflated against listView so it gets the list's layout params, but it is
        // not attached (false), since the pinned header is managed by the list.
        View HeaderView = getLayoutInflater().inflate(R.layout.activity_task_list_item_title, listView, false);
        listView.setPinnedHeader(HeaderView);
        listAdapter=new TaskListAdapter(this,this);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(listAdapter);
        blankView=findViewById(R.id.blank_view);
        // The list stays visible until the first response decides whether it is empty.
        hideBlankView();
    }


    private void showBlankView() {
        blankView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    private void hideBlankView() {
        blankView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }



    private void getData() {
        // The first load appends without clearing, since the adapter starts empty.
        getData(false);
    }


    private void getData(final boolean ifRefresh) {
        // The swipe spinner is forced on here, and onStart also shows the progress dialog, so both
        // indicators run together.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        TaskHelper.getTaskList(this, new HttpRequestCallback() {
                       @Override
                       public void onStart() {
                           super.onStart();
                           showCommonProgressDialog();
                       }

                       @Override
                       public void onSuccess(Object entity) {
                           ArrayList<TaskEntity> taskEntities = (ArrayList<TaskEntity>) entity;
                           // Only refreshes clear first; otherwise the fetched rows would be
                           // appended after the old ones and duplicated.
                           if (ifRefresh) {
                               listAdapter.clear();
                           }
                           listAdapter.addAll(taskEntities);
                           if (taskEntities.size()>0) {
                               hideBlankView();
                           } else  {
                               showBlankView();
                           }
                       }

                       @Override
                       public Object onPreSuccess(HttpResult result) {
                           return TaskHelper.handleTaskList(TaskListActivity.this,result);
                       }

                       @Override
                       public void onFailure(int status, String msg) {
                           super.onFailure(status, msg);
                           // A failure always switches to the blank view, even if earlier rows are
                           // still in the adapter.
                           showBlankView();
                       }

                       @Override
                       public void onFinish() {

                           super.onFinish();
                           dismissCommonProgressDialog();
                           if (swipeRefreshLayout.isRefreshing()) {
                               swipeRefreshLayout.setRefreshing(false);
                           }
                       }
                   }
        );
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;

        }
    }



    @Override
    public void receiveRewards(final int position,final TaskEntity taskEntity) {
        EventsStatisticsHelper.getTaskRewardEvent(this, taskEntity.getTaskId() + "", taskEntity.getTaskName());
        TaskHelper.getRewards(this, taskEntity.getTaskId(), taskEntity.getTaskType(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                sendToastMessage(R.string.receive_success);
                // Status 2 is written onto the row's own entity and the adapter redraws from it,
                // without refetching the list. The position argument is not used.
                taskEntity.setStatus(2);
                MainPageFragment.ifNeedRefreshTaskModule=true;
                listAdapter.notifyDataSetChanged();
                AchievementHelper.checkTaskRewardsAchievementDone(TaskListActivity.this);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }


    @Override
    public void goTaskDetailActivity(TaskEntity taskEntity) {
        // The "Task List" label records where the task was opened from.
        EventsStatisticsHelper.selectTaskEvent(this, taskEntity.getTaskId() + "", taskEntity.getTaskName(), "Task List");
        Intent intent = new Intent(this, TaskDetailActivity.class);
        // The task travels as a Parcelable extra, so the detail screen works on its own
        // unparcelled copy. Its status changes do not reach this row, which is why the list is
        // reloaded on return.
        intent.putExtra("TASK_ENTITY",taskEntity);
        startActivityForResult(intent,REQUEST_CODE_FOR_DETAIL);
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQUEST_CODE_FOR_DETAIL) {
            // Any return from the detail screen, whatever the result code, clears and reloads the
            // whole list.
            getData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
