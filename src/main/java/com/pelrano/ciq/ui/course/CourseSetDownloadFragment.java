/*
 * Shows the locally stored courses as a paged list whose items can start study, open the quiz
 * list, trigger a download event or delete the course. Data comes from the course table ten rows
 * at a time, offset by how many rows the adapter already holds. A swipe refresh, or the fragment
 * being shown again, clears the list and the expansion state and reloads from the start. Tapping a
 * fully downloaded item toggles its action row through a per-course-id state map shared with the
 * adapter; visible rows are animated and rebound when the animation ends. Study and quiz screens
 * are launched for a result, and the returned time and stars are written back to the clicked
 * entity and saved.
 */
package com.pelrano.ciq.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseSetDownloadCourseAdapter;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.DownloadDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.CourseDownloadEventHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.ui.course.challenge.CourseChallengeListActivity;
import com.pelrano.ciq.ui.course.study.StudyActivity;

import java.util.ArrayList;
import java.util.Map;

public class CourseSetDownloadFragment extends BaseFragment implements CourseSetDownloadCourseAdapter.DownloadCourseAdapterListener {
    private SuperRecyclerView recyclerView;
    private CourseSetDownloadCourseAdapter courseAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Rows per page; a page shorter than this marks the end of the data.
     */
    private int pageSize = 10;

    /**
     * Adapter position of the item whose study or quiz screen was launched, read back in
     * onActivityResult.
     */
    private int currentClickPosition;                       //////当前点击的位置
    private final int REQUEST_CODE_FOR_CHALLENGE = 98;     //////请求code（质量测试）
    private final int REQUEST_CODE_FOR_STUDY = 97;         //////请求code（学习）

    /**
     * Set once a page comes back short; blocks further load-more requests until a refresh resets
     * it.
     */
    private boolean ifNoMoreData;
    private CourseDownloadEventHelper courseDownloadEventHelper;  //////操作事件（下载）

    private CourseEntityDaoHelper courseEntityDaoHelper;  //////课程dao
    private DownloadDaoHelper downloadDaoHelper;  //////上传/下载dao

    public static CourseSetDownloadFragment newInstance() {
        CourseSetDownloadFragment downloadFragment = new CourseSetDownloadFragment();
        return downloadFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both helpers are built on attach so they exist before onViewCreated first loads data;
        // the event helper shares the same course DAO.
        courseEntityDaoHelper = new CourseEntityDaoHelper(getActivity());
        courseDownloadEventHelper = new CourseDownloadEventHelper(getActivity(), courseEntityDaoHelper);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_download, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the adapter as listener for all download tasks so progress reaches the list;
        // the adapter only exists once the view has been created.
        if (courseAdapter != null && courseDownloadEventHelper != null) {
            courseDownloadEventHelper.getDownloadManager().setAllTaskListener(courseAdapter);
        }
    }

