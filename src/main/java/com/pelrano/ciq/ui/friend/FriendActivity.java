package com.pelrano.ciq.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.ViewPagerFragmentAdapter;
import com.pelrano.ciq.customviews.viewpagertab.FixedTabsView;
import com.pelrano.ciq.customviews.viewpagertab.TabsAdapter;
import com.pelrano.ciq.customviews.viewpagertab.ViewPagerTabButton;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;

/**
 * Friends screen with three tabs backed by a ViewPager: 0 friend list, 1 messages, 2 nearby
 * people. Only tab 1 shows an unread-conversation red point.
 */
public class FriendActivity extends BaseActivity implements  View.OnClickListener{

    //tab
    private FixedTabsView mFixedTabs;
    private TabsAdapter mFixedTabsAdapter;
    private ArrayList<TabEntity> tabEntityArrayList;

    /**
     * Both reset to 0 in onCreate. FriendChatActivity sets isNeedRefreshFriendMsg to 1 after a
     * send or delete while instance is non-null.
     */
    public static int isNeedRefreshFriendMsg = 0;
    public static int isNeedRefreshFrinedList = 0;

    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentArrayList;

    //头部
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;

    private int curTab = 0;

    /**
     * Matches the message tab's index in tabEntityArrayList and fragmentArrayList.
     */
    public final static int tab_friend_message=1;

    /**
     * Set in onCreate and cleared when that instance is destroyed. FriendChatActivity checks it
     * for null before raising the refresh flag.
     */
    public static Activity instance;

    private ReceivePushBroadCast receivePushBroadCast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        instance = this;
        isNeedRefreshFriendMsg = 0;
        isNeedRefreshFrinedList = 0;

        // Initial page for the ViewPager, default 0; expected range is 0 to 2.
        curTab = getIntent().getIntExtra("curTab", 0);

        // Tab order must match the fragment order in initViewPager, because FixedTabsAdapter looks
        // titles up by pager position.
        tabEntityArrayList = new ArrayList<>();
        //好友列表
        TabEntity tabEntity1 = new TabEntity();
        tabEntity1.setTitle(getResources().getString(R.string.friend_tab_friendlist));
        tabEntityArrayList.add(tabEntity1);
        //消息
        TabEntity tabEntity2 = new TabEntity();
        tabEntity2.setTitle(getResources().getString(R.string.friend_tab_friendmsg));
        // The red point is shown when the stored count for key "conversation" is above zero.
        if(PushHelper.getSpecialRedPointNum(this, "conversation")>0){
            tabEntity2.setShowRedPoint(true);
        }else{
            tabEntity2.setShowRedPoint(false);
        }
        tabEntityArrayList.add(tabEntity2);

        //附近人
        TabEntity tabEntity3 = new TabEntity();
        tabEntity3.setTitle(getResources().getString(R.string.friend_tab_nearperson));
        tabEntityArrayList.add(tabEntity3);

