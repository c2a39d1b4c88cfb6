/*
 * Shows the user's course-set reading history from the local database, with tap to open, a
 * long-press menu for deleting one row and a multi-select delete mode. There is no network step:
 * getCourseData reads up to pageSize rows through HistoryCourseDaoHelper in the same call and
 * stops the refresh spinner itself. Each row carries a check state of -1 in normal mode, and 0
 * unchecked or 1 checked in selection mode; taps and long presses branch on it. Each delete
 * changes the database and the adapter together within the same call.
 */
package com.pelrano.ciq.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.CourseSetHistoryCourseAdapter;
import com.pelrano.ciq.adapter.CourseSetHistoryCourseAdapter.HistoryCourseSetEntityWithCheckbox;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.daohelper.user.HistoryCourseDaoHelper;
import com.pelrano.ciq.db.entities.user.HistoryCourseSetEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseFragment;

import java.util.ArrayList;

public class CourseSetHistoryFragment extends BaseFragment implements CourseSetHistoryCourseAdapter.HistoryCallback {
    /**
     * Up to this many rows are read by each call to getCourseData.
     */
    private int pageSize = 20;
    private CourseSetHistoryCourseAdapter courseAdapter;
    private boolean ifNoMoreData;
    private SuperRecyclerView recyclerView;
    /**
     * Visible only in multi-select mode, and ifNeedCloseCheck uses its visibility as the flag for
     * that mode.
     */
    private Button deleteBtn;

    public CourseSetHistoryFragment() {
    }

