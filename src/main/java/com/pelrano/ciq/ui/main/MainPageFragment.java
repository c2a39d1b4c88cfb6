/*
 * Renders the home screen: a top bar with the avatar and the gold, gem and life counts, a
 * swipe-to-refresh WebView that loads the bundled "index" page, an optional notice bar, and
 * red-point badges for the two menus. User data is read on a background thread and handed back
 * through sendMessage to handleMessage. handleMessage updates the bar, and when the achievement
 * check finds new achievements it saves them and shows a dialog. The hosting activity must
 * implement OnMainPageFragmentActionListener. The public static refresh flags let other screens
 * ask for web modules to be reloaded on the next onResume.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.webview.MyWebView;
import com.pelrano.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.AchievementDbEntity;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.UserAchievementEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.dialog.AchievementDoneDialog;
import com.pelrano.ciq.bean.AchievementConditionEntity;
import com.pelrano.ciq.bean.NoticeEntity;
import com.pelrano.ciq.helper.AchievementHelper;
import com.pelrano.ciq.helper.AppPackageUrlHelper;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.webview.NormalWebViewCallback;
import com.pelrano.ciq.webview.WebJSFunctionHelper;
import com.pelrano.ciq.webview.WebViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainPageFragment extends BaseFragment implements View.OnClickListener {


    /**
     * What values posted from the background user-data thread and switched on in handleMessage;
     * the two only need to differ from each other.
     */
    private final int MSG_REFRESH_USER_VIEW = 12;

    private final int MSG_ACHIEVEMENT_HAVE_DONE = 13;
    private ImageView avatarView;
    private TextView trialSignView;
    private TextView goldView;
    private TextView gemView;
    private TextView lifeView;
    private ImageView rightMenuBtn;
    private UserEntity userEntity;
    private ImageLoader imgLoader;
    private DisplayImageOptions imageOptions;
    private FrameLayout mainPageView;
    private LeftMenuHelper leftMenuHelper;
    private MainTopNoticeViewHelper noticeViewHelper;
    private MyWebView webView;
    private WebViewHelper webViewHelper;
    private LinearLayout contentContainer;
    private OnMainPageFragmentActionListener onMainPageFragmentActionListener;
    private ImageView redPointAvatar;
    private ImageView redPointRight;
    /**
     * Guards getUserData so only one fetch thread is started at a time; it is cleared both after a
     * fetch and when the fragment turns out to be detached.
     */
    private boolean ifGettingUserInfo = false;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout mainPageTopBar;
    private View myStatusBar;

    /**
     * 标记MainPage里面的WebApp模块是否需要更新(跳转页面)
     */
    public static boolean ifNeedRefreshTaskModule = false;
    /**
     * Like ifNeedRefreshTaskModule, these are static, so every instance shares them and they
     * outlive re-creation of the fragment; refreshWebModule clears each one as it acts on it.
     */
    public static boolean ifNeedRefreshCourseModule = false;
    public static  boolean ifNeedRefreshPKModule = false;
    public static  boolean ifNeedRefreshMapModule = false;

    public static MainPageFragment getInstance() {
        MainPageFragment mainPageFragment = new MainPageFragment();
        return mainPageFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity is cast once here; a host that does not implement the listener fails at
            // attach time instead of on a later click.
            onMainPageFragmentActionListener = (OnMainPageFragmentActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMainPageFragmentActionListener");
        }
        // Created in onAttach because onCreateView, which runs later, already calls initLeftMenu
        // and getLeftMenuData on it.
        leftMenuHelper = new LeftMenuHelper(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader and options are ready before onCreateView so refreshUserInfoView can show the
        // avatar, with the default avatar icon passed to the options.
        imgLoader = ImageLoader.getInstance();
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView, so flags set while
        // another screen was open are applied on return.
        refreshWebModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainPageView = (FrameLayout) inflater.inflate(R.layout.fragment_main_page, null);
        // Order matters: initMainView binds the views and starts loading the web page before
        // getUserData, whose result is written into those views.
        initMainView();
        getUserData();
        // userEntity is filled asynchronously by getUserData, so on a first creation it may still
        // be null when the left menu data is requested here.
        leftMenuHelper.getLeftMenuData(userEntity);
        Bundle data=new Bundle();
        // The announcement module is opened with AUTO_POPUP set to true each time the view is
        // created.
        data.putBoolean("AUTO_POPUP", true);
        ModuleHelper.jumpToModule(getActivity(), ModuleHelper.MBModule.ANNOUNCEMENT.name(), data);


        new FirstGuideHelper(getActivity(), mainPageView, onMainPageFragmentActionListener).init();
        return mainPageView;
    }

    /**
     * 初始化主页面视图
     */
    private void initMainView() {
        mainPageTopBar=(LinearLayout)mainPageView.findViewById(R.id.main_page_top_bar);
        myStatusBar=mainPageTopBar.findViewById(R.id.my_status_bar);
        // The status bar placeholder inside the top bar is shown only from API 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            myStatusBar.setVisibility(View.VISIBLE);
        }

        contentContainer = (LinearLayout) mainPageView.findViewById(R.id.content_container);
        avatarView = (ImageView) mainPageView.findViewById(R.id.main_page_avatar_view);
        avatarView.setOnClickListener(this);
        trialSignView = (TextView) mainPageView.findViewById(R.id.txt_trial_sign);
        if (Configuration.TRIAL_MODE) {
            trialSignView.setVisibility(View.VISIBLE);
        } else {
            trialSignView.setVisibility(View.GONE);
        }
        goldView = (TextView) mainPageView.findViewById(R.id.txt_gold_num);
        gemView = (TextView) mainPageView.findViewById(R.id.txt_gem_num);
        lifeView = (TextView) mainPageView.findViewById(R.id.txt_life_point);

        rightMenuBtn = (ImageView) mainPageView.findViewById(R.id.main_page_right_menu_btn);
        rightMenuBtn.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) mainPageView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole index page; MainPageWebViewCallback stops the spinner
                // when that load finishes or fails.
                loadMainUrl();
            }
        });

        redPointAvatar = (ImageView) mainPageView.findViewById(R.id.red_point_avatar);
        redPointRight = (ImageView) mainPageView.findViewById(R.id.red_point_right);
        initWebView();

        leftMenuHelper.initLeftMenu();
    }

    //加载Web主程序
    private void loadMainUrl() {
        String url = AppPackageUrlHelper.getCommonHtmlPath(getActivity(), "index");
        // Guarded because this runs from the refresh listener as well as from initWebView.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }


    public void getUserData() {
        if (!ifGettingUserInfo) {
            ifGettingUserInfo = true;
            // The user entity is read off the main thread; views are not touched here but through
            // MSG_REFRESH_USER_VIEW, and the achievement check then runs on this same thread.
            new Thread() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    // If the fragment was detached before the thread ran, the guard is released so
                    // a later call can fetch again.
                    if (activity == null) {
                        ifGettingUserInfo = false;
                        return;
                    }
                    userEntity = UserHelper.getCurrentUserEntity(activity, true);
                    ifGettingUserInfo = false;
                    sendMessage(MSG_REFRESH_USER_VIEW);
                    checkAchievementIfDone(userEntity);
                }
            }.start();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_USER_VIEW:
                // Skipped when the fetch returned no user, so refreshUserInfoView never receives
                // null.
                if (userEntity != null) {
                    refreshUserInfoView(userEntity);
                }
                break;

            case MSG_ACHIEVEMENT_HAVE_DONE:
                // The dialog needs an attached activity, so achievements arriving after detachment
                // are dropped here, neither saved nor shown.
                if (getActivity() != null) {
                    onAchievementDone((ArrayList<UserAchievementEntity>) msg.obj);
                }
                break;
        }
    }

    /**
     * Builds one condition each from the gold, diamond and experience totals. With a null user or
     * a detached fragment, nothing is checked.
     */
    private void checkAchievementIfDone(UserEntity userEntity) {
        LogUtil.d("ACHIEVEMENT", "MainActivity checkAchievementIfDone");
        Activity activity = getActivity();
        if (userEntity != null && activity != null) {
            // Condition ids 10, 11 and 12 are paired with the gold sum, the diamond sum and the
            // experience, in that order.
            AchievementConditionEntity conditionEntity1 = new AchievementConditionEntity(10, userEntity.getGoldsum().intValue());
            AchievementConditionEntity conditionEntity2 = new AchievementConditionEntity(11, userEntity.getDiamondsum().intValue());
            AchievementConditionEntity conditionEntity3 = new AchievementConditionEntity(12, userEntity.getExperience());
            ArrayList<UserAchievementEntity> achievementEntities = AchievementHelper.checkAchievementIfDoneByCondition(activity, conditionEntity1, conditionEntity2, conditionEntity3);
            // Only a non-empty result is posted, which onAchievementDone relies on when it takes
            // the last element.
            if (achievementEntities != null && achievementEntities.size() > 0) {
                sendMessage(MSG_ACHIEVEMENT_HAVE_DONE, achievementEntities);
            }
        }
    }

    private void onAchievementDone(ArrayList<UserAchievementEntity> achievementEntities) {
        // Every entry is saved, but only the last one gets a dialog: with three new achievements,
        // only the one at index 2 is shown.
        AchievementHelper.saveAchievement(getActivity(), achievementEntities);
        showAchievementDialog(achievementEntities.get(achievementEntities.size() - 1).getAchievementDbEntity());
    }

    private void showAchievementDialog(AchievementDbEntity entity) {
        AchievementDoneDialog doneDialog = new AchievementDoneDialog(getActivity(), entity);
        doneDialog.show();
    }

    /**
     * 刷新用户信息显示界面
     */
    private void refreshUserInfoView(UserEntity userEntity) {

        imgLoader.displayImage(userEntity.getAvatar(), avatarView, imageOptions);
        // Only gold is capped for display: 123456 shows as "99999+", while 99999 still shows as
        // "99999"; gems and life points are shown in full.
        if (userEntity.getGoldsum().intValue() > 99999) {
            goldView.setText("99999+");
        } else {
            goldView.setText("" + userEntity.getGoldsum());
        }
        gemView.setText("" + userEntity.getDiamondsum());
        lifeView.setText("" + userEntity.getLifePoint());
        // The user name is shown in the left menu rather than in a view of this fragment.
        leftMenuHelper.refreshUserNameView(userEntity.getName());

    }



    /**
     * 初始化WebView模块
     */
    private void initWebView() {
        webView = (MyWebView) mainPageView.findViewById(R.id.webView);
        // The callback is the inner class below, so page events can reach refreshLayout.
        webViewHelper = new WebViewHelper(getActivity(), new MainPageWebViewCallback());

        webViewHelper.initWebView(webView);
        // The first page load starts as soon as the WebView is set up, while initMainView is still
        // running.
        loadMainUrl();
    }


    /**
     * WebView主页的回调，用于结束下拉刷新动画
     */
    class MainPageWebViewCallback extends NormalWebViewCallback {

        @Override
        public void onPageFinish() {
            //关闭刷新动画
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }

        /**
         * Load errors also stop the spinner, so a failed pull does not leave it spinning.
         */
        @Override
        public void onWebViewReceivedError() {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 刷新头像和右菜单按钮上的红点
     */
    public void refreshRedPoint() {
        // Position 0 sums the red points of the left menu behind the avatar and position 1 those
        // of the right menu; a badge is shown only when its sum is above zero.
        MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(getActivity());
        //Left Red Point
        if (redPointAvatar != null) {
            int redPointInLeft = menuEntityDaoHelper.getRedPointSumByPosition(0);
            if (redPointInLeft > 0) {
                redPointAvatar.setVisibility(View.VISIBLE);
            } else {
                redPointAvatar.setVisibility(View.GONE);
            }
        }
        //Right Red Point
        if (redPointRight != null) {
            int redPointInRight = menuEntityDaoHelper.getRedPointSumByPosition(1);
            if (redPointInRight > 0) {
                redPointRight.setVisibility(View.VISIBLE);
            } else {
                redPointRight.setVisibility(View.GONE);
            }
        }
        // After the badges are updated, the left menu data is reloaded with the current user.
        leftMenuHelper.getLeftMenuData(userEntity);
    }

    /**
     * 刷新（或停止）PK动画状态
     */
    public void refreshPkAnim() {
        if (webView != null) {
            MenuEntity menuEntity = PushHelper.getMenuEntityByKey(getActivity(), ModuleHelper.MBModule.PK.toString());
            // A missing PK menu entry counts as zero red points, so the animation is switched off.
            if(menuEntity!=null&&menuEntity.getRedPointNum()>0){
                WebJSFunctionHelper.switchPkState(webView, true);
                LogUtil.d("refreshPkAnim","Run Pk Anim");
            }else{
                WebJSFunctionHelper.switchPkState(webView, false);
                LogUtil.d("refreshPkAnim","Stop Pk Anim");
            }
        }
    }



    /**
     * 刷新MainPage内的相关模块
     */
    private void refreshWebModule() {
        //通知MainPage内需要刷新的模块
        if (webView != null) {
            // Each flag is cleared before its JavaScript refresh call, so one request triggers one
            // refresh; while webView is still null the flags stay set for a later resume.
            if (ifNeedRefreshTaskModule) {
                ifNeedRefreshTaskModule = false;
                WebJSFunctionHelper.refreshTask(webView);
            }
            if (ifNeedRefreshCourseModule) {
                ifNeedRefreshCourseModule = false;
                WebJSFunctionHelper.refreshCourse(webView);
            }
            if (ifNeedRefreshMapModule) {
                ifNeedRefreshMapModule = false;
                WebJSFunctionHelper.refreshMap(webView);
            }
            if(ifNeedRefreshPKModule){
                ifNeedRefreshPKModule=false;
                WebJSFunctionHelper.refreshPk(webView);
            }
        }
    }

    /**
     * Needs onCreateView to have run, since the notice view is added to contentContainer.
     */
    public void showTopNotice(NoticeEntity noticeEntity) {
        if (noticeViewHelper == null) {
            // The first call builds the bar and puts it at index 0 of contentContainer, above the
            // other content. initNoticeView already renders the entity, so refreshData below
            // renders it a second time. Later calls only refresh the same view.
            noticeViewHelper = new MainTopNoticeViewHelper(getActivity());
            noticeViewHelper.initNoticeView(noticeEntity);
            contentContainer.addView(noticeViewHelper.noticeView, 0);
        }
        noticeViewHelper.refreshData(noticeEntity);

    }

    /**
     * 隐藏置顶公告
     */
    public void dismissTopNotice() {
        // Before the first showTopNotice there is no bar, so this method and dismissNetErrorNotice
        // do nothing.
        if (noticeViewHelper != null) {
            noticeViewHelper.dismissNoticeBar();
        }
    }

    /**
     * 隐藏网络错误信息
     */
    public void dismissNetErrorNotice() {
        if (noticeViewHelper != null) {
            noticeViewHelper.dismissNetErrorNotice();
        }
    }

    /**
     * 主页面跟activity的交互接口
     */
    public interface OnMainPageFragmentActionListener {
        void showOrHideRightMenu();

        void checkBindAccount();

        void onToggleGuideView(boolean ifOpen);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                if (refreshLayout != null) {
                    // The WebView is detached from refreshLayout before it is destroyed; any
                    // exception in this cleanup is printed and swallowed so onDestroy completes.
                    refreshLayout.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_page_avatar_view:
                EventsStatisticsHelper.homeButtonTap(getActivity(), "Avatar");
                // The left menu is toggled relative to the top bar and given the current user,
                // which may still be null.
                leftMenuHelper.showOrHideLeftMenu(mainPageTopBar, userEntity);
                break;

            case R.id.main_page_right_menu_btn:
                EventsStatisticsHelper.homeButtonTap(getActivity(), "Menu");
                // The right menu belongs to the host activity, so the toggle is delegated through
                // the listener set in onAttach.
                if (onMainPageFragmentActionListener != null) {
                    onMainPageFragmentActionListener.showOrHideRightMenu();
                }
                break;
        }
    }
}
