/*
 * Shows a group's members in a letter-indexed list, in one of two modes picked by whether the
 * caller passed a "GroupMember" list. Without that list, the members are fetched from the server,
 * and tapping one mentions them through RongMentionManager and closes the screen. With it, the
 * passed list is shown at once, and tapping a member opens their user center page. initData turns
 * each member into a TotalGroupMemberEntity with a sort letter, sorts by that letter, fills the
 * adapter and gives the distinct letters to the SideBar. Once a list is loaded, the back button
 * returns the adapter's rows with result code 500.
 */
package com.pelrano.ciq.sdk.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.SideBar;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.sdk.im.adapter.TotalGroupMemberAdapter;
import com.pelrano.ciq.sdk.im.entity.TotalGroupMemberEntity;
import com.pelrano.ciq.sdk.im.entity.UserEntityWithRole;
import com.pelrano.ciq.sdk.im.util.RongGenerate;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.IMHttpApi;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class TotalGroupMember extends BaseActivity{

    private TextView headTitle = null;
    private ImageView headLeft = null;

    private SideBar sideBar;
    private TextView sideBarDialog;
    private ListView listView;
    /**
     * Members being shown. It is null until the intent extra or the server response supplies it,
     * and the back button uses that null to decide whether there is anything to return.
     */
    private List<UserEntityWithRole> groupMemberList;
    private TotalGroupMemberAdapter totalGroupMemberAdapter;
    private String groupId;

    private int role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_friends_layout);

        role = getIntent().getIntExtra("role", 0);
        groupId = getIntent().getStringExtra("GroupId");
        // A missing extra leaves this null, which selects the fetch mode below.
        groupMemberList = (List<UserEntityWithRole>) getIntent().getSerializableExtra("GroupMember");

        // initView must run first because it creates the adapter and finds listView, and both the
        // listeners and initData use them.
        initView();

        if(groupMemberList == null){
            // The request is asynchronous, so the click listener below is in place before any rows
            // arrive. It replaces the empty listener set in initView, because a ListView holds a
            // single item click listener.
            getGroupMemberList();//获取群成员数据
            //RongIM点击@事件 操作
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserEntityWithRole entity= (UserEntityWithRole)totalGroupMemberAdapter.getItem(position);
                    // The tapped member becomes an IM UserInfo so the mention manager can insert
                    // it, and then the screen closes.
                    UserInfo userInfo = new UserInfo(entity.getUserId(),entity.getName(),entity.getPortraitUri());
                    RongMentionManager.getInstance().mentionMember(userInfo);
                    TotalGroupMember.this.finish();
                }
            });
        }else{
            // The passed list is shown right away, with no request.
            initData();
            //IMKit list点击事件操作
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserEntityWithRole entity = (UserEntityWithRole) totalGroupMemberAdapter.getItem(position);
                    Uri uri = entity.getPortraitUri();
                    String headUri = "";
                    // A member with no portrait gets a generated default avatar, so the user
                    // center page receives an image address in both branches. The user id is
                    // parsed as a decimal int, so it must be numeric text or parseInt throws.
                    if (uri == null) {
                        headUri = RongGenerate.generateDefaultAvatar(entity.getName(), entity.getUserId());
                        ModuleHelper.goToUserCenterPage(TotalGroupMember.this, Integer.parseInt(entity.getUserId()), entity.getName(), headUri, "Group");
                    } else {
                        ModuleHelper.goToUserCenterPage(TotalGroupMember.this, Integer.parseInt(entity.getUserId()), entity.getName(), entity.getPortraitUri().toString(), "Group");
                    }
                }
            });
        }

    }

    private void initView(){
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.group_member_size));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fetch mode groupMemberList stays null until the response arrives, or for
                // good if the request fails; the button then just closes the screen.
                if (null == groupMemberList) {
                    finish();
                    return;
                }

                // The list is rebuilt from the adapter rows, which are now in sorted order, and
                // returned under "refreshMemberList" with result code 500.
                groupMemberList.clear();

                List<TotalGroupMemberEntity> mDateList = totalGroupMemberAdapter.getAllData();
                for (TotalGroupMemberEntity entity : mDateList) {
                    UserEntityWithRole userEntityWithRole = new UserEntityWithRole(entity.getUserId(), entity.getName(), entity.getPortraitUri(), entity.getRole(), entity.getIsGag());
                    groupMemberList.add(userEntityWithRole);
                }
                Intent intent=new Intent();
                intent.putExtra("refreshMemberList",(Serializable) groupMemberList);
                setResult(500, intent);

                finish();
            }
        });

        // The adapter is created here, before initData or either click listener can use it.
        totalGroupMemberAdapter = new TotalGroupMemberAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBarDialog = (TextView) findViewById(R.id.sidebarDialog);
        listView.setAdapter(totalGroupMemberAdapter);

        sideBar.setTextView(sideBarDialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = totalGroupMemberAdapter.getPositionForSection(s);
                // getPositionForSection gives -1 when no row carries the touched letter, and the
                // list is then left where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        // Does nothing; onCreate installs the real listener afterwards in both modes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }});
    }

    /**
     * 获取群成员信息
     */
    private void getGroupMemberList(){
        // The progress dialog is shown in onStart and dismissed in onFinish. A failure only toasts
        // the message and leaves groupMemberList null, so the list stays empty and the back button
        // just closes the screen.
        IMHttpApi.getGroupMemberList(this, groupId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return IMHttpApi.handlerGetGroupMemberList(TotalGroupMember.this,httpResult);
            }

            @Override
            public void onSuccess(final Object entity) {
                // The assignment and initData run in a Runnable posted to
                // IHttpRequestCallback.mainHandler, so the adapter and side bar are only touched
                // from that handler.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        groupMemberList = (ArrayList<UserEntityWithRole>) entity;
                        TotalGroupMember.this.initData();
                    }
                });
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                PageUtil.DisplayToast(strMsg);
            }

            @Override
            public void onFinish() {
                dismissCommonProgressDialog();
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private void initData(){
        // Rows are cleared before being re-added, so each call shows just the current
        // groupMemberList.
        if(totalGroupMemberAdapter != null){
            totalGroupMemberAdapter.clear();
        }

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // UPPERCASE makes pinyin initials match the upper-cased first letter used for non-Chinese
        // names, so both fall into the same letter groups.
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);

        List<TotalGroupMemberEntity> mDateList = new ArrayList<TotalGroupMemberEntity>();

        if(groupMemberList != null && groupMemberList.size()>0) {
            for (int i = 0; i < groupMemberList.size(); i++) {
                // Each member is handled in its own try. The catch covers pinyin4j's checked
                // format exception and any other failure, such as charAt(0) on an empty name, and
                // a member that fails is left out of the list.
                try {
                    TotalGroupMemberEntity sortModel = new TotalGroupMemberEntity(groupMemberList.get(i).getUserId(),groupMemberList.get(i).getName(), groupMemberList.get(i).getPortraitUri(), groupMemberList.get(i).getRole(),groupMemberList.get(i).getIsGag());
                    // Roles 1 and 2 are filed under "#". Its character code is lower than any
                    // digit or letter, so these members sort to the top.
                    if (sortModel.getRole() == 1 || sortModel.getRole() == 2) {
                        sortModel.setSortL("#");
                    } else {
                        // Only the name's first character decides the letter. pinyin4j returns
                        // null for a character that isn't Chinese, so "Bob" gets "B", while "张"
                        // yields a reading like "ZHANG1" whose first letter "Z" is used.
                        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(groupMemberList.get(i).getName().charAt(0), format);
                        //判断截取的首字母是否为中文
                        if (pinyin == null) {
                            sortModel.setSortL(groupMemberList.get(i).getName().toString().substring(0, 1).toUpperCase());
                        } else {
                            String sortL = pinyin[0].substring(0, 1);
                            sortModel.setSortL(sortL);
                        }
                    }
                    mDateList.add(sortModel);
                } catch (Exception e) {
                }
            }
        }

        //排序(实现了中英混排)
        Collections.sort(mDateList, new PinyinComparator());

        // mDateList was sorted just above with a stable sort, so members with the same letter keep
        // their order from groupMemberList. For example, a role 1 member, "Bob" and "张三" end up as
        // "#", "B", "Z".
        totalGroupMemberAdapter.addItemLast(mDateList);
        totalGroupMemberAdapter.notifyDataSetChanged();

        // Distinct letters are collected in sorted order, such as ["#", "B", "Z"], so the side bar
        // offers only letters that have rows.
        ArrayList<String> indexChar=new ArrayList<String>();
        for (int i=0;i<mDateList.size();i++){
            String numIndex=mDateList.get(i).getSortL();
            if(!indexChar.contains(numIndex)){
                indexChar.add(mDateList.get(i).getSortL());
            }
        }

        sideBar.setIndexChar(indexChar);
    }

    private void addAdmin(String targetId){


    }

    private void addGag(String targetId){

    }

    /**
     * Plain String comparison of the sort letters: "#" comes first, then digits, then A to Z, and
     * any other first character lands wherever its character code puts it.
     */
    public class PinyinComparator implements Comparator<TotalGroupMemberEntity> {
        @Override
        public int compare(TotalGroupMemberEntity o1, TotalGroupMemberEntity o2) {
            return o1.getSortL().compareTo(o2.getSortL());
        }
    }
}
