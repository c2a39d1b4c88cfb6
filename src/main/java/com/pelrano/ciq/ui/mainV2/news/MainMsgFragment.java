/*
 * Shows the message list as a pull-to-refresh, paged RecyclerView fed from the local message
 * table, with a sliding announcement strip and top-bar scan and search buttons. On start it shows
 * the cached rows first, then syncs with the server, writes the result into the database and
 * reloads the first page from there, so the list is always read from the database and never
 * straight from the network. Paging reads the next rows by the adapter's current item count. The
 * flag loadingMsgData is shared by sync, refresh and paging to keep them from overlapping, and
 * onGetDataFinish is what clears it. Reading, ignoring or deleting a message updates the adapter,
 * the database, the tab badge and the server together.
 */
package com.pelrano.ciq.ui.mainV2.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.MainMsgAdapter;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgBaseViewHolder;
import com.pelrano.ciq.bean.AnnouncementBean;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.common.sharedperference.SyncDataTimeConfigUtil;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.customviews.SliderNoticeView;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.smartadapter.SmartRecyclerAdapter;
import com.pelrano.ciq.db.daohelper.user.NewMsgEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.helper.EmptyViewHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.MultiClickHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.permission.MBPermissionChecker;
import com.pelrano.ciq.helper.permission.MBPermissionResultCallback;
import com.pelrano.ciq.ui.display.ScannerActivity;
import com.pelrano.ciq.ui.mainV2.BaseMainFragment;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.ui.settting.MainHideSettingActivity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.NewMsgApi;
import com.pelrano.ciq.webapi.NewsApi;
import com.pelrano.ciq.webapi.parser.NewMsgApiParser;
import com.pelrano.ciq.webapi.parser.NewsApiParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面 - 消息页面
 */

public class MainMsgFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, MainMsgBaseViewHolder.OnNoticeClickListener {

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Set to 0 by a full reload and raised by each load-more; the rows read depend on the
     * adapter's item count, not on this value.
     */
    protected int pageNum = 0;
    private final int pageSize = 10;
    /**
     * True once a database read returned no rows; the load-more listener then stops asking for
     * pages until a non-empty read clears it.
     */
    private boolean noMore;
    /**
     * Guard shared by the server sync and local paging; set when either starts and cleared only in
     * onGetDataFinish.
     */
    private boolean loadingMsgData;
    /**
     * Guard so only one announcement request runs at a time; cleared in that request's onFinish.
     */
    private boolean loadingSlideData;
    private MainMsgAdapter msgAdapter;
    private SmartRecyclerAdapter smartRecyclerAdapter;
    private EmptyViewHelper emptyViewHelper;

    private UserConfigWithCompanyUtil userConfigWithCompanyUtil;

    private LinearLayout announcementLl;
    private SliderNoticeView sliderAnnouncementView;

    private NewMsgEntityDaoHelper newMsgEntityDaoHelper;

    private MultiClickHelper multiClickHelper;

    public static MainMsgFragment newInstance() {
        return new MainMsgFragment();
    }

