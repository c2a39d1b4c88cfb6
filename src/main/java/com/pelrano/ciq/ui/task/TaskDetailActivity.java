/*
 * Shows one task's sub-tasks and lets the user claim the task's reward. The task arrives as a
 * parcelable under "TASK_ENTITY". onCreate builds the top bar, the swipe-refresh list and the
 * reward bar from it, then getData fetches the sub-task page. Each fetch result rewrites the
 * task's status and finish count in refreshMainView, which then drives the reward bar and the
 * adapter. Sub-task taps come back from the adapter through the go* callbacks, and each one opens
 * a screen under REQUEST_CODE_FOR_DO_TASK. Returning from any of those screens posts
 * MSG_REFRESH_TASK, which reloads the data so progress made elsewhere shows up here.
 */
package com.pelrano.ciq.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.TaskDetailAdapter;
import com.pelrano.ciq.bean.SubTaskBean;
import com.pelrano.ciq.bean.SubTaskPageBean;
import com.pelrano.ciq.bean.TaskBean;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.WebViewActivity;
import com.pelrano.ciq.ui.course.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.course.study.StudyActivity;
import com.pelrano.ciq.ui.courseV2.CourseMain;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.TaskApi;
import com.pelrano.ciq.webapi.parser.TaskApiParser;

