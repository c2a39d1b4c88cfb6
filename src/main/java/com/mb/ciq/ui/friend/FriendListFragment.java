/*
 * Lists the user's friends from the local database, sorted by the uppercase first letter of each
 * name (the pinyin initial for Chinese characters), with a side letter bar for jumping to a
 * letter. onCreateView builds the list from the database once, then starts FriendsSyncTask and
 * rebuilds the list when the sync succeeds. A header row opens the new-friend screen and clears
 * its red-point count. Tapping a friend opens FriendChatActivity, the PK button opens
 * PkChooseKindsActivity, and a long press asks to delete the friend, first on the server and then
 * locally. onResume rebuilds the list when FriendActivity has set isNeedRefreshFrinedList to 1,
 * and updates the header red point.
 */
package com.mb.ciq.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.FriendListAdapter;
import com.mb.ciq.customviews.SideBar;
import com.mb.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.mb.ciq.db.entities.user.FriendsEntity;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.FriendListEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.sync.FriendsSyncTask;
import com.mb.ciq.sync.base.SyncTask;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.pk.PkChooseKindsActivity;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * 好友列表
 */
public class FriendListFragment extends Fragment {
    /**
     * 好友列表Adapter
     */
    private FriendListAdapter friendListAdapter;
    /**
     * The list carries a header view, so ListView positions run one ahead of adapter positions;
     * the item click and long-press handlers use parent.getItemAtPosition, which takes the header
     * into account.
     */
    private ListView listView;

    /**
     * The side bar shows the letters passed to setIndexChar; sideBarDialog is handed to it through
     * setTextView.
     */
    private SideBar sideBar;
    private TextView sideBarDialog;

