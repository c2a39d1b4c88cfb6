/*
 * Builds the history panel once. It inflates a RecyclerView and fills its adapter synchronously
 * from the local database with top-search entries and stored history rows. Taps on a key are
 * passed to the OnSearchHistoryActionListener. Clearing deletes every stored history row and then
 * empties the adapter's history. getData runs only from onCreateView, so keys saved while the
 * screen is open show up only after the helper is created again.
 */
package com.pelrano.ciq.ui.course.search;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.SearchHistoryAdapter;
import com.pelrano.ciq.db.daohelper.user.SearchHistoryDaoHelper;
import com.pelrano.ciq.db.daohelper.user.TopSearchEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;
import com.pelrano.ciq.db.entities.user.TopSearchEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryViewHelper {

    public RecyclerView recyclerView;
    public SearchHistoryAdapter historyAdapter;
    public View historyView;
    public Activity activity;
    public OnSearchHistoryActionListener onSearchHistoryActionListener;

    public SearchHistoryViewHelper(Activity activity, OnSearchHistoryActionListener searchActionListener) {
        this.activity = activity;
        this.onSearchHistoryActionListener = searchActionListener;
        // The view and its data are built inside the constructor, so the helper is usable as soon
        // as it exists.
        onCreateView();
    }

    public final void onCreateView() {
        historyView = View.inflate(activity, R.layout.fragment_search_history, null);
        // The adapter must exist before getData, which hands it the loaded lists.
        initRecyclerView(historyView);
        getData();
        syncTopSearchData();
    }

    public final void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.search_history_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new SearchHistoryAdapter(activity, new SearchHistoryAdapter.OnSearchHistoryAdapterListener() {
            @Override
            public void search(String searchKey) {
                // With no listener a tap on a key does nothing.
                if (onSearchHistoryActionListener != null) {
                    onSearchHistoryActionListener.onHistoryClickSearch(searchKey);
                }
            }

            @Override
            public void clearHistorySearchKey() {
                SearchHistoryDaoHelper daoHelper = new SearchHistoryDaoHelper(activity);
                // Rows are removed from the database first, so a rebuilt list stays empty too.
                daoHelper.deleteAll();
                historyAdapter.clearHistory();
            }
        });
        recyclerView.setAdapter(historyAdapter);
    }

    public final void getData() {
        ArrayList<TopSearchEntity> topSearchEntities = getTopSearchData();
        ArrayList<SearchHistoryEntity> searchHistoryEntities = getSearchHistoryData();
        historyAdapter.setData(topSearchEntities, searchHistoryEntities);
    }

    public final ArrayList<SearchHistoryEntity> getSearchHistoryData() {
        SearchHistoryDaoHelper daoHelper = new SearchHistoryDaoHelper(activity);
        ArrayList<SearchHistoryEntity> list = daoHelper.getHistoryData(15, 0);
        return list;
    }

    public final ArrayList<TopSearchEntity> getTopSearchData() {
        TopSearchEntityDaoHelper daoHelper = new TopSearchEntityDaoHelper(activity);
        // Entries come back in the order given by their sort id.
        List<TopSearchEntity> list = daoHelper.getAllDataBySortId();
        // The cast requires the DAO to return an ArrayList; any other List type throws
        // ClassCastException here.
        return (ArrayList<TopSearchEntity>) list;
    }

    public View getHistoryView() {
        return historyView;
    }

    public final void syncTopSearchData() {
    }
}