    public static CourseSetHistoryFragment newInstance() {
        CourseSetHistoryFragment courseHistoryFragment = new CourseSetHistoryFragment();
        return courseHistoryFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_history, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    /**
     * Leaves multi-select mode if it is on and returns true only in that case, so a caller can
     * tell whether anything was closed.
     */
    public boolean ifNeedCloseCheck() {
        boolean flag = false;
        //如果正在批量删除的状态，那么就关闭它
        if (deleteBtn.getVisibility() == View.VISIBLE) {
            deleteBtn.setVisibility(View.GONE);
            courseAdapter.hideCheckBox();
            courseAdapter.notifyDataSetChanged();
            flag = true;
        }
        return flag;
    }

    /**
     * Sets up the list, adapter and listeners, then loads rows straight away, since the data is
     * local and needs no sync.
     */
    private void initRecyclerView(View mainView) {
        recyclerView = (SuperRecyclerView) mainView.findViewById(R.id.tab_favorite_recycler_view);
        courseAdapter = new CourseSetHistoryCourseAdapter(getActivity(), this);
        deleteBtn = (Button) mainView.findViewById(R.id.deleteBtn);
        deleteBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(getActivity(), false));
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMultiHistory();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(courseAdapter);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                            @Override
                                            public void onRefresh() {
                                                refreshCourseData();
                                            }
                                        }
        );

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
            }
        }, 2);

        getCourseData();
    }

    /**
     * Used by pull-to-refresh and when the fragment is shown again. The adapter is cleared before
     * reading, so the offset in getCourseData counts from an empty list and the first page is read
     * again.
     */
    private void refreshCourseData() {
        deleteBtn.setVisibility(View.GONE);
        ifNoMoreData = false;
        courseAdapter.clearData();
        getCourseData();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is cleared when the fragment is hidden; its rows stay until the next show
        // reloads them.
        if (!hidden) {
            refreshCourseData();
        }
    }


    /**
     * Reads up to pageSize rows, starting at the number of rows already shown; for example, 45
     * history rows and an empty adapter give one read of 20 rows. A null result counts as no rows.
     */
    private void getCourseData() {
        int offset = courseAdapter.getData().size();
        HistoryCourseDaoHelper dbHelper = new HistoryCourseDaoHelper(getActivity());
        ArrayList<HistoryCourseSetEntity> entities = dbHelper.getHistoryData(pageSize, offset);
        if (entities == null)
            entities = new ArrayList<HistoryCourseSetEntity>();

        boolean enableCheckbox = courseAdapter.getCheckedEnable();
        ArrayList<HistoryCourseSetEntityWithCheckbox> historyCourseSetEntityWithCheckboxArrayList = new ArrayList<>();
        for (HistoryCourseSetEntity f : entities) {
            HistoryCourseSetEntityWithCheckbox historyCourseSetEntityWithCheckbox = courseAdapter.new HistoryCourseSetEntityWithCheckbox();
            historyCourseSetEntityWithCheckbox.setHistoryCourseSetEntity(f);
            // Rows added while selection mode is on come in unchecked (0); otherwise -1 marks
            // normal mode.
            historyCourseSetEntityWithCheckbox.setChecked(enableCheckbox ? 0 : -1);
            historyCourseSetEntityWithCheckboxArrayList.add(historyCourseSetEntityWithCheckbox);
        }
        courseAdapter.addData(historyCourseSetEntityWithCheckboxArrayList);
        if (courseAdapter.getData().size() > 0) {
            recyclerView.showRecycler();
        } else {
            recyclerView.showEmptyView();
        }
        // 通过对比返回数据是否小于每页显示的数据量来判断是否还有更多数据
        if (historyCourseSetEntityWithCheckboxArrayList.size() < pageSize) {
            ifNoMoreData = true;
        }
        // The read finishes before this point, so a spinner started by pull-to-refresh can stop
        // here.
        if (recyclerView.isRefreshing()) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLongClick(final int position, final HistoryCourseSetEntityWithCheckbox historyCourseSetEntityWithCheckbox) {

        // Only rows in normal mode open the menu. Item 0 asks to delete this row; the other item
        // enters selection mode with this row already checked.
        if (historyCourseSetEntityWithCheckbox.getChecked() == -1) {
            String[] arrayMenu = new String[]{
                    getActivity().getString(
                            R.string.delete), getActivity().getString(
                    R.string.more)
            };

            AlertDialog alertDialogBuilder = new AlertDialog.Builder(getActivity()).setCancelable(true)
                    .setItems(arrayMenu,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (which == 0) {
                                        showDeleteHistoryDialog(position,
                                                historyCourseSetEntityWithCheckbox.getHistoryCourseSetEntity());
                                    } else {
                                        courseAdapter.showCheckBox();
                                        deleteBtn.setVisibility(View.VISIBLE);
                                        historyCourseSetEntityWithCheckbox.setChecked(1);
                                        courseAdapter.notifyDataSetChanged();
                                    }
                                }
                            })
                    .create();
            alertDialogBuilder.show();
        }
    }

    /**
     * Removes every checked row from the database, then from the adapter, and then leaves
     * selection mode; with nothing checked it does nothing.
     */
    private void deleteMultiHistory() {
        final ArrayList<Long> arrayList = courseAdapter.getCheckedList();
        if (arrayList.size() > 0) {
            HistoryCourseDaoHelper historyCourseDaoHelper = new HistoryCourseDaoHelper(getActivity());
            for (Long courseListId : arrayList) {
                historyCourseDaoHelper.deleteData(courseListId);
            }

            courseAdapter.deleteCheckedList();
            courseAdapter.notifyDataSetChanged();
            if (courseAdapter.getData().size() > 0) {
                recyclerView.showRecycler();
            } else {
                recyclerView.showEmptyView();
            }
            ifNeedCloseCheck();
        }
    }

    /**
     * Asks for confirmation before deleting one row. The database row is deleted by id, but the
     * adapter row is removed by the position captured at the long press.
     */
    private void showDeleteHistoryDialog(final int position, final HistoryCourseSetEntity historyCourseSetEntity) {
        MyConfirmDialog confirmDialog = new MyConfirmDialog(
                getActivity(),
                getResources().getString(R.string.prompt),
                getResources().getString(R.string.readhistory_delete_tips),
                new MyConfirmDialog.ConfirmDialogCallBack() {

                    @Override
                    public void confirm() {
                        new HistoryCourseDaoHelper(getActivity()).deleteData(historyCourseSetEntity.getId());
                        courseAdapter.remove(position);
                        if (courseAdapter.getData().size() > 0) {
                            recyclerView.showRecycler();
                        } else {
                            recyclerView.showEmptyView();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
        if (getActivity() != null && !getActivity().isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * In normal mode, a tap opens the course detail page with the source label History. In
     * selection mode it toggles the row between 0 and 1, and the delete button turns gray when
     * nothing is checked and accent-colored otherwise.
     */
    @Override
    public void onClick(int position, HistoryCourseSetEntityWithCheckbox historyCourseSetEntityWithCheckbox) {
        if (historyCourseSetEntityWithCheckbox.getChecked() == -1) {
            HistoryCourseSetEntity historyCourseSetEntity = historyCourseSetEntityWithCheckbox.getHistoryCourseSetEntity();
            CourseSetEntity courseSetEntity = new CourseSetEntity();
            courseSetEntity.setId(historyCourseSetEntity.getId());
            courseSetEntity.setTitle(historyCourseSetEntity.getTitle());
            courseSetEntity.setThumb(historyCourseSetEntity.getThumb());
            courseSetEntity.setCategory(historyCourseSetEntity.getCategory());
            courseSetEntity.setDescription(historyCourseSetEntity.getDescription());

            ModuleHelper.goToCourseDetailPage(getActivity(), courseSetEntity.getId() + "", false, "History");
        } else {
            if (historyCourseSetEntityWithCheckbox.getChecked() == 0) {
                historyCourseSetEntityWithCheckbox.setChecked(1);
            } else {
                historyCourseSetEntityWithCheckbox.setChecked(0);
            }
            courseAdapter.notifyItemChanged(position);

            if (courseAdapter.getCheckedList().size() <= 0) {
                deleteBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt_light_gray));
            } else {
                deleteBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorAccentBtn));
            }
        }
    }

}
