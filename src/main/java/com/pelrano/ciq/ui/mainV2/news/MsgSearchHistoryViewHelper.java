/*
 * Builds a search-history panel that can be placed anywhere. The constructor inflates the layout,
 * wires a vertical RecyclerView to a MainMsgSearchHistoryAdapter, and loads stored history rows
 * into it in one synchronous pass. Taps on an entry go to the supplied listener. Clearing deletes
 * the stored rows before it empties the adapter, so the screen matches the database.
 */
package com.pelrano.ciq.ui.mainV2.news;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.MainMsgSearchHistoryAdapter;
import com.pelrano.ciq.db.daohelper.user.MainMsgSearchHistoryDaoHelper;
import com.pelrano.ciq.db.entities.user.MainMsgSearchHistoryEntity;
import com.pelrano.ciq.ui.course.search.OnSearchHistoryActionListener;

import java.util.ArrayList;

public class MsgSearchHistoryViewHelper {

    public Activity activity;
    public View historyView;
    public RecyclerView recyclerView;
    public MainMsgSearchHistoryAdapter historyAdapter;
    public OnSearchHistoryActionListener onSearchHistoryActionListener;

    public MsgSearchHistoryViewHelper(Activity activity, OnSearchHistoryActionListener onSearchHistoryActionListener) {
        this.activity = activity;
        this.onSearchHistoryActionListener = onSearchHistoryActionListener;
        // The view is built inside the constructor, so getHistoryView returns an inflated view as
        // soon as the object exists.
        onCreateView();
    }

    public final void onCreateView() {
        historyView = View.inflate(activity, R.layout.fragment_search_history, null);
        initRecyclerView(historyView);
        // This must run after initRecyclerView, because getData writes into historyAdapter, which
        // initRecyclerView creates.
        getData();
    }

    public final void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.search_history_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        historyAdapter = new MainMsgSearchHistoryAdapter(activity, new MainMsgSearchHistoryAdapter.OnSearchHistoryAdapterListener() {
            @Override
            public void search(String searchKey) {
                // If the listener is null, tapping a history entry does nothing.
                if (onSearchHistoryActionListener != null) {
                    onSearchHistoryActionListener.onHistoryClickSearch(searchKey);
                }
            }

            @Override
            public void clearHistorySearchKey() {
                MainMsgSearchHistoryDaoHelper dao = new MainMsgSearchHistoryDaoHelper(activity);
                // A new dao is made here, the table is emptied, and only then is the adapter
                // cleared.
                dao.deleteAll();
                historyAdapter.clearHistory();
            }
        });
        recyclerView.setAdapter(historyAdapter);
    }

    public final void getData() {
        ArrayList<MainMsgSearchHistoryEntity> data = getSearchHistoryData();
        historyAdapter.setData(data);
    }

    public final ArrayList<MainMsgSearchHistoryEntity> getSearchHistoryData() {
        MainMsgSearchHistoryDaoHelper dao = new MainMsgSearchHistoryDaoHelper(this.activity);

        // Each call makes a new dao and reads synchronously on the caller's thread, passing the
        // fixed arguments 15 and 0 to getHistoryData.
        ArrayList<MainMsgSearchHistoryEntity> list = dao.getHistoryData(15, 0);
        return list;
    }

    public View getHistoryView() {
        return historyView;
    }
}
