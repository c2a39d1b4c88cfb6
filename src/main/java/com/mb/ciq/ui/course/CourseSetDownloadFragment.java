/*
 * Lists locally stored courses in pages read from the course database, and lets the user download,
 * study, take the challenge for, or delete each one. The recycler view's refresh and load-more
 * listeners and onHiddenChanged all feed getCourseData, which appends the next page at an offset
 * equal to the current list size. Tapping a fully downloaded row toggles an action panel for it.
 * An id-to-state map on the adapter records whether each panel is open (1) or closed (0), and the
 * other open rows are closed. Study and challenge screens are started for a result, and the stored
 * click position says which row to update and save when they return.
 */
package com.mb.ciq.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.CourseSetDownloadCourseAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.mb.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.daohelper.user.DownloadDaoHelper;
import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.DownloadStatus;
import com.mb.ciq.helper.CourseDownloadEventHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.ui.BaseFragment;
import com.mb.ciq.ui.challenge.CourseChallengeListActivity;
import com.mb.ciq.ui.study.StudyActivity;

import java.util.ArrayList;
import java.util.Map;

public class CourseSetDownloadFragment extends BaseFragment implements CourseSetDownloadCourseAdapter.DownloadCourseAdapterListener {

    private SuperRecyclerView recyclerView;
    private CourseSetDownloadCourseAdapter courseAdapter;
    private LinearLayoutManager layoutManager;
    private CourseEntityDaoHelper courseEntityDaoHelper;
    /**
     * Rows read per load; a load that returns fewer than this marks the end of the data.
     */
    private int pageSize = 10;
    /**
     * Once true, further load-more requests are ignored until refreshCourseData clears it.
     */
    private boolean ifNoMoreData;
    private CourseDownloadEventHelper courseDownloadEventHelper;
    private final int REQUEST_CODE_FOR_CHALLENGE = 98;
    private final int REQUEST_CODE_FOR_STUDY = 97;
    private DownloadDaoHelper downloadDaoHelper;
    /**
     * Row index of the last study or challenge launch, read in onActivityResult to find the entity
     * to update.
     */
    private int currentClickPosition;