        // Runs after tabEntityArrayList is filled, since the tab adapter reads titles and red
        // points from it.
        initView();
    }

    private void initView(){
        headTitle = (TextView)findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.friend_title));
        headLeft = (ImageView)findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);
        headRight = (ImageView)findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.icon_addfriend);
        headRight.setOnClickListener(this);

        // Must come before initViewPagerTab, which hands viewPager to the tab view.
        initViewPager();
        initViewPagerTab();
    }

    private void initViewPager(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);

        fragmentArrayList = new ArrayList<>();
        FriendListFragment friendListFragment = new FriendListFragment();
        FriendMsgFragment  friendMsgFragment  = new FriendMsgFragment();
        NearPersonFragment  nearPersonFragment  = new NearPersonFragment();
        fragmentArrayList.add(friendListFragment);
        fragmentArrayList.add(friendMsgFragment);
        fragmentArrayList.add(nearPersonFragment);
        viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentArrayList));
        // A limit of 2 keeps all three fragments alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        // Set before the page listener is attached, so the initial page does not run the red-point
        // clearing in onPageSelected.
        viewPager.setCurrentItem(curTab);

        viewPager.setPageMargin(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:     //好友列表
                        break;
                    case 1:     //消息
                        //把消息和好友列表未读消息数量扣掉
                        if(tabEntityArrayList.size()>=2){
                            if(tabEntityArrayList.get(1).getShowRedPoint()){
                                int redPointNum = PushHelper.getSpecialRedPointNum(FriendActivity.this, "conversation".toLowerCase());
                                PushHelper.clearSpecialRedPointNum(FriendActivity.this, "conversation".toLowerCase());
                                //扣除好友列表红点
                                MenuEntity friendMenuEntity = PushHelper.getMenuEntityByKey(FriendActivity.this,"friend".toUpperCase());
                                if(friendMenuEntity!=null) {
                                    int redNum = friendMenuEntity.getRedPointNum() - redPointNum;
                                    friendMenuEntity.setRedPointNum(redNum>0?redNum:0);
                                    PushHelper.setMenuRedPointNum(FriendActivity.this,friendMenuEntity);
                                }
                                tabEntityArrayList.get(1).setShowRedPoint(false);
                                //更新tab
                                mFixedTabs.setAdapter(mFixedTabsAdapter);
                            }
                        }
                        break;
                    case 2:     //附近人
                        ((NearPersonFragment) fragmentArrayList.get(2)).run(FriendActivity.this);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPagerTab(){
        mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
        mFixedTabsAdapter = new FixedTabsAdapter(this);
        mFixedTabs.setAdapter(mFixedTabsAdapter);
        mFixedTabs.setViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so pushes are handled only while the screen
        // is visible. A new receiver on each start keeps each register paired with its unregister.
        receivePushBroadCast=new ReceivePushBroadCast();
        IntentFilter filter=new IntentFilter();
        filter.addAction(PushHelper.BROADCAST_ACTION_REFRESH_NEWFRIEND);
        filter.addAction(PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION);
        registerReceiver(receivePushBroadCast, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(receivePushBroadCast);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                Intent intent = new Intent(this, FriendAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if(fragmentArrayList!=null){
            fragmentArrayList.clear();
        }
        if(tabEntityArrayList!=null){
            tabEntityArrayList.clear();
        }
        if(instance==this){
            instance=null;
        }
        super.onDestroy();
    }

    public class ReceivePushBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(PushHelper.BROADCAST_ACTION_REFRESH_NEWFRIEND)){
                if(fragmentArrayList.size()>=2){
                    ((FriendListFragment)fragmentArrayList.get(0)).showRedPoint();
                }
            }else if(intent.getAction().equals(PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION)){
                // Re-reads the stored conversation count rather than trusting the broadcast, then
                // redraws the tabs. mFixedTabs is null-checked because the receiver is an
                // independent callback.
                if(tabEntityArrayList.size()>=2){
                    if(PushHelper.getSpecialRedPointNum(FriendActivity.this,"conversation")>0){
                        tabEntityArrayList.get(1).setShowRedPoint(true);
                    }else{
                        tabEntityArrayList.get(1).setShowRedPoint(false);
                    }
                    if(mFixedTabs!=null) mFixedTabs.setAdapter(mFixedTabsAdapter);
                }
            }
        }
    }

    /**
     * Per-tab title and red point state; showRedPoint starts false.
     */
    private class TabEntity{
        private String title;
        private Boolean showRedPoint = false;

        public void setTitle(String title){
            this.title = title;
        }

        public String getTitle(){
            return title;
        }

        public void setShowRedPoint(Boolean show){
            showRedPoint = show;
        }

        public Boolean getShowRedPoint(){
            return showRedPoint;
        }

    }


    /**
     * Builds one tab button per position. A position beyond tabEntityArrayList still gets line
     * styling but no text or red point.
     */
    public class FixedTabsAdapter implements TabsAdapter {

        private Activity mContext;

        public FixedTabsAdapter(Activity ctx) {
            mContext = ctx;
        }

        @Override
        public View getView(int position) {

            ViewPagerTabButton tab = (ViewPagerTabButton) mContext
                    .getLayoutInflater().inflate(R.layout.viewpager_extension_tab, null);

            tab.setLineColor(getResources().getColor(R.color.friend_tab_line_normal));
            tab.setLineColorSelected(getResources().getColor(R.color.friend_tab_line_selected));
            // Heights are given in dp and converted to pixels: 1 normal, 2 selected.
            tab.setLineHeight(Utils.dip2px(FriendActivity.this, 1));      //普通线的高度为1
            tab.setLineHeightSelected(Utils.dip2px(FriendActivity.this, 2));      //选中线的高度为2

            if(position<tabEntityArrayList.size()){
                tab.setText(tabEntityArrayList.get(position).getTitle());
                tab.setShowRedPoint(tabEntityArrayList.get(position).getShowRedPoint());
            }

            return tab;
        }
    }
}
