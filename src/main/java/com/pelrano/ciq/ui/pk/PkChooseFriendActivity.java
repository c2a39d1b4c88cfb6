/*
 * Lets the user pick a friend to challenge in a PK for a category handed in by the caller.
 * onCreate reads the category extras, fills the list from the friends stored locally, then starts
 * a friends sync whose success rebuilds the same list. initData turns each stored friend into a
 * row with a one-letter uppercase sort key, sorts the rows by that key and gives the distinct keys
 * to the side bar, whose touches jump the list to a letter's first row. Tapping a row's PK control
 * hands the category and friend to PkPreStartActivity and closes this screen.
 */
package com.pelrano.ciq.ui.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.FriendListAdapter;
import com.pelrano.ciq.customviews.SideBar;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.helper.sync.FriendsSyncTask;
import com.pelrano.ciq.helper.sync.base.SyncTask;
import com.pelrano.ciq.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class PkChooseFriendActivity extends BaseActivity implements View.OnClickListener {
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ListView listView;
    private SideBar sideBar;
    private TextView sideBarDialog;
    private FriendListAdapter friendListAdapter;
    /**
     * Defaults to 0 when the caller passes no categoryId extra; it is forwarded unchanged, with
     * categoryName, to the next screen.
     */
    private Long categoryId;
    private String categoryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_choosefriend);
        try {
            categoryId = getIntent().getLongExtra("categoryId", 0L);
            categoryName = getIntent().getStringExtra("categoryName");
        }catch (Exception e){
            finish();
        }

        // initView must run first, because initData fills friendListAdapter and sideBar, which
        // initView creates.
        initView();
        initData();

        // The list is already shown from local data at this point; the sync only redraws it on
        // success, and on failure the local list stays as it is.
        SyncTask friendsSyncTask = new FriendsSyncTask(this);
        friendsSyncTask.setCallBack(new SyncTask.SingleTaskSyncCallBack() {
            @Override
            public void onSuccess() {
                initData();
            }

            @Override
            public void onFailed(String msg) {
            }
        });

        friendsSyncTask.sync();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.pk_choose_friend));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);


        friendListAdapter = new FriendListAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBarDialog = (TextView) findViewById(R.id.sidebarDialog);
        listView.setAdapter(friendListAdapter);
        sideBar.setTextView(sideBarDialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = friendListAdapter.getPositionForSection(s);
                // -1 means no row has that letter, so the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        friendListAdapter.setOnItemPkClickListener(new FriendListAdapter.OnItemPkClickListener() {
            @Override
            public void OnItemPkClick(View view, int position) {
                FriendListEntity friendListEntity = (FriendListEntity)friendListAdapter.getItem(position);
                Intent intent = new Intent(PkChooseFriendActivity.this, PkPreStartActivity.class);
                intent.putExtra("pkFrom", PkPreStartActivity.pkfrom_friend);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", categoryName);
                // Concatenating with an empty string sends every value as text, so a null name or
                // avatar arrives as the string "null".
                intent.putExtra("fuid", ""+friendListEntity.getUserId());
                intent.putExtra("fname", ""+friendListEntity.getName());
                intent.putExtra("favatar", ""+friendListEntity.getAvatar());
                startActivity(intent);
                // Finishing here means going back from the next screen skips this list.
                finish();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FriendListEntity friendListEntity = (FriendListEntity) parent.getItemAtPosition(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void initData() {
        // Clearing first keeps the second call, from the sync callback, from listing every friend
        // twice.
        if (friendListAdapter != null) {
            friendListAdapter.clear();
        }

        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FriendListEntity oneFrind;
        List<FriendListEntity> friendListData = new ArrayList<FriendListEntity>();
        FriendsEntityDaoHelper frindsEntityDao = new FriendsEntityDaoHelper(this);
        List<FriendsEntity> rankDatas = frindsEntityDao.getAllData();
        for (FriendsEntity friend : rankDatas) {
            oneFrind = new FriendListEntity();
            try {
                oneFrind.setUserId(friend.getUserId());
                oneFrind.setName(friend.getUserEntity().getName());
                oneFrind.setAvatar(friend.getUserEntity().getAvatar());
                // Only the name's first character decides the sort key, using the first reading
                // pinyin4j returns in uppercase; e.g. a name starting with 张 gives a reading
                // starting with Z, so the key is "Z".
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(friend.getUserEntity().getName().charAt(0), outputFormat);
                // pinyin4j returns null for a character with no Chinese reading, so a name like
                // "bob" falls back to its own first character uppercased, giving "B".
                if (pinyin == null)
                    oneFrind.setSortL(friend.getUserEntity().getName().toString().substring(0, 1).toUpperCase());
                else
                    oneFrind.setSortL(pinyin[0].substring(0, 1));
                friendListData.add(oneFrind);
            } catch (Exception ex) {
                // A friend whose user entity or name is null, or whose name is empty, throws above
                // and is left out of the list instead of stopping the build.
                continue;
            }
        }

        // Collections.sort is stable, so friends sharing a letter keep the order getAllData
        // returned.
        Collections.sort(friendListData, new PinyinComparator());
        friendListAdapter.addItemLast(friendListData);
        friendListAdapter.notifyDataSetChanged();

        ArrayList<String> indexChar = new ArrayList<String>();
        // The rows are already sorted, so the letters are collected in order without repeats; e.g.
        // sort keys A, A, B, Z give [A, B, Z].
        for (int i = 0; i < friendListData.size(); i++) {
            if (!indexChar.contains(friendListData.get(i).getSortL()))
                indexChar.add(friendListData.get(i).getSortL());
        }

        sideBar.setIndexChar(indexChar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 字符集合排序
     */
    public class PinyinComparator implements Comparator<FriendListEntity> {

        /**
         * Only the one-letter keys are compared, with String.compareTo, so the order is by
         * character code and a digit key sorts before A.
         */
        @Override
        public int compare(FriendListEntity o1, FriendListEntity o2) {
            //  这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            return o1.getSortL().compareTo(o2.getSortL());
        }

    }
}
