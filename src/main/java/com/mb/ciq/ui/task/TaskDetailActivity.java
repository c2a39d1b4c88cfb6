/*
 * Shows one task received in the intent and the sub-tasks loaded for it over HTTP, and offers a
 * reward-claim row while the task's status is 1. getData fetches the sub-tasks and refreshMainView
 * counts the finished ones, promotes the task from status 0 to 1 when all are done, and pushes the
 * list into the adapter. The adapter calls back through the go* methods, and each of them opens
 * another screen with REQUEST_CODE_FOR_DO_TASK. When any of those screens returns,
 * onActivityResult marks the main page's task module for refresh and posts MSG_REFRESH_TASK, which
 * reloads the sub-tasks after one second. The ifLoading flag stops pull-to-refresh and the delayed
 * reload from starting overlapping requests.
 */
package com.mb.ciq.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.TaskDetailAdapter;
import com.mb.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.mb.ciq.db.entities.user.CategoryEntity;
import com.mb.ciq.entities.SubTaskEntity;
import com.mb.ciq.entities.TaskEntity;
import com.mb.ciq.helper.AchievementHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.TaskHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.WebViewActivity;
import com.mb.ciq.ui.challenge.CourseChallengeListActivity;
import com.mb.ciq.ui.course.CourseSetActivity;
import com.mb.ciq.ui.main.MainPageFragment;
import com.mb.ciq.ui.pk.PkChooseKindsActivity;
import com.mb.ciq.ui.pk.PkChooseKindsSecondActivity;
import com.mb.ciq.ui.study.StudyActivity;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;

