/*
 * Shows a checkable list of users, sorted by the first letter of their pinyin, and acts on the
 * picked users in one of several modes chosen by intent extras. The modes are removing group
 * members, adding members, admins or gagged users to a group, opening CreateGroupActivity, or
 * starting a one-to-one Rong chat. onCreate reads the extras into fields, initView wires the views
 * and the finish button, the title and mode are then picked, and initData fills the adapter from a
 * passed member list or from the local friends database. The finish button copies the adapter's
 * checked ids into checkedList, and the request callbacks later return that list to the caller
 * with setResult.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FriendListEntity;
import com.pelrano.ciq.customviews.SideBar;
import com.pelrano.ciq.db.daohelper.user.FriendsEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.FriendsEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.sdk.im.adapter.SelectFriendListAdapter;
import com.pelrano.ciq.sdk.im.entity.SelectFriendEntity;
import com.pelrano.ciq.sdk.im.entity.UserEntityWithRole;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import org.json.JSONObject;

public class SelectFriendsActivity extends BaseActivity {

    private TextView headTitle = null;
    private ImageView headLeft = null;
    private TextView headRight = null;
    private FrameLayout frameLayoutContent = null;
    private FrameLayout frameLayoutEmptyView = null;
    private SelectFriendListAdapter selectFriendListAdapter = null;
    private ListView listView = null;
    private SideBar sideBar = null;
    private TextView sideBarDialog = null;
    /**
     * Ids checked when the finish button was pressed; assigned in that click handler and read
     * later by the success callbacks, which put it into the result intent.
     */
    public ArrayList<String> checkedList = null;
    /**
     * Each of these four lists is null unless the matching intent extra was passed, and which one
     * is non-null decides the screen's mode both here and in initData.
     */
    private List<UserEntityWithRole> addGroupMemberList = null;
    private List<UserEntityWithRole> addGroupAdminList = null;
    private List<UserEntityWithRole> addGroupStopWordsList = null;
    private List<UserEntityWithRole> deleteGroupMemberList = null;
    /**
     * Set only when no member list was passed and role is neither 1 nor 2; it makes a tap clear
     * every other check, so at most one friend is selected.
     */
    private boolean isStartPrivateChat;
    private String groupId;
    private boolean isConversationActivityStartDiscussion = false;
    private boolean isConversationActivityStartPrivate = false;
    private String conversationStartType = "null";
    private String conversationStartId;
    /**
     * Values 1 and 2 unlock the group-management paths (removing members, creating a group); any
     * other value, including the default 0, leads to private chat when no list is passed.
     */
    private int role = 0;

    private ArrayList<String> discListMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_friends_layout);
        role = getIntent().getIntExtra("role", 0);
        isConversationActivityStartDiscussion = getIntent().getBooleanExtra("CONVERSATION_DISCUSSION", false);
        isConversationActivityStartPrivate = getIntent().getBooleanExtra("CONVERSATION_PRIVATE", false);
        // These unchecked casts yield null when the extra is absent, and that null is what the
        // mode checks below rely on.
        addGroupMemberList = (List<UserEntityWithRole>) getIntent().getSerializableExtra("AddGroupMember");
        addGroupAdminList = (List<UserEntityWithRole>) getIntent().getSerializableExtra("AddGroupAdmin");
        addGroupStopWordsList = (List<UserEntityWithRole>) getIntent().getSerializableExtra("AddGroupStopWords");
        groupId = getIntent().getStringExtra("GroupId");
        deleteGroupMemberList = (List<UserEntityWithRole>) getIntent().getSerializableExtra("DeleteGroupMember");
        // Must run before the title is set below, because headTitle is only assigned inside
        // initView.
        initView();
        // The delete list only counts when role is 1 or 2 here; without that role, a passed delete
        // list falls through to the add checks and finally to the plain selection titles.
        if ((role == 1 || role == 2) && deleteGroupMemberList != null) {
            headTitle.setText(getResources().getString(R.string.remove_group_member));
        } else {
            if (addGroupMemberList != null) {
                headTitle.setText(getResources().getString(R.string.add_group_member));
            } else if (addGroupAdminList != null) {
                headTitle.setText(getResources().getString(R.string.add_group_admin));
            } else if (addGroupStopWordsList != null) {
                headTitle.setText(getResources().getString(R.string.add_group_stopwords));
            } else {
                if (role == 1 || role == 2) {
                    headTitle.setText(getResources().getString(R.string.select_group_member));
                    // Asynchronous; initData still loads the friend list meanwhile, and the
                    // callback closes the screen if the server refuses or the request fails.
                    checkCreateGroupAuth();
                } else {
                    headTitle.setText(getResources().getString(R.string.select_friend_title));
                    isStartPrivateChat = true;
                }

            }
        }
        // Runs after the mode is chosen so the list matches it; initData also reads the member
        // lists directly to pick its data source.
        initData();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        // Only a default; onCreate replaces it once the mode is known.
        headTitle.setText(getResources().getString(R.string.select_friend_title));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRight = (TextView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setText(getResources().getString(R.string.select_friend_finish));
        headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so later check changes are included; the add, remove and
                // create-group modes require at least one id, and private chat requires exactly
                // one.
                checkedList = selectFriendListAdapter.getCheckedList();
                if (addGroupMemberList != null) {
                    if (checkedList.size() > 0) {
                        // A fresh copy is sent to the request, while checkedList itself is kept
                        // for the result intent built on success.
                        ArrayList<String> selectUidList = new ArrayList<>();
                        for (String uid : checkedList) {
                            selectUidList.add(uid);
                        }
                        addGroupMember(selectUidList);
                    } else {
                        PageUtil.DisplayToast(getResources().getString(R.string.atleast_choose_one));
                    }
                } else if (addGroupAdminList != null) {
                    if (checkedList.size() > 0) {
                        ArrayList<String> selectUidList = new ArrayList<>();
                        for (String uid : checkedList) {
                            selectUidList.add(uid);
                        }
                        addGroupAdmin(selectUidList);
                    } else {
                        PageUtil.DisplayToast(getResources().getString(R.string.atleast_choose_one));
                    }
                } else if (addGroupStopWordsList != null) {
                    if (checkedList.size() > 0) {
                        ArrayList<String> selectUidList = new ArrayList<>();
                        for (String uid : checkedList) {
                            selectUidList.add(uid);
                        }
                        addGroupSetWords(selectUidList);
                    } else {
                        PageUtil.DisplayToast(getResources().getString(R.string.atleast_choose_one));
                    }
                } else if ((role == 1 || role == 2) && deleteGroupMemberList != null) {
                    if (checkedList.size() > 0) {
                        ArrayList<String> selectUidList = new ArrayList<>();
                        for (String uid : checkedList) {
                            selectUidList.add(uid);
                        }
                        deleteGroupMember(selectUidList);
                    } else {
                        PageUtil.DisplayToast(getResources().getString(R.string.atleast_choose_one));
                    }
                } else {
                    // Role 1 or 2 with no list passed means creating a group; the checked ids go
                    // on to CreateGroupActivity and this screen closes.
                    if (role == 1 || role == 2) {
                        if (checkedList.size() > 0) {
                            Intent intent = new Intent(SelectFriendsActivity.this, CreateGroupActivity.class);
                            intent.putStringArrayListExtra("GroupMember", checkedList);
                            startActivity(intent);
                            finish();
                        } else {
                            PageUtil.DisplayToast(getString(R.string.least_one_friend));
                        }
                    } else {
                        // Private chat needs exactly one id; for example, two checked rows show
                        // the same toast as none.
                        if (checkedList.size() == 1) {
                            String userId = checkedList.get(0);
                            FriendsEntityDaoHelper helper = new FriendsEntityDaoHelper(SelectFriendsActivity.this);
                            // The checked id is parsed as a long to look up that friend in the
                            // local database, and the stored name becomes the chat title passed to
                            // RongIM.
                            String targetName = helper.getDataById(Long.parseLong(userId)).getUserEntity().getName();
                            RongIM.getInstance().startPrivateChat(SelectFriendsActivity.this,userId,targetName);
                        } else {
                            PageUtil.DisplayToast(getString(R.string.least_one_friend));
                        }
                    }
                }
            }
        });
        frameLayoutContent = (FrameLayout) findViewById(R.id.content);
        frameLayoutEmptyView = (FrameLayout) findViewById(R.id.emptyview);
        frameLayoutContent.setVisibility(View.VISIBLE);
        frameLayoutEmptyView.setVisibility(View.GONE);

        selectFriendListAdapter = new SelectFriendListAdapter(this);
        selectFriendListAdapter.setOnItemPkClickListener(new SelectFriendListAdapter.OnItemCheckedClickListener() {
            @Override
            public void OnCheck(View v, int position) {
                // Clearing every check before checking the tapped row gives radio-button behaviour
                // in private-chat mode.
                if (isStartPrivateChat) {
                    selectFriendListAdapter.clearAllChecked();
                    selectFriendListAdapter.setSingleChecked(position);
                    selectFriendListAdapter.notifyDataSetChanged();
                } else {
                    // In the other modes each tap calls setSingleChecked without clearing the
                    // rest, so several rows can stay checked at once.
                    FriendListEntity entity = (SelectFriendEntity) selectFriendListAdapter.getItem(position);
                    // the user passed in as "hasUid" cannot be unchecked
                    if (getIntent().hasExtra("hasUid") && (getIntent().getStringExtra("hasUid").equals("" + entity.getUserId()))) {
                    } else {
                        // Reached for every row except the one whose id equals the "hasUid" extra;
                        // that row keeps the checked state initData gave it.
                        selectFriendListAdapter.setSingleChecked(position);
                        selectFriendListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        listView = (ListView) findViewById(R.id.listview);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBarDialog = (TextView) findViewById(R.id.sidebarDialog);

        listView.setAdapter(selectFriendListAdapter);
        sideBar.setTextView(sideBarDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A result of -1 means no row carries that letter, so the list is not scrolled.
                int position = selectFriendListAdapter.getPositionForSection(s);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        // Returning true consumes the long press, so it does not also count as a normal click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FriendListEntity entity = (FriendListEntity) parent.getItemAtPosition(position);

                return true;
            }
        });
    }

    /**
     * Asks the server whether the current user may create a group; a failed request or a false
     * "auth" value shows a toast and closes the screen.
     */
    private void checkCreateGroupAuth() {
        IMHttpApi.checkCreateGroupAuth(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                PageUtil.DisplayToast(errorMessage);
                finish();
            }

            @Override
            public void onSuccess(final Object result) {
                // The JSON check and the toast are posted to mainHandler so that they run on the
                // main thread.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onSuccess casts its result to JSONObject, matching the Data that
                            // onPreSuccess returns. If "auth" is true nothing happens and the
                            // screen stays open; a missing key throws and is caught, which also
                            // leaves it open.
                            if (((JSONObject) result).getBoolean("auth")) {

                            } else {
                                //没有创建讨论组的权利
                                PageUtil.DisplayToast(getResources().getString(R.string.no_permision_to_groupchat));
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return httpResult.Data;
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }


    /**
     * Rebuilds the adapter's rows. The first non-empty list among delete, admin and gag is used;
     * otherwise every friend in the local database is loaded, minus those already in
     * addGroupMemberList. The rows are then sorted by letter and the sidebar index is built from
     * them.
     */
    private void initData() {
        if (selectFriendListAdapter != null) {
            // Clears the old rows so a second call does not duplicate entries.
            selectFriendListAdapter.clear();
        }

        // Uppercase pinyin output lets the first letter of a Chinese name match the uppercased
        // Latin letters used for other names.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

        List<FriendListEntity> friendList = new ArrayList<FriendListEntity>();

        if (deleteGroupMemberList != null && deleteGroupMemberList.size() > 0) {
            for (int i = 0; i < deleteGroupMemberList.size(); i++) {
                // The signed-in user is skipped; the uid is turned into a string because member
                // ids here are strings.
                if (deleteGroupMemberList.get(i).getUserId().equals("" + UserHelper.getCurrentUid(SelectFriendsActivity.this))) {
                    continue;
                }
                FriendListEntity entity = new SelectFriendEntity();
                try {
                    // A non-numeric id throws, and the catch below skips just that member.
                    entity.setUserId(Long.parseLong(deleteGroupMemberList.get(i).getUserId()));
                    entity.setName(deleteGroupMemberList.get(i).getName());
                    // With no portrait a default avatar is generated from the member's name and
                    // id.
                    if (deleteGroupMemberList.get(i).getPortraitUri() == null) {
                        entity.setAvatar(RongGenerate.generateDefaultAvatar(deleteGroupMemberList.get(i).getName(), deleteGroupMemberList.get(i).getUserId()));
                    } else {
                        entity.setAvatar(deleteGroupMemberList.get(i).getPortraitUri().toString());
                    }
                    // The pinyin lookup returns null for a character with no Hanyu reading. For
                    // "Bob" that gives null and a sort letter of "B"; for a Chinese first
                    // character the first reading, for example "ZHANG", gives "Z". An empty name
                    // makes charAt throw, and that member is skipped.
                    String[] sortKeys = PinyinHelper.toHanyuPinyinStringArray(deleteGroupMemberList.get(i).getName().charAt(0), format);
                    if (sortKeys == null) {
                        entity.setSortL(deleteGroupMemberList.get(i).getName().toString().substring(0, 1).toUpperCase());
                    } else {
                        entity.setSortL(sortKeys[0].substring(0, 1));
                    }
                    friendList.add(entity);
                } catch (Exception e) {
                    continue;
                }
            }
        } else if(addGroupAdminList != null && addGroupAdminList.size() > 0) {

            for (int i = 0; i < addGroupAdminList.size(); i++) {
                if (addGroupAdminList.get(i).getUserId().equals("" + UserHelper.getCurrentUid(SelectFriendsActivity.this))) {
                    continue;
                }
                // Members with role 1 or 2 are left out when picking new admins, the same values
                // that grant management rights on this screen.
                if (addGroupAdminList.get(i).getRole() == 1 || addGroupAdminList.get(i).getRole() == 2) {
                    continue;
                }
                FriendListEntity entity = new SelectFriendEntity();

                try {
                    entity.setUserId(Long.parseLong(addGroupAdminList.get(i).getUserId()));
                    entity.setName(addGroupAdminList.get(i).getName());
                    if (addGroupAdminList.get(i).getPortraitUri() == null) {
                        entity.setAvatar(RongGenerate.generateDefaultAvatar(addGroupAdminList.get(i).getName(), addGroupAdminList.get(i).getUserId()));
                    } else {
                        entity.setAvatar(addGroupAdminList.get(i).getPortraitUri().toString());
                    }

                    String[] sortKeys = PinyinHelper.toHanyuPinyinStringArray(addGroupAdminList.get(i).getName().charAt(0), format);
                    if (sortKeys == null) {
                        entity.setSortL(addGroupAdminList.get(i).getName().toString().substring(0, 1).toUpperCase());
                    } else {
                        entity.setSortL(sortKeys[0].substring(0, 1));
                    }

                    friendList.add(entity);
                } catch (Exception e) {
                    continue;
                }
            }
        } else if (addGroupStopWordsList != null && addGroupStopWordsList.size() > 0) {
            for (int i = 0; i < addGroupStopWordsList.size(); i++) {
                if (addGroupStopWordsList.get(i).getUserId().equals("" + UserHelper.getCurrentUid(SelectFriendsActivity.this))) {
                    continue;
                }
                // Users with role 1 or 2 cannot be picked for gagging either.
                if (addGroupStopWordsList.get(i).getRole() == 1 || addGroupStopWordsList.get(i).getRole() == 2) {
                    continue;
                }
                // Members whose isGag is already 1 are left out of the gag list.
                if (addGroupStopWordsList.get(i).getIsGag() == 1) {
                    continue;
                }
                FriendListEntity entity = new SelectFriendEntity();

                try {
                    entity.setUserId(Long.parseLong(addGroupStopWordsList.get(i).getUserId()));
                    entity.setName(addGroupStopWordsList.get(i).getName());
                    if (addGroupStopWordsList.get(i).getPortraitUri() == null) {
                        entity.setAvatar(RongGenerate.generateDefaultAvatar(addGroupStopWordsList.get(i).getName(), addGroupStopWordsList.get(i).getUserId()));
                    } else {
                        entity.setAvatar(addGroupStopWordsList.get(i).getPortraitUri().toString());
                    }
                    String[] sortKeys = PinyinHelper.toHanyuPinyinStringArray(addGroupStopWordsList.get(i).getName().charAt(0), format);
                    if (sortKeys == null) {
                        entity.setSortL(addGroupStopWordsList.get(i).getName().toString().substring(0, 1).toUpperCase());
                    } else {
                        entity.setSortL(sortKeys[0].substring(0, 1));
                    }
                    friendList.add(entity);
                } catch (Exception e) {
                    continue;
                }
            }
        } else {
            // This database branch serves add-member, create-group and private-chat modes alike;
            // in add-member mode the friends already in the group are filtered out.
            FriendsEntityDaoHelper helper = new FriendsEntityDaoHelper(this);
            List<FriendsEntity> data = helper.getAllData();
            for (FriendsEntity userEntity : data) {
                SelectFriendEntity entity = new SelectFriendEntity();
                // A friend whose id equals the "hasUid" extra starts checked, and the OnCheck
                // handler keeps it from being toggled.
                if (getIntent().hasExtra("hasUid") && getIntent().getStringExtra("hasUid").equals("" + userEntity.getUserId())) {
                    entity.setChecked(true);
                }
                boolean isExist = false;

                //如果群中已经存在该用户,则找出潜质好友并不列出显示
                if (addGroupMemberList != null && addGroupMemberList.size() > 0) {
                    // Linear scan of the member list for each friend; the loop does not stop at
                    // the first match, but the result is the same.
                    for (int i = 0; i < addGroupMemberList.size(); i++) {
                        if (("" + userEntity.getUserId()).equals(addGroupMemberList.get(i).getUserId())) {
                            isExist = true;
                        }
                    }
                }

                if (isExist) {
                    continue;
                } else {
                    try {
                        entity.setUserId(userEntity.getUserId());
                        entity.setName(userEntity.getUserEntity().getName());
                        entity.setAvatar(userEntity.getUserEntity().getAvatar());

                        String headerString = userEntity.getUserEntity().getName();
                        String[] sortKeys = PinyinHelper.toHanyuPinyinStringArray(headerString.charAt(0), format);
                        if (sortKeys == null) {
                            entity.setSortL(userEntity.getUserEntity().getName().toString().substring(0, 1).toUpperCase());
                        } else {
                            entity.setSortL(sortKeys[0].substring(0, 1));
                        }
                        friendList.add(entity);
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        }

        // Only the single sort letter is compared, and Collections.sort is stable, so rows with
        // the same letter keep their input order.
        Collections.sort(friendList, new PinyinComparator());

        // The raw List cast hands the entity list to the adapter, which takes its own item type.
        selectFriendListAdapter.addItemLast((List) friendList);
        selectFriendListAdapter.notifyDataSetChanged();


        // Distinct letters are collected in sorted order. For example, rows A, A, C, D produce the
        // sidebar index A, C, D, so letters with no rows never appear.
        ArrayList<String> listIndexChar = new ArrayList<String>();
        for (int i = 0; i < friendList.size(); i++) {
            if (!listIndexChar.contains(friendList.get(i).getSortL())) {
                listIndexChar.add(friendList.get(i).getSortL());
            }
        }

        sideBar.setIndexChar(listIndexChar);

        // An empty result, such as a group whose only member is the current user, hides the list
        // and sidebar and shows the empty view instead.
        if (selectFriendListAdapter.getCount() > 0) {
            frameLayoutContent.setVisibility(View.VISIBLE);
            frameLayoutEmptyView.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            frameLayoutContent.setVisibility(View.GONE);
            frameLayoutEmptyView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
        }

    }

    /**
     * Orders rows by their one-letter sort key using String.compareTo, so digits come before A to
     * Z, and uppercased non-pinyin characters outside ASCII come after them.
     */
    public class PinyinComparator implements Comparator<FriendListEntity> {
        @Override
        public int compare(FriendListEntity o1, FriendListEntity o2) {
            return o1.getSortL().compareTo(o2.getSortL());
        }
    }

    /**
     * Sends the checked ids to add them to groupId. On success the response message is shown as a
     * toast, and "isDirect" decides whether a result is returned: 1 sets result 101 with the ids
     * under "newAddMember", while any other value just closes the screen. A failure shows a toast
     * and keeps the screen open so the user can retry.
     */
    private void addGroupMember(ArrayList<String> list) {
        IMHttpApi.addGroupMember(SelectFriendsActivity.this, groupId, list, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                PageUtil.DisplayToast(errorMessage);
            }

            @Override
            public void onSuccess(final Object result) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // onPreSuccess below returns the whole HttpResult, so both Data and
                            // Message are available here; a missing "isDirect" throws and is
                            // caught, and the screen stays open.
                            JSONObject json = ((HttpResult) result).Data;
                            String resultMsg = ((HttpResult) result).Message;
                            PageUtil.DisplayToast(resultMsg);
                            int isDirect = json.getInt("isDirect");
                            if (isDirect == 1) {
                                Intent i = new Intent();
                                i.putStringArrayListExtra("newAddMember", checkedList);
                                setResult(101, i);
                                finish();
                            } else {
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // The whole HttpResult is passed on because onSuccess needs both its Data and its
                // Message fields.
                return httpResult;
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });

    }

    /**
     * Removes the checked ids from groupId. On success it returns result code 102 and closes; the
     * removed ids go back under the extra name "newAddMember", the same key the add path uses.
     */
    private void deleteGroupMember(ArrayList<String> list) {
        IMHttpApi.delGroupMember(SelectFriendsActivity.this, groupId, list, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                PageUtil.DisplayToast(errorMessage);
            }

            @Override
            public void onSuccess(final Object result) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent();
                        i.putStringArrayListExtra("newAddMember", checkedList);
                        setResult(102, i);
                        PageUtil.DisplayToast(getString(R.string.remove_successful));
                        finish();
                    }
                });
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // Nothing from the response body is needed, since success alone triggers the
                // result and the close.
                return null;
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Makes the checked ids admins of groupId. On success it returns result 101 with the ids under
     * "newAddAdmin" and closes; unlike the member calls, it calls setResult and finish directly
     * rather than posting them through mainHandler.
     */
    private void addGroupAdmin(ArrayList<String> list) {
        IMHttpApi.addAdmin(SelectFriendsActivity.this, groupId, list, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                PageUtil.DisplayToast(errorMessage);
            }

            @Override
            public void onSuccess(final Object result) {
                Intent i = new Intent();
                i.putStringArrayListExtra("newAddAdmin", checkedList);
                setResult(101, i);
                PageUtil.DisplayToast(getString(R.string.add_successful));
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return null;
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * Gags the checked ids in groupId. On success it returns result 101 with the ids under
     * "newAddStopwords" and closes, again without posting through mainHandler; a failure only
     * shows the error toast.
     */
    private void addGroupSetWords(ArrayList<String> list) {
        IMHttpApi.addGag(SelectFriendsActivity.this, groupId, list, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                PageUtil.DisplayToast(errorMessage);
            }

            @Override
            public void onSuccess(final Object result) {
                Intent i = new Intent();
                i.putStringArrayListExtra("newAddStopwords", checkedList);
                setResult(101, i);
                PageUtil.DisplayToast(getString(R.string.add_successful));
                finish();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return null;
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

}
