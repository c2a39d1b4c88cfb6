/*
 * Builds the view shown before any search: a list that combines top searches with the user's
 * recent search keys, both read from the local database when the helper is constructed. The two
 * lists are handed to SearchHistoryAdapter together. The adapter reports taps back through its
 * listener. A tap on a key is forwarded to the OnSearchHistoryActionListener given to the
 * constructor. A clear request wipes the stored history. The data is loaded only once, so the view
 * does not reflect changes made after construction, except for a clear.
 */
package com.pelrano.ciq.ui.search;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.SearchHistoryAdapter;
import com.pelrano.ciq.db.daohelper.user.SearchHistoryDaoHelper;
import com.pelrano.ciq.db.daohelper.user.TopSearchEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;
import com.pelrano.ciq.db.entities.user.TopSearchEntity;

import java.util.ArrayList;

public class SearchHistoryViewHelper {

    private View historyView;
    private Activity activity;
    private RecyclerView recyclerView;
    private SearchHistoryAdapter historyAdapter;
    private OnSearchHistoryActionListener onSearchHistoryActionListener;

    public SearchHistoryViewHelper(Activity activity, OnSearchHistoryActionListener onSearchHistoryActionListener) {
        this.activity = activity;
        this.onSearchHistoryActionListener = onSearchHistoryActionListener;
        // Runs the inflate, adapter setup and database reads synchronously, so the constructor
        // must be called where database access is allowed.
        onCreateView();
    }

    private void onCreateView() {
        historyView = View.inflate(activity, R.layout.fragment_search_history, null);
        initRecyclerView(historyView);
        // initRecyclerView must run first because getData fills historyAdapter, which it creates.
        getData();
    }

    private void initRecyclerView(View mainView) {
        recyclerView = mainView.findViewById(R.id.search_history_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        historyAdapter = new SearchHistoryAdapter(activity, new SearchHistoryAdapter.OnSearchHistoryAdapterListener() {

            @Override
            public void search(String key) {
                // The listener is optional; with null, taps on history keys do nothing.
                if (onSearchHistoryActionListener != null) {
                    onSearchHistoryActionListener.onHistoryClickSearch(key);
                }
            }

            @Override
            public void clearHistorySearchKey() {
                // The database rows are deleted before the adapter is cleared, so the on-screen
                // list and storage end up empty together.
                new SearchHistoryDaoHelper(activity).deleteAll();
                historyAdapter.clearHistory();
            }
        });
        recyclerView.setAdapter(historyAdapter);
    }

    private void getData() {
        ArrayList<TopSearchEntity> topSearchEntities = getTopSearchData();
        ArrayList<SearchHistoryEntity> historyEntities = getSearchHistoryData();
        historyAdapter.setData(topSearchEntities, historyEntities);
    }

    private ArrayList<SearchHistoryEntity> getSearchHistoryData() {
        // Passes 15 and 0 to the DAO; the helper does no further trimming or sorting of what comes
        // back.
        ArrayList<SearchHistoryEntity> historyEntities = new SearchHistoryDaoHelper(activity).getHistoryData(15, 0);
        return historyEntities;
    }

    private ArrayList<TopSearchEntity> getTopSearchData() {
        // The cast requires the DAO to return an ArrayList; any other List type would throw a
        // ClassCastException here.
        ArrayList<TopSearchEntity> topSearchEntities = (ArrayList<TopSearchEntity>) new TopSearchEntityDaoHelper(activity).getAllDataBySortId();
        return topSearchEntities;
    }

    public View getHistoryView() {
        return historyView;
    }
}