import java.util.ArrayList;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener ,
        TaskDetailAdapter.TaskDetailCallBack,SwipeRefreshLayout.OnRefreshListener {


    /**
     * A single request code is shared by every sub-task launch, so onActivityResult handles a
     * return from any of those screens the same way.
     */
    private int REQUEST_CODE_FOR_DO_TASK=99;


    private TaskDetailAdapter taskDetailAdapter;

    private RecyclerView recyclerView;

    private TaskEntity taskEntity;

    private LinearLayout receiveLl;

    private TextView receiveBtn;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set when a fetch starts and cleared only in the callback's onFinish. While it is true, extra
     * getData calls from a pull or the delayed message are dropped, not queued.
     */
    private boolean ifLoading;

    /**
     * The message handleMessage reacts to; it is sent 1000 ms after a sub-task screen returns.
     */
    private final int MSG_REFRESH_TASK=9;
    private final int MSG_ACHIEVEMENT_DONE=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        taskEntity= getIntent().getParcelableExtra("TASK_ENTITY");
        // Without a task there is nothing to show, and every init step below reads taskEntity, so
        // the activity closes before any view setup.
        if (taskEntity==null) {
            finish();
        } else {
            initTopBar();
            initMainView();
            getData();
        }
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        TextView titleTextView= (TextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        if (TextUtils.isEmpty(taskEntity.getTaskName())) {
            titleTextView.setText(getString(R.string.task));
        } else {
            titleTextView.setText(taskEntity.getTaskName());
        }
    }


    private void initMainView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_theme_color);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        receiveLl= (LinearLayout) findViewById(R.id.get_rewards_ll);
        receiveBtn= (TextView) findViewById(R.id.get_rewards_btn);
        receiveBtn.setOnClickListener(this);
        // The row starts from the status passed in by the caller and is corrected again once
        // sub-task data arrives.
        refreshReceiveBtn(taskEntity.getStatus());
    }

    private void initRecyclerView() {
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        taskDetailAdapter = new TaskDetailAdapter(this,taskEntity,this);
        recyclerView.setAdapter(taskDetailAdapter);
    }






    private void getData() {
        if (!ifLoading) {
            ifLoading=true;
            TaskHelper.getSubTaskData(this, taskEntity.getTaskId(), taskEntity.getTaskType(), new HttpRequestCallback() {

                      @Override
                      public void onStart() {
                          super.onStart();
                          // A user pull already shows the spinner, so it is only switched on for
                          // programmatic loads.
                          if (!refreshLayout.isRefreshing()) {
                              refreshLayout.setRefreshing(true);
                          }
                      }

                      @Override
                      public void onSuccess(Object entity) {
                          ArrayList<SubTaskEntity> subTaskEntities= (ArrayList<SubTaskEntity>) entity;
                          // An empty list leaves the previous rows, finished count and reward row
                          // unchanged.
                          if (subTaskEntities.size()>0) {
                              refreshMainView(subTaskEntities);
                          }
                      }

                      @Override
                      public Object onPreSuccess(HttpResult result) {
                          return TaskHelper.handleSubTaskData(result);
                      }

                      @Override
                      public void onFailure(int status, String msg) {
                          super.onFailure(status, msg);
                      }

                      @Override
                      public void onFinish() {

                          super.onFinish();
                          if (refreshLayout.isRefreshing()) {
                              refreshLayout.setRefreshing(false);
                          }
                          // Reset here, after success or failure, so the next pull or delayed
                          // reload can fetch again.
                          ifLoading=false;
                      }
                  }
            );
        }
    }



    /**
     * Counts sub-tasks with status 1 as finished. For example, statuses 1,1,1 give a count of 3,
     * which equals the size 3, so a task at status 0 becomes 1 and the reward row appears.
     * Statuses 1,0,1 give 2, and the status is left alone. A task already at 2 is never moved back
     * to 1.
     */
    private void refreshMainView(ArrayList<SubTaskEntity> subTaskEntities) {
        int finishTaskCount = 0;
        for (SubTaskEntity taskEntity : subTaskEntities) {
            if (taskEntity.getStatus() == 1) {
                finishTaskCount++;
            }
        }
        this.taskEntity.setFinishTaskNum(finishTaskCount);
        if (finishTaskCount == subTaskEntities.size() && this.taskEntity.getStatus() == 0) {
            this.taskEntity.setStatus(1);
        }
        refreshReceiveBtn(this.taskEntity.getStatus());
        taskDetailAdapter.refresh(subTaskEntities);
    }


    /**
     * Only status 1 shows and enables the claim button. Status 0, status 2 after claiming, and any
     * other value hide it, so it cannot be tapped twice.
     */
    private void refreshReceiveBtn(int status) {

        if (status==1) {
            receiveLl.setVisibility(View.VISIBLE);
            receiveBtn.setEnabled(true);
        } else {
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
                getRewards();
                break;
        }
    }

    private void getRewards() {
        // The analytics event is logged before the request, so it is recorded even when the claim
        // fails.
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
                // The status is updated locally to 2 without refetching. The row is hidden, the
                // main page is flagged to reload its task module, and the adapter redraws.
                taskEntity.setStatus(2);
                refreshReceiveBtn(2);
                MainPageFragment.ifNeedRefreshTaskModule=true;
                taskDetailAdapter.notifyDataSetChanged();
                AchievementHelper.checkTaskRewardsAchievementDone(TaskDetailActivity.this);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // No body parsing is needed; onSuccess ignores its entity.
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
    public void goStudy(SubTaskEntity subTaskEntity) {
        try {
            // The event is logged before the course id is parsed. A non-numeric or null id throws,
            // the exception is caught, and no screen opens.
            statisticsSubTaskEvent("Study", subTaskEntity.getSubTaskId(),  subTaskEntity.getTitle(), subTaskEntity.getStatus());
            long courseId = Long.parseLong(subTaskEntity.getCourseId());
            Intent intent = new Intent(this,StudyActivity.class);
            intent.putExtra("COURSE_ID", courseId);
            startActivityForResult(intent,REQUEST_CODE_FOR_DO_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goChallenge(SubTaskEntity subTaskEntity) {
        try {
            statisticsSubTaskEvent("Quiz", subTaskEntity.getSubTaskId(), subTaskEntity.getTitle(), subTaskEntity.getStatus());
            // Here the course id is parsed as an int, so "COURSE_ID" carries an int extra. goStudy
            // puts a long under the same key.
            int courseId=Integer.parseInt(subTaskEntity.getCourseId());
            Intent intent = new Intent(this,CourseChallengeListActivity.class);
            intent.putExtra("COURSE_ID", courseId);
            startActivityForResult(intent,REQUEST_CODE_FOR_DO_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Both the main challenge and main study entries open CourseSetActivity with no extras.
     */
    @Override
    public void goMainChallenge(SubTaskEntity subTaskEntity) {
        statisticsSubTaskEvent("Quiz", subTaskEntity.getSubTaskId(), subTaskEntity.getTitle(), subTaskEntity.getStatus());
        Intent intent =new Intent(this, CourseSetActivity.class);
        startActivityForResult(intent,REQUEST_CODE_FOR_DO_TASK);
    }


    @Override
    public void goMainStudy(SubTaskEntity subTaskEntity) {
        statisticsSubTaskEvent("Study", subTaskEntity.getSubTaskId(), subTaskEntity.getTitle(), subTaskEntity.getStatus());
        Intent intent =new Intent(this, CourseSetActivity.class);
        startActivityForResult(intent,REQUEST_CODE_FOR_DO_TASK);
    }

    @Override
    public void goToPk(final SubTaskEntity subTaskEntity) {
        statisticsSubTaskEvent("PK", subTaskEntity.getSubTaskId(), subTaskEntity.getTitle(), subTaskEntity.getStatus());
        // Looks up the sub-task's course as a category and then that category's parent. If both
        // exist, the second-level PK chooser opens with the parent's name and id and pkFrom 0. If
        // the category exists but has no parent, nothing opens. If there is no category, the
        // top-level chooser opens instead. A bad course id is caught and opens nothing.
        loading(new Runnable() {
            @Override
            public void run() {
               try {
                   long courseId =Long.parseLong(subTaskEntity.getCourseId());
                   final CategoryEntityDaoHelper daoHelper = new CategoryEntityDaoHelper(TaskDetailActivity.this);
                   final CategoryEntity categoryEntity = daoHelper.getDataById(courseId);
                   if (categoryEntity!=null) {
                       final CategoryEntity parentEntity = daoHelper.getDataById(categoryEntity.getParentId());
                       if (parentEntity!=null) {
                           // Each launch happens inside a Runnable posted through handler, not
                           // directly from the lookup Runnable handed to loading.
                           handler.post(new Runnable() {
                               @Override
                               public void run() {
                                   Intent intent = new Intent(TaskDetailActivity.this, PkChooseKindsSecondActivity.class);
                                   intent.putExtra("categoryName", parentEntity.getName());
                                   intent.putExtra("categoryId", parentEntity.getCategoryId());
                                   intent.putExtra("pkFrom", 0);
                                   startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
                               }
                           });
                       }

                   } else {
                       handler.post(new Runnable() {
                           @Override
                           public void run() {
                               Intent intent = new Intent(TaskDetailActivity.this, PkChooseKindsActivity.class);
                               startActivityForResult(intent, REQUEST_CODE_FOR_DO_TASK);
                           }
                       });
                   }

               } catch (Exception e) {
                   e.printStackTrace();
               }
            }
        });
    }

    @Override
    public void goToWeb(SubTaskEntity subTaskEntity) {
        // Passes the sub-task URL with scrollbars enabled; unlike the other entries, no statistics
        // event is logged.
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("URL", subTaskEntity.getUrl());
        intent.putExtra("SCROLL_BAR_ENABLE", true);
        startActivityForResult(intent,REQUEST_CODE_FOR_DO_TASK);
    }


    private void statisticsSubTaskEvent(String taskType,  int subTaskId,  String subTaskName, int status) {
        // Numeric ids are turned into strings by concatenation with "" before being logged
        // together with the parent task's id and name.
        EventsStatisticsHelper.selectSubTaskEvent(this,taskType,taskEntity.getTaskId()+"",taskEntity.getTaskName(),subTaskId + "",subTaskName,status);
    }


    @Override
    public void onRefresh() {
        getData();
    }




    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Reached from the delayed message posted in onActivityResult. The reload still goes
            // through the ifLoading guard.
            case MSG_REFRESH_TASK :
                getData();
                break;
        }
        super.handleMessage(msg);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancelled or back-pressed return, triggers the refresh.
        if (requestCode==REQUEST_CODE_FOR_DO_TASK) {
            MainPageFragment.ifNeedRefreshTaskModule=true;
            // The reload waits 1000 ms instead of running immediately.
            sendMessageDelayed(MSG_REFRESH_TASK,1000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
