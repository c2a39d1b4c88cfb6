/*
 * Builds the saved-search list shown on the search screen. The view is inflated once, and at
 * construction the list is filled from the history database with up to 15 entries;
 * getSearchHistoryData can be called again to reload them. Taps on an entry go to the listener the
 * host supplied. The clear action deletes all stored entries and then empties the list.
 */
package com.mb.ciq.ui.search;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.SearchHistoryAdapter;
import com.mb.ciq.db.daohelper.user.SearchHistoryDaoHelper;
import com.mb.ciq.db.entities.user.SearchHistoryEntity;

import java.util.ArrayList;

/**
 * Description: 加载搜索历史记录的view的辅助类
 */
public class SearchHistoryViewHelper {
    private Activity activity;
    //展示历史记录的recycler实例
    private RecyclerView recyclerView;

    private SearchHistoryAdapter historyAdapter;

    private View historyView;

    //外部监听事件
    private OnSearchHistoryActionListener onSearchHistoryActionListener;

    public SearchHistoryViewHelper(Activity activity, OnSearchHistoryActionListener onSearchHistoryActionListener) {
        this.activity = activity;
        this.onSearchHistoryActionListener = onSearchHistoryActionListener;
        onCreateView();
    }

    private void onCreateView() {
        historyView = View.inflate(activity, R.layout.fragment_search_history, null);
        initRecyclerView(historyView);
        getSearchHistoryData();
    }

    /**
     * 初始化历史记录的recyclerView
     *
     * @param mainView
     */
    private void initRecyclerView(View mainView) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.search_history_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        historyAdapter = new SearchHistoryAdapter(activity, new SearchHistoryAdapter.OnSearchHistoryAdapterListener() {
            @Override
            public void search(String key) {
                // With a null listener, taps do nothing instead of failing.
                if (onSearchHistoryActionListener != null) {
                    onSearchHistoryActionListener.onHistoryClickSearch(key);
                }
            }

            @Override
            public void clearHistorySearchKey() {
                // The database is cleared before the adapter, so afterwards the list matches the
                // stored data.
                new SearchHistoryDaoHelper(activity).deleteAll();
                historyAdapter.clear();
            }
        });

        recyclerView.setAdapter(historyAdapter);
    }

    /**
     * 加载历史记录的数据
     */
    public void getSearchHistoryData() {
        // Loads one fixed page of at most 15 entries from offset 0; the DAO helper sets their
        // order.
        int pageSize = 15, offset = 0;
        ArrayList<SearchHistoryEntity> historyEntities = new SearchHistoryDaoHelper(activity).getHistoryData(pageSize, offset);
        historyAdapter.refresh(historyEntities);
    }

    public View getHistoryView() {
        return historyView;
    }
}
