/*
 * Builds MainActivity's tabbed main screen, a ViewPager of fragments paired with a
 * BottomNavigationBar whose items match them one to one. createMainView must run before
 * initTabView, because initTabView looks up both widgets in mainView. initTabView then reads the
 * function-theme setting, builds the fragment list, wires the bar and installs the adapter and
 * page listener. Tapping a bar item moves the pager, and a page change moves the bar back, records
 * the index, refreshes the newly shown fragment and logs the tab. For one hard-coded account the
 * friends tab is left out, so there are three tabs.
 */
package com.pelrano.ciq.ui.mainV2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.customviews.navigationbar.BottomNavigationBar;
import com.pelrano.ciq.customviews.navigationbar.BottomNavigationBarItem;
import com.pelrano.ciq.customviews.navigationbar.OnTabSelectedListener;
import com.pelrano.ciq.customviews.navigationbar.OnTabShowListener;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.function.FunctionHomeFragment;
import com.pelrano.ciq.ui.mainV2.news.MainMsgFragment;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.StatusBarUtil;

import java.util.ArrayList;

public class MainView {
    public MainActivity mainActivity;
    /**
     * Decided once in the constructor. When true, the mine tab moves from index 3 to 2, so every
     * index-based branch below (icon choice, page refresh, getFriendFragment) checks this flag.
     */
    public boolean isApproveUser = false; //是否是超级客户

    /**
     * Static, so all MainView instances share it; only onPageSelected writes it.
     */
    public static int currMainTabIndex;
    public ViewPager mTabPager;
    public MainTabViewPagerAdapter tabAdapter;

    public BottomNavigationBar navigationBar;

    /**
     * Labels for the full four-tab layout; index 2 is skipped when the friends tab is hidden, so
     * bar positions and this array then differ.
     */
    public int[] tabStrRes = {R.string.news, R.string.functions, R.string.friends, R.string.mine};

    public ConfigUtil configUtil;

    /**
     * Set by initParameters; a value of 1 selects FunctionHomeFragment for the second tab, and any
     * other value selects MainFuncFragment.
     */
    public int openFunctionTheme;

    public View mainView;

    public MainView(MainActivity activity) {
        this.mainActivity = activity;
        configUtil = new ConfigUtil(mainActivity);
        String curUserAcc = configUtil.getCurrentUserAccount();
        // Compared case-insensitively against one fixed account; a null account would throw here.
        if (curUserAcc.toLowerCase().equals("weibang"))
            isApproveUser = true; // 该账号的功能页有自定义样式，需要隐藏聊天入口
    }

    public View createMainView() {
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        mainView = inflater.inflate(R.layout.activity_mainv2, null);
        return mainView;
    }

    public final void initNavigationBar() {
        navigationBar.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // A tap on the page already shown does nothing, so the pager is not moved.
                if (position == mTabPager.getCurrentItem()) {
                    return;
                }
                if (mTabPager != null) {
                    mTabPager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabUnselected(int position) {
                LogUtil.d("onTabUnselected" + position);
            }

            @Override
            public void onTabReselected(int position) {
                LogUtil.d("onTabReselected" + position);
            }
        });

        navigationBar.setOnTabShowImgListener(new OnTabShowListener() {
            @Override
            public void onShowImg(ImageView imageView, TextView textView, boolean isSelected, int defaultResId, int position) {
                // Picks a selected or default skin file per position, and position 2 shows the
                // mine icon when the friends tab is hidden. A position outside 0 to 3 leaves
                // imgUrl null and passes it on to showTabIcon.
                String imgUrl = null;
                switch (position) {
                    case 0:
                        imgUrl = isSelected ? "whatsnew_s_90.png" : "whatsnew_90.png";
                        break;
                    case 1:
                        imgUrl = isSelected ? "function_s_90.png" : "function_90.png";
                        break;
                    case 2:
                        imgUrl = isApproveUser ? isSelected ? "mine_s_90.png" : "mine_90.png" : isSelected ? "friend_s_90.png" : "friend_90.png";
                        break;
                    case 3:
                        imgUrl = isSelected ? "mine_s_90.png" : "mine_90.png";
                        break;
                }
                // Selected labels take the skin color, and unselected ones a fixed color resource.
                if (isSelected) {
                    textView.setTextColor(SkinHelper.getSkinColor(textView.getContext()));
                } else {
                    textView.setTextColor(textView.getResources().getColor(R.color.navigation_bar_item_txt_color_default));
                }
                showTabIcon(imgUrl, imageView, defaultResId);
            }
        });

        // Clearing first stops repeated calls from doing the items twice; the add order must match
        // initFragment's list order.
        navigationBar.clearAllItem();

        navigationBar.addItem(new BottomNavigationBarItem(R.mipmap.ic_tab_news_default, R.mipmap.ic_tab_news_selected,
                getString(tabStrRes[0])));
        navigationBar.addItem(new BottomNavigationBarItem(R.mipmap.ic_tab_function_default, R.mipmap.ic_tab_function_selected,
                getString(tabStrRes[1])));
        if (!isApproveUser)
            navigationBar.addItem(new BottomNavigationBarItem(R.mipmap.ic_tab_message_default, R.mipmap.ic_tab_message_selected,
                    getString(tabStrRes[2])));
        navigationBar.addItem(new BottomNavigationBarItem(R.mipmap.ic_tab_mine_default, R.mipmap.ic_tab_mine_selected,
                getString(tabStrRes[3])));

