/*
 * Three-tab friends screen: a pager of friend-list, conversation and nearby-person fragments under
 * a fixed tab strip whose tabs are built from tabEntityArrayList. The second tab carries a red dot
 * when PushHelper reports unread conversation points. The dot is set in onCreate and refreshed by
 * the push receiver, which is registered between onStart and onStop. Selecting that tab clears the
 * dot and subtracts the cleared count from the FRIEND menu entry. Each change to a tab entry
 * reaches the strip by setting the tab adapter again. The right header button opens
 * FriendAddActivity.
 */
package com.mb.ciq.ui.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.ViewPagerFragmentAdapter;
import com.mb.ciq.customviews.viewpagertab.FixedTabsView;
import com.mb.ciq.customviews.viewpagertab.TabsAdapter;
import com.mb.ciq.customviews.viewpagertab.ViewPagerTabButton;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.Utils;

import java.util.ArrayList;

public class FriendActivity extends BaseActivity implements View.OnClickListener {
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private ImageView headRight = null;
    public static final int tab_friend_message = 1;
    /**
     * Static flags that outlive instances; onCreate resets both to 0.
     */
    public static int isNeedRefreshFriendMsg = 0;
    public static int isNeedRefreshFrinedList = 0;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * One entry per tab, in the same order as the fragments: friend list, conversations, nearby
     * persons. Index 1 is the conversation tab whose red dot the code toggles.
     */
    private ArrayList<TabEntity> tabEntityArrayList;
    private FixedTabsView mFixedTabs;
    private TabsAdapter mFixedTabsAdapter;
    private ReceivePushBroadCast receivePushBroadCast;
    /**
     * Static reference to the most recently created instance. It is overwritten on each creation
     * and cleared when that instance is destroyed.
     */
    public static Activity instance;
    /**
     * Page shown first, taken from the "curTab" extra and defaulting to 0, the friend-list page.
     */
    private int curTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        instance = this;
        isNeedRefreshFriendMsg = 0;
        isNeedRefreshFrinedList = 0;

        curTab = getIntent().getIntExtra("curTab", 0);

        tabEntityArrayList = new ArrayList<TabEntity>();
        TabEntity tabEntity = new TabEntity();
        tabEntity.setTitle(getResources().getString(R.string.friend_tab_friendlist));
        tabEntityArrayList.add(tabEntity);
        TabEntity tabEntity1 = new TabEntity();
        tabEntity1.setTitle(getResources().getString(R.string.friend_tab_friendmsg));
        // The conversation tab starts with a red dot only when at least one unread conversation
        // point is stored.
        if (PushHelper.getSpecialRedPointNum(this, "conversation") > 0) {
            tabEntity1.setShowRedPoint(true);
        } else {
            tabEntity1.setShowRedPoint(false);
        }
        tabEntityArrayList.add(tabEntity1);
        TabEntity tabEntity2 = new TabEntity();
        tabEntity2.setTitle(getResources().getString(R.string.friend_tab_nearperson));
        tabEntityArrayList.add(tabEntity2);