    /**
     * Red point in the header row, visible while the "new_friend" count is above 0.
     */
    private ImageView redPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_list, container, false);

        // initView must come first, because initData fills friendListAdapter and sideBar, which
        // initView creates.
        initView(v);
        initData();

        //同步好友
        SyncTask friendsSyncTask = new FriendsSyncTask(getActivity());
        // After a successful sync the list is rebuilt from the database; a failed sync keeps the
        // data already shown.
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

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View v) {
        friendListAdapter = new FriendListAdapter(getActivity());
        listView = (ListView) v.findViewById(R.id.listview);
        sideBar = (SideBar) v.findViewById(R.id.sidebar);
        sideBarDialog = (TextView) v.findViewById(R.id.sidebarDialog);

        View listHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_friend_list_head, null);
        redPoint = (ImageView) listHeadView.findViewById(R.id.red_point);
        listView.addHeaderView(listHeadView);

        listView.setAdapter(friendListAdapter);

        listHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the new-friend count and subtracts it from the FRIEND menu's total, never
                // going below 0; for example, a menu total of 5 with 3 new friends leaves 2, and a
                // total of 2 with 3 leaves 0.
                int pointNum = PushHelper.getSpecialRedPointNum(getActivity(), "new_friend".toLowerCase());
                PushHelper.clearSpecialRedPointNum(getActivity(), "new_friend".toLowerCase());
                MenuEntity friendMenuEntity = PushHelper.getMenuEntityByKey(getActivity(), "friend".toUpperCase());
                // If there is no FRIEND menu entry, only the new-friend count is cleared.
                if (friendMenuEntity != null) {
                    int delta = friendMenuEntity.getRedPointNum() - pointNum;
                    LogUtil.i("friend", "delta is " + delta);

                    if (delta <= 0) {
                        delta = 0;
                    }

                    friendMenuEntity.setRedPointNum(delta);
                    PushHelper.setMenuRedPointNum(getActivity(), friendMenuEntity);

                }

                Intent intent = new Intent(getActivity(), FriendNewFriendActivity.class);
                startActivity(intent);
            }
        });

        sideBar.setTextView(sideBarDialog);

        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = friendListAdapter.getPositionForSection(s);
                // -1 means no friend has that letter, so the list does not move.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
        //pk点击事件监听
        friendListAdapter.setOnItemPkClickListener(new FriendListAdapter.OnItemPkClickListener() {
            @Override
            public void OnItemPkClick(View view, int position) {
                //获取当前的好友
                FriendListEntity friendListEntity = (FriendListEntity) friendListAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), PkChooseKindsActivity.class);
                // Id, name and avatar are passed as strings built by concatenation, so a null name
                // or avatar arrives as the text "null"; pkFrom is set to 1.
                intent.putExtra("fuid", "" + friendListEntity.getUserId());
                intent.putExtra("fname", "" + friendListEntity.getName());
                intent.putExtra("favatar", "" + friendListEntity.getAvatar());
                intent.putExtra("pkFrom", 1);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendListEntity friendListEntity = (FriendListEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), FriendChatActivity.class);
                // FriendChatActivity reads these "name" and "uid" extras; uid must be numeric,
                // because the chat parses it with Long.valueOf.
                intent.putExtra("name", friendListEntity.getName());
                intent.putExtra("uid", "" + friendListEntity.getUserId());
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Final so the dialog and HTTP callbacks can use the pressed friend after this
                // method has returned.
                final FriendListEntity friendListEntity = (FriendListEntity) parent.getItemAtPosition(position);

                MyConfirmDialog myConfirmDialog = new MyConfirmDialog(getActivity(),
                        "删除好友",
                        "你确定要删除" + friendListEntity.getName() + "吗?",
                        "确定",
                        "取消", new MyConfirmDialog.ConfirmDialogCallBack() {
                    @Override
                    public void confirm() {
                        FriendsHelper.deleteFriend(getActivity(), String.valueOf(friendListEntity
                                .getUserId()), new IHttpRequestCallback() {
                            @Override
                            public void onStart() {
                                ((BaseActivity) getActivity()).showCommonProgressDialog(true);
                            }

                            @Override
                            public void onSuccess(Object entity) {
                                //删除本地
                                FriendsEntityDaoHelper friendsEntityDaoHelper = new FriendsEntityDaoHelper(getActivity());
                                friendsEntityDaoHelper.deleteData(friendListEntity.getUserId());
                                friendListAdapter.deleteById(friendListEntity.getUserId());
                                friendListAdapter.notifyDataSetChanged();
                                //右侧字母

                                try {
                                    List<FriendListEntity> friendListEntityList = friendListAdapter.getAllData();
                                    ArrayList<String> indexChar = new ArrayList<>();
                                    for (int i = 0; i < friendListEntityList.size(); i++) {
                                        if (!indexChar.contains(friendListEntityList.get(i).getSortL())) {
                                            indexChar.add(friendListEntityList.get(i).getSortL());
                                        }
                                    }
                                    sideBar.setIndexChar(indexChar);
                                    sideBar.invalidate();
                                } catch (Exception e) {

                                }

                            }

                            @Override
                            public void onFailure(int status, String msg) {
                                PageUtil.DisplayToast(msg);
                            }

                            @Override
                            public void onFinish() {
                                ((BaseActivity) getActivity()).dismissCommonProgressDialog();
                            }

                            @Override
                            public Object onPreSuccess(HttpResult result) {
                                // Returning null means onSuccess receives null; it relies only on
                                // the captured friendListEntity.
                                return null;
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
                myConfirmDialog.show();
                // Returning true consumes the long press.
                return true;
            }

        });
    }


    /**
     * A-Z排序比较器
     */
    public class PinyinComparator implements Comparator<FriendListEntity> {

        /**
         * Compares only the sort letter; Collections.sort is stable, so friends under the same
         * letter keep their database order.
         */
        @Override
        public int compare(FriendListEntity o1, FriendListEntity o2) {
            //字符串按照字典顺序比较
            return o1.getSortL().compareTo(o2.getSortL());
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (friendListAdapter != null) {
            friendListAdapter.clear();
        }

        // Uppercase output makes pinyin initials match the uppercased first characters of names
        // that are not Chinese.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

        List<FriendListEntity> friendListData = new ArrayList<FriendListEntity>();
        FriendsEntityDaoHelper friendsEntityDaoHelper = new FriendsEntityDaoHelper(getActivity());
        List<FriendsEntity> allData = (List<FriendsEntity>) friendsEntityDaoHelper.getAllData();
        for (FriendsEntity friendsEntity : allData) {
            FriendListEntity oneFrind = new FriendListEntity();
            //保存数据
            try {
                // A record that throws, such as one with no user entity or an empty name, is
                // logged and left out, so one bad record does not stop the rest of the list.
                oneFrind.setUserId(friendsEntity.getUserId());
                oneFrind.setName(friendsEntity.getUserEntity().getName());
                oneFrind.setAvatar(friendsEntity.getUserEntity().getAvatar());

                //排序
                String[] pin = PinyinHelper.toHanyuPinyinStringArray(friendsEntity.getUserEntity().getName().charAt(0), format);
                // toHanyuPinyinStringArray gives null for a character that is not a Chinese
                // character, so the raw first character is uppercased instead, e.g. "li" gives
                // "L"; otherwise the first letter of the first pinyin reading is used.
                if (pin == null) {
                    oneFrind.setSortL(friendsEntity.getUserEntity().getName().toString().substring(0, 1).toUpperCase());
                } else {
                    oneFrind.setSortL(pin[0].substring(0, 1));
                }
                friendListData.add(oneFrind);
            } catch (Exception e) {
                LogUtil.i("friend", "skipped friend " + friendsEntity.getUserId() + ": " + e);

            }
        }
        //根据a-Z进行排序源数据  用来去确定右侧显示也的A-Z
        Collections.sort(friendListData, new PinyinComparator());
        // The rows are appended to an adapter that was cleared at the start of this method, so
        // repeated calls do not duplicate them.
        friendListAdapter.addItemLast(friendListData);
        friendListAdapter.notifyDataSetChanged();

        // Collects the distinct letters in sorted order; for example, sort letters A, A, C, L give
        // [A, C, L].
        ArrayList<String> indexChar = new ArrayList<>();
        for (int i = 0; i < friendListData.size(); i++) {
            if (!indexChar.contains(friendListData.get(i).getSortL())) {
                indexChar.add(friendListData.get(i).getSortL());
            }
        }
        sideBar.setIndexChar(indexChar);
    }

    /**
     * Public so other code can refresh the header dot; it runs the same check as onResume.
     */
    public void showRedPoint() {
        if (PushHelper.getSpecialRedPointNum(getActivity(), "new_friend") > 0) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is read only while FriendActivity.instance is set, and it is reset to 0 after
        // one rebuild, so one request causes one reload.
        if (FriendActivity.instance != null && FriendActivity.isNeedRefreshFrinedList == 1) {
            if (friendListAdapter != null) {
                friendListAdapter.clear();
            }
            initData();
            FriendActivity.isNeedRefreshFrinedList = 0;
        }

        if (PushHelper.getSpecialRedPointNum(getActivity(), "new_friend") > 0) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }

    }
}