        navigationBar.initialise();
    }

    public final String getString(int id) {
        return mainActivity.getString(id);
    }

    /**
     * init the viewPager of the main tabs
     */
    public void initTabView() {
        // Must come first, because initFragment reads the openFunctionTheme value set here.
        initParameters();

        ArrayList<Fragment> fragments = initFragment();

        mTabPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        navigationBar = (BottomNavigationBar) mainView.findViewById(R.id.navigation_bar);

        // Runs after both widgets are found, since its listeners use navigationBar and mTabPager.
        initNavigationBar();

        // init Adapter
        tabAdapter = new MainTabViewPagerAdapter(fragments, mainActivity.getSupportFragmentManager());
        mTabPager.setAdapter(tabAdapter);
        // The limit is lowered to 3 below to match the three-tab layout.
        mTabPager.setOffscreenPageLimit(4);

        if (isApproveUser)
            mTabPager.setOffscreenPageLimit(3);

        // Clearing first keeps repeated initTabView calls from stacking page listeners.
        mTabPager.clearOnPageChangeListeners();
        mTabPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    public final ArrayList<Fragment> initFragment() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        fragments.add(MainMsgFragment.newInstance());

        //判断是否使用新的功能页
        if (openFunctionTheme == 1)
            fragments.add(new FunctionHomeFragment());
        else
            fragments.add(new MainFuncFragment());

        if (!isApproveUser) {
            fragments.add(new MainFriendFragment());
        }

        // The current user's mine page is always last, at index 3, or at 2 when friends is hidden.
        fragments.add(UserHomePageFragment.newInstance(UserHelper.getCurrentUid(mainActivity), ""));

        return fragments;
    }

    /**
     * 显示 tab 的图标
     *
     * @param skinFileName 皮肤文件
     */
    public static void showTabIcon(String skinFileName, ImageView imageView, int defaultResId) {
        // SkinHelper turns the file name into an image URL for the current skin, and defaultResId
        // goes to the loader with it.
        ImageLoaderHelper.displayImage(SkinHelper.getImgUrl(imageView.getContext(), skinFileName), imageView, defaultResId);
    }

    public void showTab(int tabIndex) {
        // Calls made before initTabView sets the pager and adapter, and indexes past the last tab,
        // are ignored.
        if (mTabPager != null && tabAdapter != null && tabIndex < tabAdapter.getCount()) {
            mTabPager.setCurrentItem(tabIndex);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the bar in step when the user swipes between pages.
            navigationBar.setSelectedPosition(position, false);
            ArrayList<Fragment> fragments = tabAdapter.getFragments();
            currMainTabIndex = position;
            // Resets the status-bar text on every change; the themed function page then applies
            // its own immersive status bar.
            StatusBarUtil.setStatusBarTextColor(mainActivity.getWindow(), true);
            // The casts below rely on initFragment's order: index 2 is the mine page for the
            // hidden-friends layout and the friends page otherwise.
            if (currMainTabIndex == 1 &&
                    fragments.get(position) != null) {

                if (openFunctionTheme == 1) {
                    FunctionHomeFragment fragment = (FunctionHomeFragment) fragments.get(position);
                    if (fragment != null) {
                        fragment.refreshStatusBarColor(); //设置沉浸式状态栏
                    }
                }

            } else if (currMainTabIndex == 2 &&
                    fragments.get(position) != null) {
                if (isApproveUser) {
                    UserHomePageFragment fragment = (UserHomePageFragment) fragments.get(position);
                    if (fragment != null) {
                        fragment.refresh(false);
                    }
                } else {
                    com.pelrano.ciq.ui.mainV2.MainFriendFragment fragment = (com.pelrano.ciq.ui.mainV2.MainFriendFragment) fragments.get(position);
                    if (fragment != null) {
                        fragment.refreshMessageList();
                    }
                }

            } else if (currMainTabIndex == 3 &&
                    fragments.get(position) != null) {
                UserHomePageFragment fragment = (UserHomePageFragment) fragments.get(position);
                if (fragment != null) {
                    fragment.refresh(false);
                }
            }

            // Logged for every selected position, including those that trigger no refresh.
            EventsStatisticsHelper.onMainPageTabSelect(mainActivity, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * getItem returns prebuilt instances, so this list holds every tab fragment, and getFragments
     * hands out the same list.
     */
    public class MainTabViewPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<>();

        public MainTabViewPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public ArrayList<Fragment> getFragments() {
            return fragments;
        }

    }

    public MainMsgFragment getMsgFragment() {
        ArrayList<Fragment> fragments = tabAdapter.getFragments();
        if (fragments != null && fragments.size() > 0) {
            // initFragment puts the message page first
            return (MainMsgFragment) fragments.get(0);
        }
        return null;
    }

    public MainFriendFragment getFriendFragment() {
        ArrayList<Fragment> fragments = tabAdapter.getFragments();
        // Index 2 is the friends page only when that tab exists, which the isApproveUser check
        // covers.
        if (!isApproveUser && fragments != null && fragments.size() > 0) {
            //note 这里是新的主页面，指定index2 是好友
            MainFriendFragment friendFragment = (MainFriendFragment) fragments
                    .get(2);
            return friendFragment;
        }

        return null;
    }

    public final void initParameters() {
        // Read on each initTabView call, before the fragment list is built.
        CompanyParametersDaoHelper parametersDaoHelper = new CompanyParametersDaoHelper(mainActivity);
        //是否在后台开启了功能页主题，获取主题的类型
        openFunctionTheme = parametersDaoHelper.getFunctionThemeOpen();

    }

    public void refreshTabReadPoint(int index, int count) {
        if (navigationBar != null) {
            // index is a bar position, so it follows the same shifted numbering as the pager when
            // friends is hidden.
            navigationBar.setRedPointCount(index, count);
        }
    }

}
