/*
 * Shows the friends page: a title bar with an add button, a two-page ViewPager holding the chat
 * list and the friend list, and a fixed tab strip bound to the pager. onViewCreated resets the
 * static refresh flags, builds the two tab entities and then calls initView, which creates the
 * pager before the tab strip so the strip can be bound to it. Tab titles and red-point flags are
 * read from tabEntityArrayList by position, and the pages in fragmentArrayList use the same order:
 * chat list first, friend list second. Selecting the chat page records a statistics event and asks
 * the chat list to refresh if needed.
 */
package com.pelrano.ciq.ui.mainV2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.ViewPagerFragmentAdapter;
import com.pelrano.ciq.customviews.viewpagertab.FixedTabsView;
import com.pelrano.ciq.customviews.viewpagertab.TabsAdapter;
import com.pelrano.ciq.customviews.viewpagertab.ViewPagerTabButton;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.QRCodeUtil;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.chat.ChatListFragment;
import com.pelrano.ciq.ui.friend.FriendListFragment;
import com.pelrano.ciq.ui.friend.FriendMorePopWindow;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;

public class MainFriendFragment extends BaseMainFragment implements View.OnClickListener {

    public FixedTabsView mFixedTabs;
    public ViewPager viewPager;
    public ArrayList<TabEntity> tabEntityArrayList;
    public TabsAdapter mFixedTabsAdapter;

    public ArrayList<Fragment> fragmentArrayList;
    /**
     * Static, so the value is shared by all instances and outlives a destroyed fragment;
     * onViewCreated resets both flags to 0.
     */
    public static int isNeedRefreshFriendMsg = 0;//是否需要修改好友消息未读数
    public static int isNeedRefreshFriendList = 0;//是否需要修改好友列表
    public ImageView headRight = null;
    /**
     * Kept as a field so page selection and refreshMessageList can reach the chat list.
     */
    public ChatListFragment friendMsgFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTopStatusBarline();
        isNeedRefreshFriendMsg = 0;
        isNeedRefreshFriendList = 0;

        // The entities are built before initView because FixedTabsAdapter.getView reads titles and
        // red-point flags from this list by position.
        tabEntityArrayList = new ArrayList<TabEntity>();
        TabEntity mTabEntity = new TabEntity();
        mTabEntity.setTitle(getResources().getString(R.string.friend_tab_friendmsg));
        tabEntityArrayList.add(mTabEntity);

        mTabEntity = new TabEntity();
        mTabEntity.setTitle(getResources().getString(R.string.friend_tab_friendlist));
        tabEntityArrayList.add(mTabEntity);

        initView(view);
    }

    /**
     * Nothing is written to outState, and super is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    private void initView(View view) {
        TextView textView = view.findViewById(R.id.title_top_bar);
        textView.setText(getResources().getString(R.string.friend_title));


        headRight = view.findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setImageResource(R.mipmap.ic_add);
        headRight.setOnClickListener(this);

        initViewPager(view);
        initViewPagerTab(view);
    }

    /**
     * 设置view pager的相关信息
     *
     * @param view
     */
    public final void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        fragmentArrayList = new ArrayList<>();
        FriendListFragment friendListFragment = new FriendListFragment();
        friendMsgFragment = new ChatListFragment();
        // Index 0 is the chat list and index 1 the friend list, matching the tab title order and
        // the positions tested in onPageSelected.
        fragmentArrayList.add(friendMsgFragment);
        fragmentArrayList.add(friendListFragment);
        ViewPagerFragmentAdapter viewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(viewPagerFragmentAdapter);
        // With only two pages, a limit of 1 keeps both page fragments alive whichever page is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    EventsStatisticsHelper.clickConversationEvent(getActivity());
                    // friendMsgFragment is assigned before this listener is added, so selecting
                    // position 0 finds it set.
                    friendMsgFragment.checkNeedRefresh();

                } else if (position == 1) {
                    EventsStatisticsHelper.clickContactsEvent(getActivity());

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The null check covers calls that arrive before initViewPager has created the chat list.
     */
    public void refreshMessageList() {
        if (friendMsgFragment != null) {
            friendMsgFragment.checkNeedRefresh();
        }
    }

    /**
     * 设置tab相关信息
     *
     * @param view
     */
    public final void initViewPagerTab(View view) {
        mFixedTabs = (FixedTabsView) view.findViewById(R.id.fixed_tabs);
        mFixedTabsAdapter = new FixedTabsAdapter(getActivity());
        mFixedTabs.setAdapter(mFixedTabsAdapter);
        // The strip is bound to viewPager, so initViewPager must run first; initView keeps that
        // order.
        mFixedTabs.setViewPager(viewPager);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 扫码结果
        if (requestCode == 33) {
            // Same handling as MainActivity for request 33: result 87 shows the no-camera toast
            // and 88 needs a non-null scanResult; any other result code is ignored.
            if (resultCode == 87) {
                PageUtil.DisplayToast(R.string.no_camera);
            } else if (resultCode == 88) {

                if (data != null && data.getStringExtra("scanResult") != null) {
                    handlerScanResult(data.getStringExtra("scanResult"));
                } else {
                    PageUtil.DisplayToast(R.string.scan_failed);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handlerScanResult(String codeResult) {
        QRCodeUtil.handlerScanResult(getActivity(), codeResult);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {

        // Only the top bar's right button is handled, and its popup is anchored to that button.
        switch (view.getId()) {

            case R.id.right_btn_top_bar:
                FriendMorePopWindow  friendMorePopWindow = new FriendMorePopWindow(getActivity());
                friendMorePopWindow.showPopupWindow(headRight);
                break;
            default:
                break;

        }
    }

    /**
     * tab数据实体
     */
    public class TabEntity {
        public String title;
        /**
         * Starts false, so a new tab shows no red point until the flag is set.
         */
        public Boolean showRedPoint = false;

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

    @Override
    public void onDestroy() {
        if (fragmentArrayList != null) {
            // Clearing the lists drops the references to the page fragments and tab entities when
            // the fragment is destroyed.
            fragmentArrayList.clear();
        }

        if (tabEntityArrayList != null) {
            tabEntityArrayList.clear();
        }

        super.onDestroy();
    }

    public class FixedTabsAdapter implements TabsAdapter {
        public Activity mContext;

        public FixedTabsAdapter(Activity context) {
            this.mContext = context;
        }

        @Override
        public View getView(int position) {

            // Inflated with no parent, so the tab button is created without layout params from a
            // container.
            ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(R.layout.viewpager_extension_tab, null);

            tab.setLineColor(getResources().getColor(R.color.white));
            tab.setLineColorSelected(SkinHelper.getSkinColor(getActivity()));
            tab.setLineHeight(Utils.dip2px(getActivity(), 2.5f));
            tab.setLinePadding(Utils.dip2px(getActivity(), 16f));
            tab.setLineHeightSelected(Utils.dip2px(getActivity(), 2.5f));
            int[] colors = new int[]{SkinHelper.getSkinColor(getActivity()), getResources().getColor(R.color.textColorMainMsg1)};
            // ColorStateList uses the first matching state: a selected tab gets the skin color and
            // any other enabled tab gets textColorMainMsg1.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_enabled}}, colors);

            tab.setTextColor(colorStateList);
            // A position past the entity list still gets a styled tab, but with no title or red
            // point set.
            if (position < tabEntityArrayList.size()) {
                tab.setText(tabEntityArrayList.get(position).getTitle());
                tab.setShowRedPoint(tabEntityArrayList.get(position).getShowRedPoint());
            }
            return tab;
        }
    }

}