        initView();
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.friend_title));

        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        headRight = (ImageView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.icon_addfriend);
        headRight.setOnClickListener(this);

        // The pager must exist before initViewPagerTab, which links the tab strip to it.
        initViewPager();
        initViewPagerTab();

    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentArrayList = new ArrayList<>();
        FriendListFragment friendListFragment = new FriendListFragment();
        FriendMsgFragment friendMsgFragment = new FriendMsgFragment();
        NearPersonFragment nearPersonFragment = new NearPersonFragment();
        fragmentArrayList.add(friendListFragment);
        fragmentArrayList.add(friendMsgFragment);
        fragmentArrayList.add(nearPersonFragment);
        // Fragment order must match tabEntityArrayList, so that tab i and page i refer to the same
        // content.
        viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentArrayList));
        // A limit of 2 keeps all three fragments alive whichever page is shown, since no page is
        // more than two away from another.
        viewPager.setOffscreenPageLimit(2);
        // This runs before the listener is added, so starting on tab 1 does not clear its red dot.
        viewPager.setCurrentItem(curTab);
        viewPager.setPageMargin(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        // Only while the conversation tab shows a dot does selecting it clear the
                        // stored conversation count and deduct it from the FRIEND menu count,
                        // floored at 0. For example, a menu count of 5 with 3 conversation points
                        // leaves 2, and a menu count of 2 with 3 points leaves 0.
                        if (tabEntityArrayList.size() >= 2) {
                            if (tabEntityArrayList.get(1).getShowRedPoint()) {
                                // The count is read before it is cleared, because the deduction
                                // below needs it.
                                int convsationPointNum = PushHelper.getSpecialRedPointNum(FriendActivity.this, "conversation".toLowerCase());
                                PushHelper.clearSpecialRedPointNum(FriendActivity.this, "conversation".toLowerCase());
                                MenuEntity friendMeauEntity = PushHelper.getMenuEntityByKey(FriendActivity.this, "friend".toUpperCase());
                                if (friendMeauEntity != null) {
                                    int friendDianCount = friendMeauEntity.getRedPointNum() - convsationPointNum;
                                    friendMeauEntity.setRedPointNum(friendDianCount > 0 ? friendDianCount : 0);
                                    PushHelper.setMenuRedPointNum(FriendActivity.this, friendMeauEntity);
                                }
                                tabEntityArrayList.get(1).setShowRedPoint(false);
                                // Setting the adapter again gives the strip tabs from getView,
                                // which reads the updated entry without the dot.
                                mFixedTabs.setAdapter(mFixedTabsAdapter);
                            }
                        }
                        break;
                    case 2:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPagerTab() {
        mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
        mFixedTabsAdapter = new FixedTabsAdapter(this);
        mFixedTabs.setAdapter(mFixedTabsAdapter);
        mFixedTabs.setViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created and registered on each start and unregistered in onStop, so
        // push broadcasts update this screen only while it is started.
        receivePushBroadCast = new ReceivePushBroadCast();
        IntentFilter intent = new IntentFilter();
        intent.addAction(PushHelper.BROADCAST_ACTION_REFRESH_NEWFRIEND);
        intent.addAction(PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION);
        registerReceiver(receivePushBroadCast, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receivePushBroadCast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    /**
     * A new-friend broadcast puts a red dot on the friend-list fragment. A conversation broadcast
     * re-reads the stored unread count and sets or clears the conversation tab's dot to match.
     */
    public class ReceivePushBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PushHelper.BROADCAST_ACTION_REFRESH_NEWFRIEND)) {
                if (fragmentArrayList.size() >= 2) {
                    ((FriendListFragment) fragmentArrayList.get(0)).showRedPoint();
                }
            } else if (intent.getAction().equals(PushHelper.BROADCAST_ACTION_REFRESH_CONVERSATION)) {
                if (tabEntityArrayList.size() >= 2) {
                    if (PushHelper.getSpecialRedPointNum(FriendActivity.this, "conversation") > 0) {
                        tabEntityArrayList.get(1).setShowRedPoint(true);
                    } else {
                        tabEntityArrayList.get(1).setShowRedPoint(false);
                    }

                    // mFixedTabs is assigned only in initViewPagerTab, so it is checked before the
                    // tab strip is refreshed.
                    if (mFixedTabs != null) {
                        mFixedTabs.setAdapter(mFixedTabsAdapter);
                    }
                }
            }
        }
    }

    /**
     * Title and red-dot flag for one tab; the flag defaults to false.
     */
    private class TabEntity {
        private String title;
        private Boolean showRedPoint = false;

        public TabEntity() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setShowRedPoint(Boolean showRedPoint) {
            this.showRedPoint = showRedPoint;
        }

        public Boolean getShowRedPoint() {
            return showRedPoint;
        }
    }

    /**
     * Inflates a tab button for each position, styled with a 1dp line when unselected and a 2dp
     * line when selected. Title and dot come from the matching entry in tabEntityArrayList.
     */
    public class FixedTabsAdapter implements TabsAdapter {
        private Activity mContext;

        public FixedTabsAdapter(Activity ctx) {
            mContext = ctx;
        }

        @Override
        public View getView(final int position) {
            ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(R.layout.viewpager_extension_tab, null);
            tab.setLineColor(getResources().getColor(R.color.friend_tab_line_normal));
            tab.setLineColorSelected(getResources().getColor(R.color.friend_tab_line_selected));
            tab.setLineHeight(Utils.dip2px(FriendActivity.this, 1f));
            tab.setLineHeightSelected(Utils.dip2px(FriendActivity.this, 2f));
            // A position beyond the list still gets a styled tab, but with no title or dot taken
            // from an entry.
            if (position < tabEntityArrayList.size()) {
                tab.setText(tabEntityArrayList.get(position).getTitle());
                tab.setShowRedPoint(tabEntityArrayList.get(position).getShowRedPoint());
            }
            return tab;
        }
    }

    @Override
    protected void onDestroy() {
        if (fragmentArrayList != null) {
            fragmentArrayList.clear();
        }
        if (tabEntityArrayList != null) {
            tabEntityArrayList.clear();
        }
        // Cleared only if the static field still points here, so a newer instance's reference is
        // not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
