/*
 * Shows results of a local message search. The constructor inflates the layout and sets up a
 * divided RecyclerView. Its MainMsgSearchAdapter is wrapped in a SmartRecyclerAdapter that carries
 * an empty view and a loading state. startSearch stores the key, clears old results, sets loading,
 * and calls refresh. refresh queries the local message table synchronously, adds any hits and
 * clears loading. Tapping a notice opens it through NewMsgBean.noticeJump and logs a click
 * statistic.
 */
package com.pelrano.ciq.ui.mainV2.news;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.MainMsgSearchAdapter;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgBaseViewHolder;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.customviews.recyclerviewsupport.smartadapter.SmartRecyclerAdapter;
import com.pelrano.ciq.db.daohelper.user.NewMsgEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.NewMsgEntity;
import com.pelrano.ciq.helper.EmptyViewHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgSearchResultViewHelper {

    public Activity activity;
    public String currentSearchKey;
    public View resultView;
    public RecyclerView recyclerView;
    public MainMsgSearchAdapter msgAdapter;
    public EmptyViewHelper emptyViewHelper;
    public SmartRecyclerAdapter smartRecyclerAdapter;
    public NewMsgEntityDaoHelper newMsgEntityDaoHelper;

    public MsgSearchResultViewHelper(Activity activity) {
        this.activity = activity;
        newMsgEntityDaoHelper = new NewMsgEntityDaoHelper(activity);
        onCreateView();
    }

    public final void onCreateView() {
        resultView = View.inflate(activity, R.layout.fragment_search_main_msg_result, null);
        initRecyclerView(resultView);
        // The constructor leaves currentSearchKey null, so no search runs at construction. This
        // branch only fires if onCreateView is called again after a key has been set.
        if (!TextUtils.isEmpty(currentSearchKey)) {
            startSearch(currentSearchKey);
        }
    }

    public final void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.search_result_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Drawable divider = activity.getResources().getDrawable(R.drawable.main_msg_divider);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity,
                1, divider);
        // Dividers are 0.5dp tall, indented 10dp from the left, and not drawn before the first row
        // or after the last one.
        itemDecoration.setDividerFirstAndLast(false);
        itemDecoration.setHeight(Utils.dip2px(activity, 0.5f));
        itemDecoration.setDividerLeftMargin(Utils.dip2px(activity, 10f));
        recyclerView.addItemDecoration(itemDecoration);

        msgAdapter = new MainMsgSearchAdapter(activity, new MainMsgBaseViewHolder.OnNoticeClickListener() {
            @Override
            public void onClickNotice(NewMsgBean entity) {
                //公告跳转
                NewMsgBean.noticeJump(activity, entity);

                // Without a header the title falls back to an empty string, but the statistic
                // below is then skipped anyway.
                String title = (entity.getHeader() != null ? entity.getHeader().getTitle() : "");
                String source = "";
                // Any exception while reading the action parameters leaves source as an empty
                // string, so the click is still logged. This includes a missing action or a JSON
                // error.
                try {
                    JSONObject params = entity.getAction().getParams();
                    if (params != null && params.has("url")) {
                        source = params.getString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message id comes from the header, so no click event is recorded for a notice
                // without one.
                if (entity.getHeader() != null) {
                    EventsStatisticsHelper.clickMainMsgEvent(activity, entity.getHeader().getMsgId(), title, source, entity.getHeader().getTitle());
                }
            }

            @Override
            public void onClickDelBtn(NewMsgBean entity) {

            }
        });
        // The wrapper shows the empty view from EmptyViewHelper when the message adapter has no
        // rows.
        smartRecyclerAdapter = new SmartRecyclerAdapter(msgAdapter);
        emptyViewHelper = new EmptyViewHelper(activity);
        smartRecyclerAdapter.setEmptyView(emptyViewHelper.getEmptyView(recyclerView));
        recyclerView.setAdapter(smartRecyclerAdapter);
    }

    public void startSearch(String searchKey) {
        currentSearchKey = searchKey;

        // Old results are cleared before the new query, so a search with no hits leaves an empty
        // list rather than the previous results.
        if (msgAdapter != null) {
            msgAdapter.clearData();
        }

        if (recyclerView != null) {
            // Loading is set before refresh. refresh runs synchronously and clears it through
            // onGetDataFinish.
            smartRecyclerAdapter.setLoading(true);
        }

        refresh();
    }

    /**
     * The offset argument is not used. The whole result for currentSearchKey comes back in one
     * call, or null when the key is empty.
     */
    public final List<NewMsgEntity> getData(int offset) {

        if (TextUtils.isEmpty(currentSearchKey)) {
            return null;
        }

        return newMsgEntityDaoHelper.search(currentSearchKey);
    }

    public final void refresh() {
        List<NewMsgEntity> datas = getData(0);
        if (datas != null && datas.size() > 0) {
            // Rows are added only for a non-empty result. Otherwise the adapter stays cleared, and
            // onGetDataFinish still ends loading so the empty view can show.
            msgAdapter.addData((ArrayList) datas);
        }
        onGetDataFinish();
    }

    public final void onGetDataFinish() {
        smartRecyclerAdapter.setLoading(false);
    }

    public View getResultView() {
        return resultView;
    }
}