    /**
     * The DAO helper is built on the application context, so it does not depend on this fragment's
     * activity being attached.
     */
    public MainMsgFragment() {
        this.newMsgEntityDaoHelper = new NewMsgEntityDaoHelper(MBApplication.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTopStatusBarline();
        initView(view);

        // Cached rows are shown first with reset so the list is filled at once; loadData then
        // syncs and replaces them with a fresh first page.
        getLocalDBData(true, 0);
        loadData();

        getSliderAnnouncementData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A push noted by the main activity while this page was away triggers a sync when the page
        // comes back.
        checkSyncData();

        if (sliderAnnouncementView != null) {
            // The slider is started here and stopped in onPause, so it only runs while the page is
            // visible.
            sliderAnnouncementView.startSlider();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sliderAnnouncementView != null) {
            sliderAnnouncementView.stopSlider();
        }
    }

    /**
     * MainActivity.newPush is a static flag; clearing it before loading means one push gives one
     * sync, even if the 5-second limit in loadData turns that sync away.
     */
    private void checkSyncData() {
        if (MainActivity.newPush) {
            LogUtil.d("syncData Start");
            MainActivity.newPush = false;
            refreshLayout.setRefreshing(true);
            loadData();
        }
    }

    private void initView(View view) {
        initTopBar(view);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Drawable divider = getResources().getDrawable(R.drawable.main_msg_divider);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 1, divider);
        // Dividers go only between rows, 0.5 dp high and indented 10 dp from the left.
        decoration.setDividerFirstAndLast(false);
        decoration.setHeight(Utils.dip2px(getActivity(), 0.5f));
        decoration.setDividerLeftMargin(Utils.dip2px(getActivity(), 10));
        recyclerView.addItemDecoration(decoration);
        msgAdapter = new MainMsgAdapter(this.getActivity(), this);
        // The wrapper around msgAdapter supplies the empty view, the footer and the load-more
        // callback; callers use msgAdapter for data and this wrapper for those extras.
        smartRecyclerAdapter = new SmartRecyclerAdapter(msgAdapter);
        emptyViewHelper = new EmptyViewHelper(this.getActivity());
        smartRecyclerAdapter.setEmptyView(emptyViewHelper.getEmptyView(recyclerView));
        recyclerView.setAdapter(smartRecyclerAdapter);

        smartRecyclerAdapter.setOnLoadMoreListener(new SmartRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored after the last page or while a sync or page read is
                // running.
                if (!noMore && !loadingMsgData) {
                    loadMoreData();
                }
            }
        });

        announcementLl = view.findViewById(R.id.ll_announcement);
        // Hidden until the announcement request returns a non-empty list.
        announcementLl.setVisibility(View.GONE);
        sliderAnnouncementView = view.findViewById(R.id.slider_notice_view);
    }

    private void initTopBar(View rootView) {
        AlwaysMarqueeTextView textView = rootView.findViewById(R.id.title_top_bar);
        textView.setText(R.string.news_title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitle();
            }
        });
        ImageView rightBtnView = rootView.findViewById(R.id.right_btn_top_bar);
        ImageView searchBtnView = rootView.findViewById(R.id.search_btn_top_bar);
        rightBtnView.setImageResource(R.mipmap.pop_scanner);
        rightBtnView.setVisibility(View.VISIBLE);
        searchBtnView.setImageResource(R.mipmap.icon_search);
        searchBtnView.setVisibility(View.VISIBLE);

        rightBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission for request code 901, the scanner opens only from the
                // onGranted callback; a denial does nothing.
                if (!MBPermissionChecker.getInstance().checkPermission(getActivity(), 901)) {
                    MBPermissionChecker.getInstance().requestPermission(getActivity(), 901,
                            new MBPermissionResultCallback() {
                                @Override
                                public void onGranted() {
                                    openScanView();
                                }

                                @Override
                                public void onDenied() {

                                }
                            });
                    return;
                }
                openScanView();
            }
        });

        searchBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainMsgSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openScanView() {
        Intent intent = new Intent(getActivity(), ScannerActivity.class);
        // Request code 33 is the one onActivityResult checks for the scan result.
        startActivityForResult(intent, 33);
        EventsStatisticsHelper.clickScanEvent(getContext());
    }

    private void initFooterView() {
        try {
            View footerView = smartRecyclerAdapter.getFooterView();
            // The footer is added only once; later calls after each non-empty page leave the
            // existing one in place.
            if (footerView != null) {
                return;
            }
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.common_list_footer, recyclerView, false);
            View mFooterContent = footerView.findViewById(R.id.footer_view);
            mFooterContent.setVisibility(View.VISIBLE);
            smartRecyclerAdapter.setFooterView(footerView);
        } catch (Exception e) {
        }
    }

    private void clickTitle() {
        // Created lazily and kept, so the helper can count clicks across calls; the hidden
        // settings screen opens only when it reports finalClickDone.
        if (multiClickHelper == null) {
            multiClickHelper = new MultiClickHelper(new MultiClickHelper.OnMultiClickListener() {
                @Override
                public void finalClickDone() {
                    Intent intent = new Intent(getActivity(), MainHideSettingActivity.class);
                    startActivity(intent);
                }
            });
        }
        multiClickHelper.click();
    }

    private void refreshSlideAnnouncementView(ArrayList<AnnouncementBean> list) {
        if (announcementLl != null && sliderAnnouncementView != null) {
            // The strip is shown only for a non-empty list, but the slider is given the list in
            // every case, including null or empty.
            if (list != null && list.size() > 0) {
                announcementLl.setVisibility(View.VISIBLE);
            } else {
                announcementLl.setVisibility(View.GONE);
            }
            sliderAnnouncementView.refreshSlideAnnouncement(list);
        }
    }

    /**
     * Reads up to pageSize rows starting at offset location, turns them into beans and hands them
     * to the adapter; because it ends with onGetDataFinish, it also stops the spinner and clears
     * loadingMsgData.
     */
    private void getLocalDBData(boolean reset, int location) {
        List<NewMsgEntity> list = newMsgEntityDaoHelper.getData(pageSize, location);
        ArrayList<NewMsgBean> result = new ArrayList<>();
        NewMsgApiParser.parserNewMsgBeanDataEntity(list, result);
        onGetDataSuccess(result, reset);
        onGetDataFinish(false);
        // The unread badge is recounted from the database after each read, so it follows any rows
        // a sync just stored.
        refreshTabReadPoint();
    }

    /**
     * Shows the number of unread messages on the bottom bar's messages tab.
     */
    private void refreshTabReadPoint() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshTabReadPoint(0, newMsgEntityDaoHelper.getUnreadCount());
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.d("onRefresh Start");
        loadData();
    }

    private void loadMoreData() {
        if (loadingMsgData) {
            onGetDataFinish(false);
            return;
        }
        loadingMsgData = true;
        pageNum++;

        // RecyclerView rejects adapter changes while it is computing a layout, which load-more can
        // trigger during scrolling, so the read is posted to run afterwards.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The offset is the number of rows already shown: with 10 rows loaded, this
                    // reads rows 10 to 19.
                    getLocalDBData(false, msgAdapter.getItemCount());
                }
            });
        } else {
            getLocalDBData(false, msgAdapter.getItemCount());
        }
    }

    private void loadData() {
        if (userConfigWithCompanyUtil == null) {
            userConfigWithCompanyUtil = new UserConfigWithCompanyUtil(getActivity());
        }
        long lastRefreshTime = userConfigWithCompanyUtil.getLastRefresMainDataTime();
        // A running sync or page load keeps its guard; its own finish stops the spinner.
        if (loadingMsgData) {
            return;
        }
        // Reloads are limited to one per 5 seconds: last refresh at 1000 ms and now 4000 ms gives
        // 3000 < 5000, so only the spinner is stopped and no sync is sent.
        if (System.currentTimeMillis() - lastRefreshTime < 5000L) {
            onGetDataFinish(false);
            return;
        }

        // The time is stored before the request, so a failed sync still counts towards the
        // 5-second limit.
        userConfigWithCompanyUtil.setLastRefreshMainDataTime(System.currentTimeMillis());
        pageNum = 0;
        loadingMsgData = true;

        SyncDataTimeConfigUtil syncDataTimeConfigUtil = new SyncDataTimeConfigUtil(getActivity());
        // Only changes since this stored server time are requested; 0 means no sync time has been
        // stored yet.
        final int time = syncDataTimeConfigUtil.getLastSyncMainMsgDataTime();
        NewMsgApi.syncSearchData(getActivity(), time, new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The stored sync time only moves forward when the server returned rows, so an
                // empty answer does not advance it.
                if (result.DataList != null && result.DataList.length() > 0) {
                    syncDataTimeConfigUtil.setLastSyncMainMsgDataTime(result.ServerTime);
                }
                // The parsed rows go straight into the database; the third argument is true only
                // when the stored sync time was 0.
                NewMsgApiParser.parserNewMsgSearchDataToDb(newMsgEntityDaoHelper, result, (time == 0));
                return null;
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main handler because the adapter must be changed on the UI
                        // thread; the fresh first page replaces the list and clears the load
                        // guard.
                        getLocalDBData(true, 0);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the rows already shown stay; only the spinner, the footer
                        // loading state and the guard are reset.
                        onGetDataFinish(true);
                    }
                });
            }
        });
    }

    private void onGetDataSuccess(ArrayList<NewMsgBean> noticeList, boolean reset) {
        // A non-empty read sets or appends rows and keeps paging open; an empty read ends paging
        // and removes the footer. A short page such as 4 rows still leaves noMore false, so the
        // next load-more reads zero rows and only then ends paging.
        if (noticeList != null && noticeList.size() > 0) {
            if (reset) {
                msgAdapter.setData(noticeList);
            } else {
                msgAdapter.addData(noticeList);
            }
            if (noticeList.size() <= 0) {
                noMore = true;
                smartRecyclerAdapter.removeFooterView();
            } else {
                noMore = false;
                initFooterView();
            }
        } else {
            noMore = true;
            smartRecyclerAdapter.removeFooterView();
        }
    }

    /**
     * Every load path ends here, so this is the single place that stops both loading indicators
     * and releases loadingMsgData.
     */
    private void onGetDataFinish(boolean success) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (smartRecyclerAdapter != null) {
            smartRecyclerAdapter.setLoading(false);
        }
        loadingMsgData = false;
    }

    private void getSliderAnnouncementData() {
        if (loadingSlideData) {
            return;
        }
        loadingSlideData = true;
        NewsApi.announcementList(this.getActivity(), new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult result) {
                // The parser's result becomes the entity passed to onSuccess, which casts it back
                // to a list of announcements.
                return NewsApiParser.parserAnnouncementData(result);
            }

            @Override
            public void onSuccess(final Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cast and view update happen on the main handler, since they touch views.
                        ArrayList<AnnouncementBean> announcementList = (ArrayList<AnnouncementBean>) entity;
                        refreshSlideAnnouncementView(announcementList);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingSlideData = false;
            }
        });
    }

    @Override
    public void onClickDelBtn(final NewMsgBean newMsgBean) {
        new AlertDialog.Builder(getActivity(), R.style.CommonAlertDialog)
                .setMessage(R.string.ignore_this_msg)
                .setPositiveButton(R.string.ignore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only a confirmed dialog deletes; cancel just closes it.
                        delMsg(newMsgBean);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void delMsg(NewMsgBean newMsgBean) {
        // The row is removed from the adapter, the local table and the server by the same message
        // id, so it does not come back on the next reload.
        msgAdapter.delMsg(newMsgBean);
        newMsgEntityDaoHelper.deleteData(newMsgBean.getHeader().getMsgId());
        NewMsgApi.delete(getActivity(), newMsgBean.getHeader().getMsgId());
    }

    @Override
    public void onClickNotice(NewMsgBean newMsgBean) {
        // The jump runs first; the message is then marked read and a click event is recorded.
        NewMsgBean.noticeJump(getActivity(), newMsgBean);
        refreshNoticeStatus(newMsgBean);
        String title = "";
        if (newMsgBean.getHeader() != null) {
            title = newMsgBean.getHeader().getTitle();
        }
        String viewContentTitle = "";
        String url = "";
        // Missing url or content title leave those fields as empty strings; JSON errors are
        // swallowed so the click event is still sent.
        try {
            JSONObject params = newMsgBean.getAction().getParams();
            if (params != null && params.has("url")) {
                url = params.getString("url");
            }
            JSONObject contentObj = newMsgBean.getContent();
            if (contentObj != null && contentObj.has("title")) {
                viewContentTitle = contentObj.getString("title");
            }
        } catch (Exception e) {
        }

        EventsStatisticsHelper.clickMainMsgEvent(getActivity(), newMsgBean.getHeader().getMsgId(), viewContentTitle, url, title);
    }

    private void refreshNoticeStatus(NewMsgBean newMsgBean) {
        // Status 0 is unread; only then is it set to 1 and the change pushed out, so tapping a
        // read message again changes nothing.
        if (newMsgBean.getHeader().getStatus() == 0) {
            newMsgBean.getHeader().setStatus(1);
            msgAdapter.setNoticeReadStatus(newMsgBean);
            newMsgEntityDaoHelper.updateMsgStatus(newMsgBean.getHeader().getMsgId());
            // The badge is recounted after the database update so it already excludes this
            // message.
            refreshTabReadPoint();
            NewMsgApi.update(getActivity(), newMsgBean.getHeader().getMsgId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 33) {
            // Result 87 shows the no-camera toast; 88 carries the decoded text in the "scanResult"
            // extra, and a missing extra shows the scan-failed toast. Other result codes do
            // nothing.
            if (resultCode == 87) {
                PageUtil.DisplayToast(R.string.no_camera);
            } else if (resultCode == 88) {
                if (data != null && data.getStringExtra("scanResult") != null) {
                    QRCodeUtil.handlerScanResult(getActivity(), data.getStringExtra("scanResult"));
                } else {
                    PageUtil.DisplayToast(R.string.scan_failed);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
