/*
 * Sets up the friend list layout (list, letter side bar and its popup text) for a host that
 * supplies the header and the click handling through ViewCallback. The host calls createView,
 * passes the result to initView, and then changes content with refreshListView, deleteData and
 * updateSideBarData. Those three use the adapter and side bar created in initView, so they must
 * follow it; only clearData checks for that.
 */
package com.pelrano.ciq.ui.friend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendListAdapter;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.customviews.SideBar;

import java.util.ArrayList;
import java.util.List;

public class FriendListViewHelper {
    /**
     * The host returns null from getHeaderView for no header, and its onItemLongClick result
     * decides whether the long press is consumed.
     */
    public interface ViewCallback {
        View getHeaderView();
        void onListItemClickListener(AdapterView<?> parent, View view, int position, long id);
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    private SideBar sideBar;
    private TextView sideBarDialog;
    private ListView listView;
    private FriendListAdapter friendListAdapter;
    private Activity activity;
    private ViewCallback callback;

    public FriendListViewHelper(Activity activity, ViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public View createView(final ViewGroup container) {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_friend_list, container,false);
    }

    public void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        sideBarDialog = (TextView) view.findViewById(R.id.sidebarDialog);
        //================Head===============//
        friendListAdapter = new FriendListAdapter(activity);
        View headerView = callback.getHeaderView();
        // With no header, getHeaderViewsCount is 0, so the side bar's jump uses adapter positions
        // unchanged.
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(friendListAdapter);
        initSlideBar();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onListItemClickListener(parent, view, position, id);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return callback.onItemLongClick(parent, view, position, id);
            }
        });
    }

    private void initSlideBar() {
        sideBar.setTextView(sideBarDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendListAdapter.getPositionForSection(s);
                if (position != -1) {
                    // -1 means no entry has that letter; otherwise header rows are added, e.g.
                    // adapter position 2 with one header selects list row 3.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
    }

    /**
     * data must not be null and should already be sorted by sort letter, because the side bar
     * takes letters in the order they first appear; unsorted data gives an unsorted side bar.
     */
    public void refreshListView(List<FriendListEntity> data) {
        friendListAdapter.setData(data);
        List<String> sortIndexData = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            if (!sortIndexData.contains(data.get(i).getSortL())) {
                sortIndexData.add(data.get(i).getSortL());
            }
        }
        sideBar.setIndexChar(sortIndexData);
    }

    public void clearData() {
        if (friendListAdapter != null) {
            friendListAdapter.clear();
        }
    }

    /**
     * Removes the entry from the adapter by user id only; any stored copy is the caller's to
     * delete.
     */
    public void deleteData(FriendListEntity listEntity) {
        friendListAdapter.deleteById(listEntity.getUserId());
        friendListAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the distinct letters from what is left in the adapter after deletes; on an
     * exception the trace is printed and the side bar keeps its old letters.
     */
    public void updateSideBarData() {
        try {
            List<FriendListEntity> data = friendListAdapter.getAllData();
            List<String> sortIndexData = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++) {
                if (sortIndexData.contains(data.get(i).getSortL()) == false) {
                    sortIndexData.add(data.get(i).getSortL());
                }
            }
            sideBar.setIndexChar(sortIndexData);
            sideBar.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
