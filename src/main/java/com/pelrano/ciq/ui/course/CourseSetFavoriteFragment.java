/*
 * Shows the user's favorite course sets as a paged list with pull-to-refresh, a long-press menu
 * for deleting one row and a multi-select delete mode. A refresh first syncs favorites with the
 * server through FavoriteCourseApi, whose onPreSuccess stores the answer in the local database;
 * onSuccess then empties the adapter and reads rows back from that database one page at a time
 * through FavoriteCourseDaoHelper. Each row carries a check state shared by the adapter and this
 * class: -1 in normal mode, and 0 unchecked or 1 checked in selection mode. Taps and long presses
 * branch on that state. Deletes go to the server first, and the local row and the adapter row are
 * removed only when the request succeeds, with every view change posted to mainHandler.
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

import com.google.gson.Gson;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FavoriteCourseSetAdapter;
import com.pelrano.ciq.adapter.FavoriteCourseSetAdapter.FavoriteCourseSetEntityWithCheckbox;
import com.pelrano.ciq.bean.CourseSetEntity;
import com.pelrano.ciq.customviews.recyclerviewsupport.OnMoreListener;
import com.pelrano.ciq.customviews.recyclerviewsupport.SuperRecyclerView;
import com.pelrano.ciq.db.daohelper.user.FavoriteCourseDaoHelper;
import com.pelrano.ciq.db.entities.user.FavoriteCourseSetEntity;
import com.pelrano.ciq.dialog.MyConfirmDialog;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.webapi.FavoriteCourseApi;

import java.util.ArrayList;

public class CourseSetFavoriteFragment extends BaseFragment implements FavoriteCourseSetAdapter.OnFavoriteItemClickListener {
    /**
     * Number of rows read from the database per page; a page shorter than this marks the end of
     * the list.
     */
    private int pageSize = 10;
    private FavoriteCourseSetAdapter courseAdapter;
    /**
     * Set when a page comes back short, which stops onMoreAsked from reading further; each
     * successful sync clears it again.
     */
    private boolean ifNoMoreData;
    private SuperRecyclerView recyclerView;
    private View mainView;
    /**
     * Shown only in multi-select mode, and ifNeedCloseCheck treats its visibility as the flag for
     * that mode.
     */
    private Button deleteBtn;

    public CourseSetFavoriteFragment() {
    }

    public static CourseSetFavoriteFragment newInstance() {
        CourseSetFavoriteFragment myFavoritesFragment = new CourseSetFavoriteFragment();
        return myFavoritesFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_course_favorite, null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(mainView);
    }

    /**
     * Leaves multi-select mode if it is on and returns true only in that case, so a caller can
     * tell whether the call closed anything.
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
     * Wires the list, adapter, delete button and listeners, then starts the first sync; it needs
     * mainView from onCreateView.
     */
    private void initRecyclerView(View mainView) {
        recyclerView = (SuperRecyclerView) mainView.findViewById(R.id.tab_favorite_recycler_view);
        courseAdapter = new FavoriteCourseSetAdapter(getActivity(), this);
        deleteBtn = (Button) mainView.findViewById(R.id.deleteBtn);
        deleteBtn.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(getActivity(), false));
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMultiFavorite();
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
                //加载更多
                if (!ifNoMoreData) {
                    // The next page is read only while the last page was full; see the example in
                    // getCourseData.
                    getCourseData();
                }
            }
        }, 2);

        // The first rows come from a server sync, so the adapter stays empty until that request
        // succeeds.
        syncCourseData();
    }

    /**
     * Selection mode is dropped before resyncing, since the rows are about to be replaced.
     */
    private void refreshCourseData() {
        deleteBtn.setVisibility(View.GONE);
        courseAdapter.hideCheckBox();
        courseAdapter.notifyDataSetChanged();
        syncCourseData();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshCourseData();
        } else {
            //切换走了的时候就清空内存里头的数据
            courseAdapter.clear();
        }
    }

    /**
     * Turns the spinner on, syncs with the server and reloads from the first page on success;
     * onFinish turns the spinner off.
     */
    private void syncCourseData() {
        // Rebuilds the views when they are not set up yet, which requires mainView to have been
        // inflated already.
        if (recyclerView == null) {
            initRecyclerView(mainView);
        }
        if (!recyclerView.isRefreshing()) {
            recyclerView.setRefreshing(true);
        }
        // The same config object goes to the request and to handlerFavoriteCourseData in
        // onPreSuccess.
        final SyncDataTimeConfigUtil userConfigUtil = new SyncDataTimeConfigUtil(getActivity());
        FavoriteCourseApi.syncFavoriteCourseData(getActivity(), userConfigUtil, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // Answers come on an OkHttp thread: the views change on the main thread.
                mainHandler.post(() -> {
                    //清理掉之前的数据
                    courseAdapter.clear();
                    //再次判断是否有更多数据
                    ifNoMoreData = false;
                    courseAdapter.setNoMore(false);
                    // The adapter has just been cleared, so this read starts at offset 0.
                    getCourseData();
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Stores the server answer in the local database; the rows shown in onSuccess are
                // read from that database, not from this result.
                FavoriteCourseApi.handlerFavoriteCourseData(getActivity(), userConfigUtil, result);
                return null;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mainHandler.post(() -> {
                    if (recyclerView.isRefreshing()) {
                        recyclerView.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Appends the next page from the local database, using the number of rows already shown as the
     * offset. With 23 favorites and pageSize 10, reads at offsets 0, 10 and 20 return 10, 10 and 3
     * rows, and the short third page sets the end flag. With exactly 20 favorites, a third read
     * returns 0 rows, which sets the flag as well.
     */
    private void getCourseData() {
        int offset = courseAdapter.getEntityList().size();
        FavoriteCourseDaoHelper dbHelper = new FavoriteCourseDaoHelper(getActivity());
        ArrayList<FavoriteCourseSetEntity> entities = dbHelper.getFavoriteData(pageSize, offset);
        // A null result counts as an empty page, so it also ends paging.
        if (entities == null)
            entities = new ArrayList<FavoriteCourseSetEntity>();

        boolean enableCheckbox = courseAdapter.getCheckedEnable();
        ArrayList<FavoriteCourseSetEntityWithCheckbox> favoriteCourseSetEntityWithCheckboxArrayList = new ArrayList<>();
        for (FavoriteCourseSetEntity f : entities) {
            FavoriteCourseSetEntityWithCheckbox favoriteCoueSetEntityWithCheckbox = courseAdapter.new FavoriteCourseSetEntityWithCheckbox();
            favoriteCoueSetEntityWithCheckbox.setFavoriteCourseSetEntity(f);
            // Rows added while selection mode is on start unchecked (0); otherwise they get -1,
            // the normal-mode state.
            favoriteCoueSetEntityWithCheckbox.setChecked(enableCheckbox ? 0 : -1);
            favoriteCourseSetEntityWithCheckboxArrayList.add(favoriteCoueSetEntityWithCheckbox);
        }
        courseAdapter.addAll(favoriteCourseSetEntityWithCheckboxArrayList);
        // 通过对比返回数据是否小于每页显示的数据量来判断是否还有更多数据
        if (favoriteCourseSetEntityWithCheckboxArrayList.size() < pageSize) {
            ifNoMoreData = true;
            courseAdapter.setNoMore(true);
        }

        // The choice between the list and the empty view is made after every page, so a sync that
        // finds no favorites shows the empty view.
        if (courseAdapter.getEntityList().size() > 0) {
            recyclerView.showRecycler();
        } else {
            recyclerView.showEmptyView();
        }
    }

    /**
     * In normal mode (-1), a tap opens the course detail page by id with the source label
     * Favorite. In selection mode it flips the row between 0 and 1 and recolors the delete button.
     */
    @Override
    public void onClick(int position, FavoriteCourseSetEntityWithCheckbox favoriteCourseSetEntityWithCheckbox) {
        if (favoriteCourseSetEntityWithCheckbox.getChecked() == -1) {
            FavoriteCourseSetEntity favoriteCourseSetEntity = favoriteCourseSetEntityWithCheckbox.getFavoriteCourseSetEntity();
            CourseSetEntity courseSetEntity = new CourseSetEntity();
            courseSetEntity.setId(favoriteCourseSetEntity.getId());
            courseSetEntity.setTitle(favoriteCourseSetEntity.getTitle());
            courseSetEntity.setThumb(favoriteCourseSetEntity.getThumb());
            courseSetEntity.setCategory(favoriteCourseSetEntity.getCategory());
            courseSetEntity.setDescription(favoriteCourseSetEntity.getDescription());

            ModuleHelper.goToCourseDetailPage(getActivity(), courseSetEntity.getId() + "", false, "Favorite");
        } else {
            if (favoriteCourseSetEntityWithCheckbox.getChecked() == 0) {
                favoriteCourseSetEntityWithCheckbox.setChecked(1);
            } else {
                favoriteCourseSetEntityWithCheckbox.setChecked(0);
            }
            courseAdapter.notifyItemChanged(position);

            // Gray delete text means nothing is checked; the accent color shows as soon as one row
            // is checked.
            if (courseAdapter.getCheckedList().size() <= 0) {
                deleteBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.txt_light_gray));
            } else {
                deleteBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorAccentBtn));
            }
        }
    }

    /**
     * The menu opens only for rows in normal mode, so a long press in selection mode does nothing.
     */
    @Override
    public void onLongClick(final int position, final FavoriteCourseSetEntityWithCheckbox courseEntity) {

        if (courseEntity.getChecked() == -1) {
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
                                    // Item 0 asks to delete this row. The other item enters
                                    // selection mode with the pressed row already checked, so the
                                    // delete button has something to act on at once.
                                    if (which == 0) {
                                        showDeleteFavoriteDialog(position,
                                                courseEntity.getFavoriteCourseSetEntity());
                                    } else {
                                        courseAdapter.showCheckBox();
                                        deleteBtn.setVisibility(View.VISIBLE);
                                        courseEntity.setChecked(1);
                                        courseAdapter.notifyDataSetChanged();
                                    }
                                }
                            })
                    .create();
            alertDialogBuilder.show();
        }
    }

    private void showDeleteFavoriteDialog(final int position, final FavoriteCourseSetEntity courseEntity) {
        MyConfirmDialog confirmDialog = new MyConfirmDialog(
                getActivity(),
                getResources().getString(R.string.prompt),
                getResources().getString(R.string.like_delete_tips),
                new MyConfirmDialog.ConfirmDialogCallBack() {

                    @Override
                    public void confirm() {
                        deleteFavorite(courseEntity, position);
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
     * Deletes every checked favorite with one request, and does nothing when no row is checked.
     * The ids are sent as a JSON array; for example, ids 12 and 34 become [12,34].
     */
    private void deleteMultiFavorite() {
        final ArrayList<Long> arrayList = courseAdapter.getCheckedList();
        if (arrayList.size() > 0) {
            Gson gson = new Gson();
            String courseListIds = gson.toJson(arrayList);
            FavoriteCourseApi.removeMultiFavoriteCourse(getActivity(), courseListIds, new HttpRequestCallback() {
                @Override
                public void onSuccess(Object entity) {
                    mainHandler.post(() -> {
                        // Rows leave the adapter only after the server has accepted the delete,
                        // and selection mode is closed afterwards.
                        courseAdapter.deleteCheckedList();
                        courseAdapter.notifyDataSetChanged();
                        if (courseAdapter.getEntityList().size() > 0) {
                            recyclerView.showRecycler();
                        } else {
                            recyclerView.showEmptyView();
                        }
                        ifNeedCloseCheck();
                    });
                }

                @Override
                public Object onPreSuccess(HttpResult result) {
                    FavoriteCourseDaoHelper favoriteCourseDaoHelper = new FavoriteCourseDaoHelper(getActivity());
                    // Local rows are removed for the same id list that was sent, as captured when
                    // the button was pressed.
                    for (Long courseListId : arrayList) {
                        favoriteCourseDaoHelper.deleteData(courseListId);
                    }
                    return null;
                }
            });
        }
    }


    /**
     * The statistics event is sent before the request, whatever its outcome. The adapter row is
     * found by its id when the answer arrives.
     */
    private void deleteFavorite(final FavoriteCourseSetEntity courseEntity, final int position) {
        final long courseListId = courseEntity.getId();

        if (getActivity() != null) {
            EventsStatisticsHelper.deleteFavorite(getActivity(), "" + courseListId, courseEntity.getTitle());
        }

        // On success, onPreSuccess removes the local row and onSuccess removes the adapter row.
        FavoriteCourseApi.removeFavoriteCourse(getActivity(), courseListId, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                mainHandler.post(() -> {
                    // Searches by id and stops at the first match; if no row has that id, nothing
                    // is removed.
                    for (int i = 0; i < courseAdapter.getEntityList().size(); i++) {
                        if (((FavoriteCourseSetEntityWithCheckbox) courseAdapter.getEntityList().get(i))
                                .getFavoriteCourseSetEntity().getId() == courseListId) {
                            courseAdapter.remove(i);
                            break;
                        }
                    }
                    if (courseAdapter.getEntityList().size() > 0) {
                        recyclerView.showRecycler();
                    } else {
                        recyclerView.showEmptyView();
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                new FavoriteCourseDaoHelper(getActivity()).deleteData(courseListId);

                return null;
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the end-of-list flag as the fragment is torn down.
        ifNoMoreData = false;
    }

}