import java.util.ArrayList;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener, TaskDetailAdapter.TaskDetailCallBack, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The task this page shows. Its status (0 unfinished, 1 finished, 2 claimed, per the comments
     * below) is changed in place by fetches and claims, and the adapter is built with this same
     * object.
     */
    public TaskBean taskBean;
    public RecyclerView recyclerView;
    public TaskDetailAdapter taskDetailAdapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout receiveLl;
    public TextView receiveBtn;
    /**
     * Set while a sub-task fetch is in flight, so swipes and delayed reload messages that arrive
     * meanwhile are dropped instead of starting more requests; onFinish clears it.
     */
    public boolean ifLoading;

    /**
     * Every sub-task launch uses this code, so onActivityResult treats all returns from them
     * alike.
     */
    public int REQUEST_CODE_FOR_DO_TASK = 99;

    public final int MSG_REFRESH_TASK = 9;//Reload task data
    public final int MSG_ACHIEVEMENT_DONE = 10;//Achievement completed

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        taskBean = getIntent().getParcelableExtra("TASK_ENTITY");
        // Without a task there is no id to fetch, so the page closes before any view setup that
        // would dereference it.
        if (taskBean == null) {
            finish();
            return;
        }
        initTopBar();
        initMainView();

        getData();
    }

    private void initTopBar() {
        ImageView leftBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleText = (TextView) findViewById(R.id.title_top_bar);
        leftBtn.setOnClickListener(this);
        // A null or empty task name falls back to the generic task title.
        if (TextUtils.isEmpty(taskBean.getTaskName())) {
            titleText.setText(getString(R.string.task_title));
        } else {
            titleText.setText(taskBean.getTaskName());
        }
    }

    private void initMainView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        receiveLl = (LinearLayout) findViewById(R.id.get_rewards_ll);
        receiveBtn = (TextView) findViewById(R.id.get_rewards_btn);
        receiveBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(this, false));
        receiveBtn.setOnClickListener(this);
        // Sets the bar from the status carried in the intent before any fetch, so a task that is
        // already finished can be claimed at once.
        refreshReceiveBtn(taskBean.getStatus());
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is both context and callback, so taps on sub-tasks arrive in the go*
        // methods below.
        taskDetailAdapter = new TaskDetailAdapter(this, taskBean, this);
        recyclerView.setAdapter(taskDetailAdapter);
    }

    private void getData() {
        if (ifLoading) {
            return;
        }
        ifLoading = true;
        // onPreSuccess parses the raw result, and onSuccess casts its entity to SubTaskPageBean.
        // Each stage posts its UI work to the main handler.
        TaskApi.getSubTaskData(this, taskBean.getTaskId(), taskBean.getTaskType(), new HttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A swipe has already shown the spinner, so it is only set when the fetch
                        // came from elsewhere.
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object responseEntity) {
                final SubTaskPageBean subTaskPageBean = (SubTaskPageBean) responseEntity;
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (subTaskPageBean != null) {
                            // The server's status is applied first, so refreshMainView's
                            // all-finished check starts from it.
                            taskBean.setStatus(subTaskPageBean.getTaskStatus());
                            // An empty sub-task list leaves the adapter and the finish count
                            // untouched. It also keeps refreshMainView from seeing zero of zero
                            // finished and marking the task done.
                            if (subTaskPageBean.getSubTasks().size() > 0) {
                                refreshMainView(subTaskPageBean.getSubTasks());
                            }

                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                //Parse the returned data
                return TaskApiParser.handleSubTaskData(httpResult);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                super.onFailure(statusCode, errorMessage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
                // Cleared after the spinner stop is posted, so the next swipe or delayed reload
                // can start a new fetch.
                ifLoading = false;
            }
        });
    }

    /**
     * Counts sub-tasks with status 1 and moves an unfinished task to finished when all of them are
     * done. For example, statuses 1,1,1 give finishTaskNum 3, which equals the size 3, so status 0
     * becomes 1 and the reward bar appears; statuses 1,0,1 give 2 and leave the status at 0. A
     * claimed task (2) is never moved back.
     */
    public final void refreshMainView(ArrayList<SubTaskBean> datas) {
        //Update the number of finished sub-tasks in TaskBean
        int finishTaskNum = 0;
        for (SubTaskBean subTaskBean : datas) {
            if (subTaskBean.getStatus() == 1) {
                finishTaskNum += 1;
            }
        }
        taskBean.setFinishTaskNum(finishTaskNum);
        if ((taskBean.getStatus() == 0) && (finishTaskNum == datas.size())) {
            //All sub-tasks finished: mark the task as finished
            taskBean.setStatus(1);
        }
        refreshReceiveBtn(taskBean.getStatus());
        taskDetailAdapter.setData(datas);
    }

    /**
     * Only status 1 shows the bar with an enabled button. Statuses 0 and 2 hide the bar and
     * disable the button, so claiming is only reachable while the task is finished but unclaimed.
     */
    public final void refreshReceiveBtn(int status) {
        if (status == 1) {
            //Finished, rewards can be claimed
            receiveLl.setVisibility(View.VISIBLE);
            receiveBtn.setEnabled(true);
        } else {
            //Unfinished or Claimed
            receiveLl.setVisibility(View.GONE);
            receiveBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.get_rewards_btn:
                //Get Rewards
                getRewards();
                break;
        }
    }

    /**
     * Logs the claim event before the request, so the event is recorded even if the claim then
     * fails. On success the status is set to 2 locally instead of being refetched; then the bar is
     * hidden, the adapter is redrawn and the reward achievement is checked.
     */
    public final void getRewards() {
        EventsStatisticsHelper.getTaskRewardEvent(this, taskBean.getTaskId() + "", taskBean.getTaskName());
        TaskApi.getRewards(this, taskBean.getTaskId(), taskBean.getTaskType(), new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object responseEntity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //Receive complete
                        sendToastMessage(R.string.receive_success);
                        taskBean.setStatus(2);//2:Claimed
                        refreshReceiveBtn(2);
                        taskDetailAdapter.notifyDataSetChanged();
                        AchievementHelper.checkTaskRewardsAchievementDone(TaskDetailActivity.this);
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // This page reads nothing from the claim response; success alone triggers the
                // update.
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
    public void goStudy(SubTaskBean subTask) {
        try {
            statisticsSubTaskEvent("Study", subTask.getSubTaskId(), subTask.getTitle(), subTask.getStatus());
            // courseId is a string. A non-numeric value throws here and is caught below, so the
            // tap does nothing beyond the event already logged.
            long courseID = Long.parseLong(subTask.getCourseId());
            Intent intent = new Intent(this, StudyActivity.class);
            intent.putExtra("COURSE_ID", courseID);
            startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goChallenge(SubTaskBean subTask) {
        try {
            statisticsSubTaskEvent("Quiz", subTask.getSubTaskId(), subTask.getTitle(), subTask.getStatus());
            // Unlike goStudy, the challenge screen takes the course id as an int, so a value
            // outside int range also fails the parse and nothing opens.
            int courseID = Integer.parseInt(subTask.getCourseId());
            Intent intent = new Intent(this, CourseChallengeListActivity.class);
            intent.putExtra("COURSE_ID", courseID);
            startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goMainChallenge(SubTaskBean subTask) {
        statisticsSubTaskEvent("Quiz", subTask.getSubTaskId(), subTask.getTitle(), subTask.getStatus());
        // Both main-course entries open CourseMain with no extras; the sub-task only feeds the
        // event log.
        Intent intent = new Intent(this, CourseMain.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
    }

    @Override
    public void goMainStudy(SubTaskBean subTask) {
        statisticsSubTaskEvent("Study", subTask.getSubTaskId(), subTask.getTitle(), subTask.getStatus());
        Intent intent = new Intent(this, CourseMain.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
    }

    @Override
    public void goToWeb(SubTaskBean subTask) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // Opens the sub-task's URL with the scroll bar flag set. No event is logged for web
        // sub-tasks.
        intent.putExtra("URL", subTask.getUrl());
        intent.putExtra("SCROLL_BAR_ENABLE", true);
        startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
    }

    @Override
    public void goToPk(SubTaskBean subTask) {
    }

    public final void statisticsSubTaskEvent(String studyType, int subTaskId, String subTaskTitle, int
            status) {
        // Tags the event with the parent task's id and name as well as the sub-task's own; ids are
        // sent as strings.
        EventsStatisticsHelper.selectSubTaskEvent(this, studyType, taskBean.getTaskId() + "",
                taskBean
                        .getTaskName(), subTaskId + "", subTaskTitle, status);
    }

    /**
     * Swipe refresh
     */
    @Override
    public void onRefresh() {
        // Goes through getData's ifLoading guard, so a swipe during a fetch starts nothing new;
        // that fetch's onFinish stops the spinner.
        getData();
    }

    /**
     * Reload data when the delayed refresh message arrives
     */

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_TASK:
                // Same guarded reload as a swipe. Other message codes go straight to the base
                // handler.
                getData();
                break;
        }
        super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_DO_TASK) {
            // A return from any sub-task screen schedules a reload after a delay of 1000, whatever
            // the result code, instead of fetching at once.
            sendMessageDelayed(MSG_REFRESH_TASK, 1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