    public static CourseSetDownloadFragment newInstance() {
        CourseSetDownloadFragment downloadFragment = new CourseSetDownloadFragment();
        return downloadFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        courseEntityDaoHelper = new CourseEntityDaoHelper(getActivity());
        // The download event helper gets the same DAO helper instance, so both work through one
        // course database helper.
        courseDownloadEventHelper = new CourseDownloadEventHelper(getActivity(), courseEntityDaoHelper);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_course_download, null);
        initRecyclerView(mainView);
        return mainView;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (courseAdapter != null) {
            // Registers the adapter as the listener for every download task each time the fragment
            // resumes, so rows can reflect download progress.
            courseDownloadEventHelper.getDownloadManager().setAllTaskListener(courseAdapter);
        }
    }

    private void initRecyclerView(View mainView) {
        recyclerView = (SuperRecyclerView) mainView.findViewById(R.id.tab_favorite_recycler_view);
        courseAdapter = new CourseSetDownloadCourseAdapter(getActivity(), this);
        // The smooth scroller's duration is fixed at 100 for any distance, and its direction is
        // delegated to the layout manager, which is used only by expandActionItem to bring the
        // last row into view.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
                            @Override
                            protected int calculateTimeForScrolling(int dx) {
                                return 100;
                            }

                            @Override
                            public PointF computeScrollVectorForPosition(int targetPosition) {
                                return layoutManager
                                        .computeScrollVectorForPosition(targetPosition);
                            }
                        };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged rebinds a row without the default change
        // animation running on top of the panel animations.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(courseAdapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCourseData();
            }
        });
        recyclerView.setRefreshingColorResources(R.color.common_theme_color);
        // Load-more requests do nothing once the last page has been reached. The first page is
        // loaded straight after setup.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (!ifNoMoreData) {
                    getCourseData();
                }
            }
        }, 2);
        getCourseData();
    }


    /**
     * Goes back to offset 0 by clearing the list, and clears the panel-state map so that no row
     * reappears expanded.
     */
    private void refreshCourseData() {
        ifNoMoreData = false;
        courseAdapter.setNoMore(false);
        courseAdapter.clear();
        courseAdapter.getActionItemStatusMap().clear();
        getCourseData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Because the activity switches tabs by hiding and showing, this reloads the list each
        // time this tab becomes visible again. The first display is loaded by initRecyclerView
        // instead.
        if (!hidden) {
            refreshCourseData();
        }
    }

    private void getCourseData() {
        // The offset is the number of rows already shown. For example, with 20 rows loaded and a
        // page size of 10, the next query starts at 20, and if it returns 7 rows, 7 < 10 marks the
        // end of the data.
        int offset = courseAdapter.getEntityList().size();
        ArrayList<CourseDbEntity> entities = courseEntityDaoHelper.getData(pageSize, offset);
        // A null result is treated as an empty page, so the empty view and the end-of-data flag
        // are still set.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        courseAdapter.addAll(entities);
        if (courseAdapter.getEntityList().size() > 0) {
            recyclerView.showRecycler();
        } else {
            recyclerView.showEmptyView();
        }
        if (entities.size() < pageSize) {
            ifNoMoreData = true;
            courseAdapter.setNoMore(true);
        }
        if (recyclerView.isRefreshing()) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onClickItem(final CourseDbEntity courseDbEntity, final int position) {
        // Only rows whose download status is SUCCESS respond to taps.
        if (courseDbEntity.getSQLDownLoadInfo().getStatus() == DownloadStatus.SUCCESS.value()) {
            // A row that has never been tapped starts in the closed state, so the loop below
            // always meets it.
            if (!courseAdapter.getActionItemStatusMap().containsKey(courseDbEntity.getId())) {
                courseAdapter.getActionItemStatusMap().put(courseDbEntity.getId(), 0);
            }
            // The tapped row toggles. Every other row in the map is closed at whatever list index
            // currently holds its id. For example, if row A is open and row B is tapped, B is set
            // to 1 and animated open, while A is animated closed.
            for (Map.Entry<Long, Integer> entry : courseAdapter.getActionItemStatusMap().entrySet()) {
                if (courseDbEntity.getId() == entry.getKey()) {
                    if (entry.getValue() == 0) {
                        courseAdapter.getActionItemStatusMap().put(entry.getKey(), 1);
                        expandActionItem(position, entry.getKey());
                    } else {
                        closeActionItem(position, entry.getKey());
                    }
                } else {
                    for (int i = 0; i < courseAdapter.getEntityList().size(); i++) {
                        CourseDbEntity lastItemCourseDbEntity = courseAdapter.getEntityList().get(i);
                        if (lastItemCourseDbEntity.getId() == entry.getKey()) {
                            closeActionItem(i, entry.getKey());
                        }
                    }
                }
            }

        }
    }

    /**
     * Closes the action panel of a row. If the row is on screen, the close animation plays and the
     * state is set to 0 only when it ends; if not, the state is set and the row rebound at once.
     */
    private void closeActionItem(final int position, final long id) {
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView != null) {
            LinearLayout courseActionLl = (LinearLayout) itemView.findViewById(R.id.course_action_ll);
            if (courseActionLl != null) {
                // Cancels any animation still running on the panel before the new one starts.
                courseActionLl.clearAnimation();
                CourseActionCloseAnimation closeAnimation = new CourseActionCloseAnimation(courseActionLl);
                closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        courseAdapter.getActionItemStatusMap().put(id, 0);
                        courseAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                courseActionLl.startAnimation(closeAnimation);
            }
        } else {
            courseAdapter.getActionItemStatusMap().put(id, 0);
            courseAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Opens the action panel of a row, marking it open when the animation starts; a row that is
     * off screen is marked open and rebound immediately.
     */
    private void expandActionItem(final int position, final long id) {
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView != null) {
            LinearLayout courseActionLl = (LinearLayout) itemView.findViewById(R.id.course_action_ll);
            if (courseActionLl != null) {
                courseActionLl.clearAnimation();
                CourseActionExpandAnimation expandAnimation = new CourseActionExpandAnimation(courseActionLl);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        courseAdapter.getActionItemStatusMap().put(id, 1);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        courseAdapter.notifyItemChanged(position);
                        // If the expanded row is the last one visible, it is scrolled into view so
                        // the opened panel is not cut off at the bottom.
                        if (position == layoutManager.findLastVisibleItemPosition()) {
                            recyclerView.getRecyclerView().smoothScrollToPosition(position);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                courseActionLl.startAnimation(expandAnimation);
            }
        } else {
            courseAdapter.getActionItemStatusMap().put(id, 1);
            courseAdapter.notifyItemChanged(position);
        }
    }


    @Override
    public void onClickChallenge(CourseDbEntity courseEntity, int position) {
        Intent challengeIntent = new Intent();
        challengeIntent.setClass(getActivity(), CourseChallengeListActivity.class);
        // The id is cast to int here, while the study launch passes it unconverted.
        challengeIntent.putExtra("COURSE_ID", (int) courseEntity.getId());
        startActivityForResult(challengeIntent, REQUEST_CODE_FOR_CHALLENGE);
        // Stored so that onActivityResult can find the row, assuming the list has not changed in
        // between.
        currentClickPosition = position;
        EventsStatisticsHelper.quizCourse(getActivity(), courseEntity.getId() + "", "other");
    }

    @Override
    public void onClickStudy(CourseDbEntity courseEntity, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StudyActivity.class);
        intent.putExtra("COURSE_ID", courseEntity.getId());
        intent.putExtra("COURSE_QUIZ", courseEntity.getQuiz());
        intent.putExtra("COURSE_STARS", courseEntity.getTotalQuizStar());
        startActivityForResult(intent, REQUEST_CODE_FOR_STUDY);
        currentClickPosition = position;
        EventsStatisticsHelper.studyCourse(getActivity(), courseEntity.getId() + "", "other");
    }

    @Override
    public void deleteCourse(final CourseDbEntity courseEntity, final int position) {
        // Nothing is deleted until the user confirms; cancel leaves everything as it was.
        MyConfirmDialog confirmDialog = new MyConfirmDialog(getActivity(), "提示", "确定删除该课程?", new MyConfirmDialog.ConfirmDialogCallBack() {
            @Override
            public void confirm() {
                // Removes the download task, the course row and the download record, which are
                // matched by task id and course id.
                courseDownloadEventHelper.getDownloadManager().deleteTask(courseEntity.getTaskId());
                courseEntityDaoHelper.deleteData(courseEntity.getId());
                getDownloadDaoHelper().deleteData(courseEntity.getTaskId());
                courseAdapter.getEntityList().remove(courseEntity);
                // A full rebind is used because every row after the deleted one moves up one
                // position.
                courseAdapter.notifyDataSetChanged();
                if (courseAdapter.getEntityList().size() > 0) {
                    recyclerView.showRecycler();
                } else {
                    recyclerView.showEmptyView();
                }
            }

            @Override
            public void cancel() {

            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClickDownloadBtn(CourseDbEntity courseEntity) {
        courseDownloadEventHelper.onDownloadEvent(courseEntity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_STUDY:
                // Acts only on the single result code checked and only when result data is
                // present; any other result leaves the row unchanged.
                if (resultCode == 2006 && data != null) {
                    int spendTime = data.getIntExtra("STUDY_TIME", 0);
                    int stars = data.getIntExtra("GET_STAR", 0);
                    try {
                        CourseDbEntity courseEntity = courseAdapter.getEntityList().get(currentClickPosition);
                        int totalSpendTime = courseEntity.getTotalStudyTime();
                        // Study time accumulates, while stars are replaced. For example, a stored
                        // total of 120 plus a returned STUDY_TIME of 30 saves 150.
                        totalSpendTime += spendTime;
                        courseEntity.setTotalStudyTime(totalSpendTime);
                        courseEntity.setTotalQuizStar(stars);
                        courseAdapter.notifyItemChanged(currentClickPosition);
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_FOR_CHALLENGE:
                // The challenge result only replaces the star count, then rebinds and saves the
                // row.
                if (resultCode == 98 && data != null) {
                    int stars = data.getIntExtra("GET_STAR", 0);
                    try {
                        CourseDbEntity courseEntity = courseAdapter.getEntityList().get(currentClickPosition);
                        courseEntity.setTotalQuizStar(stars);
                        courseAdapter.notifyItemChanged(currentClickPosition);
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created on first use; only course deletion needs it.
     */
    private DownloadDaoHelper getDownloadDaoHelper() {
        if (downloadDaoHelper == null) {
            downloadDaoHelper = new DownloadDaoHelper(getActivity());
        }
        return downloadDaoHelper;
    }
}