    private void initRecyclerView(View mainView) {
        recyclerView = (SuperRecyclerView) mainView.findViewById(R.id.tab_favorite_recycler_view);
        courseAdapter = new CourseSetDownloadCourseAdapter(getActivity(), this);

        // Smooth scrolls use a scroller whose time estimate is a fixed 100 ms for any distance dx,
        // so the scroll after expanding the last visible item is quick however far it goes; the
        // scroll direction comes from this same layout manager.
        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView
                        .getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return 100;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return layoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged after the custom expand and collapse animations
        // rebinds rows without a default change animation on top.
        recyclerView.getRecyclerView().setItemAnimator(null);
        recyclerView.setAdapter(courseAdapter);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCourseData();
            }
        });

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more requests are ignored once the last page has been reached.
                if (!ifNoMoreData) {
                    getCourseData();
                }
            }
        }, 2);

        getCourseData();
    }

    private void refreshCourseData() {
        // Resetting the no-more flag and clearing both the list and the expansion map makes the
        // next load start at offset 0 with every action row closed.
        ifNoMoreData = false;
        courseAdapter.setNoMore(false);
        courseAdapter.clear();
        courseAdapter.getActionItemStatusMap().clear();
        getCourseData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The hosting activity hides and shows tab fragments instead of replacing them, so
        // becoming visible again is what triggers a reload from the database.
        if (!hidden) {
            refreshCourseData();
        }
    }

    private void getCourseData() {
        // The offset equals the rows already loaded; with 23 stored courses, successive calls
        // return 10, 10 and 3 rows, and the short third page sets the no-more state. With exactly
        // 20, the third call returns 0 rows and ends paging the same way.
        int offset = courseAdapter.getEntityList().size();
        ArrayList<CourseDbEntity> entities = courseEntityDaoHelper.getData(pageSize, offset);
        // A null result is treated as an empty page.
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

        // Also ends a swipe refresh, since refreshCourseData reloads through this method.
        if (recyclerView.isRefreshing()) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onClickItem(CourseDbEntity courseDbEntity, int position) {

        // Items whose download status is not SUCCESS cannot be expanded.
        if (courseDbEntity.getSQLDownLoadInfo().getStatus() != DownloadStatus.SUCCESS.value()) {
            //未下载完成
            return;
        }

        // Map values are 0 for closed and 1 for expanded; a course seen for the first time starts
        // closed.
        if (!courseAdapter.getActionItemStatusMap().containsKey(courseDbEntity.getId())) {
            courseAdapter.getActionItemStatusMap().put(courseDbEntity.getId(), 0);
        }

        // One pass over the map toggles the tapped course and closes every other tracked course,
        // finding each one's adapter position by matching ids in the list; ids no longer in the
        // list are skipped.
        for (Map.Entry<Long, Integer> entry : courseAdapter.getActionItemStatusMap().entrySet()) {
            if (courseDbEntity.getId() == entry.getKey()) {
                // A closed item is marked open before its expand animation starts, while an open
                // one stays marked open until its close animation ends.
                if (entry.getValue() == 0) {
                    courseAdapter.getActionItemStatusMap().put(entry.getKey(), 1);

                    expandActionItem(position, entry.getKey());
                } else {
                    closeActionItem(position, entry.getKey());
                }
            } else {
                //关闭不是点击的项目
                for (int i = 0; i < courseAdapter.getEntityList().size(); i++) {
                    CourseDbEntity lastItemCourseDbEntity = (CourseDbEntity) courseAdapter.getEntityList().get(i);

                    if (lastItemCourseDbEntity.getId() == entry.getKey()) {
                        closeActionItem(i, entry.getKey());
                    }
                }
            }
        }
    }

    private void closeActionItem(final int position, final long id) {
        // findViewByPosition returns null for rows not laid out on screen; those skip the
        // animation and only update the state and rebind.
        View itemView = layoutManager.findViewByPosition(position);

        if (itemView != null) {
            LinearLayout courseActionLl = (LinearLayout) itemView.findViewById(R.id.course_action_ll);

            if (courseActionLl != null) {
                courseActionLl.clearAnimation();
                CourseActionCloseAnimation closeAnimation = new CourseActionCloseAnimation(courseActionLl);
                closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The state flips to closed only after the animation, and the rebind then
                        // draws the row from the new state.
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
                        // When the expanded row is the last visible one, it is scrolled into view
                        // so the newly opened actions are not left below the screen edge.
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
        //质量测试列表
        Intent challengeIntent = new Intent();
        challengeIntent.setClass(getActivity(), CourseChallengeListActivity.class);
        challengeIntent.putExtra("COURSE_ID", (int) courseEntity.getId());
        startActivityForResult(challengeIntent, REQUEST_CODE_FOR_CHALLENGE);
        // The position is stored so the result can be matched back to this row.
        currentClickPosition = position;
        EventsStatisticsHelper.quizCourse(getActivity(), "" + courseEntity.getId(), "other");
    }

    @Override
    public void onClickStudy(CourseDbEntity courseEntity, int position) {
        //课程学习
        Intent intent = new Intent();
        intent.setClass(getActivity(), StudyActivity.class);
        // Study receives the course id, quiz data and current star total; the stored position
        // identifies which row to update when it returns.
        intent.putExtra("COURSE_ID", courseEntity.getId());
        intent.putExtra("COURSE_QUIZ", courseEntity.getQuiz());
        intent.putExtra("COURSE_STARS", courseEntity.getTotalQuizStar());
        startActivityForResult(intent, REQUEST_CODE_FOR_STUDY);
        currentClickPosition = position;
        EventsStatisticsHelper.studyCourse(getActivity(), "" + courseEntity.getId(), "other");
    }

    @Override
    public void deleteCourse(final CourseDbEntity courseEntity, int position) {
        //删除课程
        MyConfirmDialog confirmDialog = new MyConfirmDialog(getActivity(), getResources().getString(R.string.prompt),
                getResources().getString(R.string.course_delete_tips), new MyConfirmDialog.ConfirmDialogCallBack() {
            // On confirm, the course is removed from the download manager, the course table, the
            // download table and the adapter list, in that order. The list or the empty view is
            // then shown to match what remains; cancel does nothing.
            @Override
            public void confirm() {
                //从下载Manager中删除
                courseDownloadEventHelper.getDownloadManager().deleteTask(courseEntity.getTaskId());

                //从courseEntity库中删除
                courseEntityDaoHelper.deleteData(courseEntity.getId());

                //从downloadDaoHelper库中删除
                getDownloadDaoHelper().deleteData(courseEntity.getTaskId());

                //从adapter中删除
                courseAdapter.getEntityList().remove(courseEntity);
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
                if (resultCode == StudyActivity.RESULT_CODE_FOR_STUDY_FINISH && data != null) {
                    // Study time accumulates while stars replace the stored value: a stored 120
                    // plus a returned 30 saves 150, and a returned 4 stars overwrites any previous
                    // count. Missing extras count as 0.
                    int spendTime = data.getIntExtra("STUDY_TIME", 0);
                    int stars = data.getIntExtra("GET_STAR", 0);

                    // Any exception, such as currentClickPosition pointing past the end of the
                    // current list, is caught and printed, so the result is dropped instead of
                    // crashing.
                    try {
                        CourseDbEntity courseEntity = (CourseDbEntity) courseAdapter.getEntityList().get(currentClickPosition);
                        int totalSpendTime = courseEntity.getTotalStudyTime();
                        totalSpendTime += spendTime;
                        courseEntity.setTotalStudyTime(totalSpendTime);
                        courseEntity.setTotalQuizStar(stars);
                        courseAdapter.notifyItemChanged(currentClickPosition);

                        //入库
                        courseDownloadEventHelper.saveDbEntity(courseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CODE_FOR_CHALLENGE:
                // A quiz result only updates the star total, using the same stored row position.
                if (resultCode == CourseChallengeListActivity.RESULT_CODE_FOR_CHALLENGE && data != null) {
                    int stars = data.getIntExtra("GET_STAR", 0);

                    try {
                        CourseDbEntity courseEntity = (CourseDbEntity) courseAdapter.getEntityList().get(currentClickPosition);
                        courseEntity.setTotalQuizStar(stars);
                        courseAdapter.notifyItemChanged(currentClickPosition);

                        //入库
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

    private DownloadDaoHelper getDownloadDaoHelper() {
        // Created lazily on first use, which in this class is a confirmed deletion.
        if (downloadDaoHelper == null) {
            downloadDaoHelper = new DownloadDaoHelper(getActivity());
        }

        return downloadDaoHelper;
    }
}
