/*
 * Lists the user's tasks, lets rewards be claimed straight from a row, and opens a task's detail
 * page. onCreate builds the views and loads the list. Every load goes through getData, whose flag
 * decides whether the adapter is cleared before the new rows are added. Row actions come back from
 * TaskListAdapter through receiveRewards and goTaskDetailActivity. Returning from the detail page
 * reloads the whole list so status changes made there show up, and a blank view replaces the list
 * when a load returns no rows or fails.
 */
package com.pelrano.ciq.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.TaskListAdapter;
import com.pelrano.ciq.bean.TaskBean;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.TaskApi;
import com.pelrano.ciq.webapi.parser.TaskApiParser;

import java.util.ArrayList;

/**
 * Task list page
 */
public class TaskListActivity extends BaseActivity implements View.OnClickListener, TaskListAdapter.TaskListCallback, SwipeRefreshLayout.OnRefreshListener{

    public TaskListAdapter listAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView listView;
    /**
     * Shown in place of the list when there is nothing to display.
     */
    public View blankView;
    /**
     * onActivityResult matches this code to reload the list after the detail page closes.
     */
    public final static int REQUEST_CODE_FOR_DETAIL = 11;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initTopBar();
        initMainView();
        getData();
    }

    private void initTopBar() {
        ImageView leftBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleText = (TextView) findViewById(R.id.title_top_bar);
        leftBtn.setOnClickListener(this);
        titleText.setText(getString(R.string.task_title));
    }

    private void initMainView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listAdapter = new TaskListAdapter(this, this);
        listView.setAdapter(listAdapter);
        blankView = findViewById(R.id.blank_view);
        // The list starts visible; the blank view appears only once a load comes back empty or
        // fails.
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
        // Used only for the first load, when the adapter is still empty and nothing needs
        // clearing.
        getData(false);
    }

    /**
     * When ifRefresh is true, the existing rows are cleared before the result is added, so swipes
     * and returns from the detail page replace the list; false appends. Both the swipe spinner and
     * the progress dialog show while the request runs.
     */
    public final void getData(final boolean ifRefresh) {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        TaskApi.getTaskList(this, new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(final Object responseEntity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<TaskBean> dataSet = (ArrayList<TaskBean>) responseEntity;
                        if (ifRefresh) {
                            //refresh
                            listAdapter.clear();
                        }
                            listAdapter.addAll(dataSet);

                        // Judged on this response's size, not the adapter's total. With ifRefresh
                        // false, an empty response would show the blank view over rows already
                        // added.
                        if (dataSet.size() > 0) {
                            hideBlankView();
                        } else {
                            //If there is no data
                            showBlankView();
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                //Parse the returned data
                return TaskApiParser.handleTaskList(TaskListActivity.this, httpResult);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                super.onFailure(statusCode, errorMessage);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure hides the list, even when rows from an earlier load are
                        // still in the adapter.
                        showBlankView();
                    }
                });

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissed here rather than in onSuccess, so the dialog also closes after a
                // failure.
                dismissCommonProgressDialog();
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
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
    public void receiveRewards(int position, final TaskBean entity) {
        // The event is logged before the request, so it counts attempts as well as successful
        // claims.
        EventsStatisticsHelper.getTaskRewardEvent(this, entity.getTaskId() + "", entity.getTaskName());
        TaskApi.getRewards(this, entity.getTaskId(), entity.getTaskType(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object responseEntity) {
                //Receive complete
                sendToastMessage(R.string.receive_success);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the row's own bean is updated, to status 2 (claimed), and the list
                        // is redrawn; no reload is made.
                        entity.setStatus(2);//2:Claimed
                        listAdapter.notifyDataSetChanged();
                    }
                });
                AchievementHelper.checkTaskRewardsAchievementDone(TaskListActivity.this);
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // Nothing is parsed from the claim response.
                return null;
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                super.onFailure(statusCode, errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();
            }
        });
    }

    @Override
    public void goTaskDetailActivity(TaskBean entity) {
        // "Task List" marks this screen as the source of the select event.
        EventsStatisticsHelper.selectTaskEvent(this, entity.getTaskId()+"", entity.getTaskName(), "Task List");
        Intent intent = new Intent(this, TaskDetailActivity.class);
        // Passed under the key TaskDetailActivity reads; that page closes itself if the extra is
        // missing.
        intent.putExtra("TASK_ENTITY", entity);
        startActivityForResult(intent, REQUEST_CODE_FOR_DETAIL);
    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_DETAIL) {
            // The detail page may have finished or claimed the task, so the list is rebuilt from
            // the server whatever the result code.
            getData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
