/*
 * Runs the home screen: a swipe-to-refresh web view loaded from a packaged index page, a top bar
 * with the user's avatar and gold, gem and life counts, red-point badges and an optional notice
 * strip. onAttach requires the host activity to implement OnMainPageFragmentActionListener and
 * creates the LeftMenuHelper. onCreateView then wires the views and starts a background load of
 * the user record. The worker thread stores userEntity and hands results back by message code to
 * handleMessage, which redraws the top bar or saves reached achievements and shows a dialog. The
 * static flags let other screens ask for parts of the web page to be refreshed the next time this
 * fragment resumes.
 */
package com.mb.ciq.ui.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.webview.MyWebView;
import com.mb.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.mb.ciq.db.entities.user.AchievementDbEntity;
import com.mb.ciq.db.entities.user.UserAchievementEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.dialog.AchievementDoneDialog;
import com.mb.ciq.entities.AchievementConditionEntity;
import com.mb.ciq.entities.NoticeEntity;
import com.mb.ciq.helper.AchievementHelper;
import com.mb.ciq.helper.AppPackageUrlHelper;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.BaseFragment;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.webview.NormalWebViewCallback;
import com.mb.ciq.webview.WebJSFunctionHelper;
import com.mb.ciq.webview.WebViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainPageFragment extends BaseFragment implements View.OnClickListener{

    private View myStatusBar;

    /**
     * Static, so shared by every instance; refreshWebModule reads them on resume and clears each
     * one before its JavaScript refresh, so one request causes one refresh.
     */
    public static boolean ifNeedRefreshTaskModule = false;
    public static boolean ifNeedRefreshCourseModule = false;
    public static boolean ifNeedRefreshMapModule = false;
    public static boolean ifNeedRefreshPKModule = false;

    private ImageLoader imgLoader;
    private DisplayImageOptions imageOptions;
    private LeftMenuHelper leftMenuHelper;

    private WebViewHelper webViewHelper;
    private MyWebView webView;

    private ImageView avatarView;

    private TextView goldView;
    private TextView gemView;
    private TextView lifeView;
    private ImageView rightMenuBtn;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout contentContainer;

    private UserEntity userEntity;
    private MainTopNoticeViewHelper noticeViewHelper;

    private ImageView redPointAvatar;  // 头像处小红点
    private ImageView redPointRight;  // 右上角小红点

    private LinearLayout mainPageTopBar;
    /**
     * True while a user-load thread is running, so getUserData does not start a second one; the
     * worker resets it on both of its exit paths.
     */
    private boolean ifGettingUserInfo;

    // 回调方法
    private OnMainPageFragmentActionListener onMainPageFragmentActionListener;
    private FrameLayout mainPageView;

    public static MainPageFragment getInstance(){
        MainPageFragment mainPageFragment = new MainPageFragment();
        return mainPageFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // Fails at attach time, with a message naming the activity, if the host does not
            // implement the listener, rather than later at the first click.
            onMainPageFragmentActionListener = (OnMainPageFragmentActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMainPageFragmentActionListener");
        }

        // Created here, before onCreateView, because initMainView and onCreateView both call into
        // it.
        leftMenuHelper = new LeftMenuHelper(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgLoader = ImageLoader.getInstance();
        // The default avatar image serves as the display option refreshUserInfoView uses when
        // loading the avatar.
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If webView is not set yet, the flags stay set and are handled on a later resume.
        refreshWebModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainPageView = (FrameLayout) inflater.inflate(R.layout.fragment_main_page, null);
        // Views must exist before getUserData, since its result is written into them by
        // refreshUserInfoView.
        initMainView();
        getUserData();
        // userEntity may still be null here because getUserData loads it on a worker thread; the
        // left menu gets whatever has been loaded so far.
        leftMenuHelper.getLeftMenuData(userEntity);  // 获取左边菜单并刷新

        Bundle data = new Bundle();
        // Opens the announcement module with AUTO_POPUP set to true each time this view is
        // created.
        data.putBoolean("AUTO_POPUP", true);
        ModuleHelper.jumpToModule(getActivity(), ModuleHelper.MBModule.ANNOUNCEMENT.name(), data);

        FirstGuideHelper guideHelper = new FirstGuideHelper(getActivity(),mainPageView,onMainPageFragmentActionListener);
        guideHelper.init();
        return mainPageView;
    }



    private void initMainView() {
        mainPageTopBar = (LinearLayout) mainPageView.findViewById(R.id.main_page_top_bar);
        myStatusBar = (View) mainPageTopBar.findViewById(R.id.my_status_bar);  // 这个View用作自定义的状态栏
        // The custom status bar view is made visible only on KitKat (API 19) and newer; on older
        // versions it keeps the visibility from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myStatusBar.setVisibility(View.VISIBLE);
        }

        contentContainer = (LinearLayout) mainPageView.findViewById(R.id.content_container);

        // --头像
        avatarView = (ImageView) mainPageView.findViewById(R.id.main_page_avatar_view);
        avatarView.setOnClickListener(this);

        goldView = (TextView) mainPageView.findViewById(R.id.txt_gold_num);
        gemView = (TextView) mainPageView.findViewById(R.id.txt_gem_num);
        lifeView = (TextView) mainPageView.findViewById(R.id.txt_life_point);

        // 右边的菜单按钮
        rightMenuBtn = (ImageView) mainPageView.findViewById(R.id.main_page_right_menu_btn);
        rightMenuBtn.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) mainPageView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.common_theme_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // The spinner started by the pull is stopped by MainPageWebViewCallback when the
                // page finishes or fails.
                webView.reload();
            }
        });

        redPointAvatar = (ImageView) mainPageView.findViewById(R.id.red_point_avatar);
        redPointRight = (ImageView) mainPageView.findViewById(R.id.red_point_right);

        initWebView();
        leftMenuHelper.initLeftMenu();
    }

    /**
     * Loads the current user off the main thread; a call made while a load is running is ignored
     * rather than queued.
     */
    public void getUserData(){
        if(!ifGettingUserInfo){
            ifGettingUserInfo = true;
            new Thread(){
                @Override
                public void run() {
                    // The fragment may have been detached before the thread runs; the flag is
                    // reset so a later call can try again.
                    Activity activity = getActivity();
                    if(activity == null){
                        ifGettingUserInfo = false;
                        return;
                    }
                    userEntity = UserHelper.getCurrentUserEntity(activity, true);
                    ifGettingUserInfo = false;
                    // Sent even when no user was found; handleMessage skips the redraw when
                    // userEntity is null.
                    sendMessage(MSG_REFRESH_USER_VIEW);
                    // The achievement check runs on this same worker thread, after the redraw
                    // request has been sent.
                    checkAchievementIfDone(userEntity);
                }
            }.start();
        }
    }

    private final int MSG_REFRESH_USER_VIEW = 12;
    private final int MSG_ACHIEVEMENT_HAVE_DONE = 13;
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH_USER_VIEW:
                if(userEntity != null){
                    refreshUserInfoView(userEntity);
                }
                break;

            case MSG_ACHIEVEMENT_HAVE_DONE:
                // The list is the one built in checkAchievementIfDone, which only sends non-empty
                // lists.
                ArrayList<UserAchievementEntity> entityList = (ArrayList<UserAchievementEntity>) msg.obj;
                // Skipped when detached, since saving and the dialog both need the activity.
                if(getActivity() != null){
                    onAchievementDone(entityList);
                }
                break;
        }
    }

    /**
     * Passes the user's current gold, gem and experience totals to AchievementHelper as three
     * conditions and posts the returned list only when it holds at least one entry.
     */
    private void checkAchievementIfDone(UserEntity userEntity) {
        LogUtil.d("ACHIEVEMENT", "MainActivity checkAchievementIfDone");
        Activity activity = getActivity();
        if(userEntity != null && activity != null){
            // 10: gold, 11: gem, 12: experience
            AchievementConditionEntity achievementConditionEntity_gold =
                    new AchievementConditionEntity(10, userEntity.getGoldsum().intValue());
            AchievementConditionEntity achievementConditionEntity_gem =
                    new AchievementConditionEntity(11, userEntity.getDiamondsum().intValue());
            AchievementConditionEntity achievementConditionEntity_exp =
                    new AchievementConditionEntity(12, userEntity.getExperience());

            ArrayList<UserAchievementEntity> entityList =
                    AchievementHelper.checkAchievementIfDoneByCondition(activity,
                            achievementConditionEntity_gold, achievementConditionEntity_gem, achievementConditionEntity_exp);

            if(entityList != null && entityList.size() > 0){
                sendMessage(MSG_ACHIEVEMENT_HAVE_DONE, entityList);
            }
        }
    }

    private void onAchievementDone(ArrayList<UserAchievementEntity> entityList){
        AchievementHelper.saveAchievement(getActivity(), entityList);
        // Every reached achievement is saved, but only the last entry gets a dialog; with three
        // entries, index 2 is shown.
        showAchievementDialog(entityList.get(entityList.size() - 1).getAchievementDbEntity());
    }

    private void showAchievementDialog(AchievementDbEntity achievementDbEntity) {
        AchievementDoneDialog achievementDoneDialog = new AchievementDoneDialog(getActivity(), achievementDbEntity);
        achievementDoneDialog.show();
    }

    private void refreshUserInfoView(UserEntity userEntity) {
        imgLoader.displayImage(userEntity.getAvatar(), avatarView, imageOptions);
        // Gold is capped for display: 100000 shows "99999+", while 99999 shows "99999"; gems and
        // life points are shown uncapped.
        if(userEntity.getGoldsum().intValue() > 99999){
            goldView.setText("99999+");
        } else {
            goldView.setText(userEntity.getGoldsum() + "");
        }
        gemView.setText(userEntity.getDiamondsum() + "");
        lifeView.setText(userEntity.getLifePoint() + "");
        leftMenuHelper.refreshUserNameView(userEntity.getName());
    }

    private void initWebView() {
        webView = (MyWebView) mainPageView.findViewById(R.id.webView);

        // MainPageWebViewCallback is passed in so page finish and load errors stop the
        // pull-to-refresh spinner.
        webViewHelper = new WebViewHelper(getActivity(), new MainPageWebViewCallback());
        webViewHelper.initWebView(webView);
        // The page is the packaged "index" HTML path resolved by AppPackageUrlHelper.
        String url = AppPackageUrlHelper.getCommonHtmlPath(getActivity(), "index");
        webView.loadUrl(url);
    }

    /**
     * Shows each badge when the stored red-point sum for its menu position is above zero and hides
     * it otherwise, then reloads the left menu; the null checks cover calls made before the views
     * are created.
     */
    public void refreshRedPoint() {
        MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(getActivity());
        // 0: left menu, 1: right menu
        if(redPointAvatar != null){
            if(menuEntityDaoHelper.getRedPointSumByPosition(0) > 0){
                redPointAvatar.setVisibility(View.VISIBLE);
            } else {
                redPointAvatar.setVisibility(View.GONE);
            }
        }

        if(redPointRight != null){
            if(menuEntityDaoHelper.getRedPointSumByPosition(1) > 0){
                redPointRight.setVisibility(View.VISIBLE);
            } else {
                redPointRight.setVisibility(View.GONE);
            }
        }

        leftMenuHelper.getLeftMenuData(userEntity);  // 小红点有更新时也刷新左侧菜单
    }

    /**
     * Stops the refresh spinner on both success and error so a failed reload does not leave it
     * spinning.
     */
    class MainPageWebViewCallback extends NormalWebViewCallback{

        @Override
        public void onPageFinish() {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onWebViewReceivedError() {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Asks the page to refresh only the parts whose flags are set; several flags can be handled in
     * one resume.
     */
    private void refreshWebModule(){
        if(webView != null){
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

            if (ifNeedRefreshPKModule) {
                ifNeedRefreshPKModule = false;
                WebJSFunctionHelper.refreshPk(webView);
            }
        }
    }

    /**
     * The first call creates the helper and inserts its view at index 0 of contentContainer so the
     * strip sits above the rest of the content; later calls reuse that view. initNoticeView
     * already fills the data, so the first notice is applied twice. Needs onCreateView to have
     * run.
     */
    public void showTopNotice(NoticeEntity noticeEntity) {
        if(noticeViewHelper == null){
            noticeViewHelper = new MainTopNoticeViewHelper(getActivity());
            noticeViewHelper.initNoticeView(noticeEntity);
            contentContainer.addView(noticeViewHelper.noticeView, 0);
        }

        noticeViewHelper.refreshData(noticeEntity);
    }

    /**
     * Does nothing until a notice has been shown.
     */
    public void dismissTopNotice(){
        if(noticeViewHelper != null){
            noticeViewHelper.dismissNoticeBar();
        }
    }

    /**
     * Hides the strip only if it currently shows a network-error notice; otherwise nothing
     * changes.
     */
    public void dismissNetErrorNotice(){
        if(noticeViewHelper != null){
            noticeViewHelper.dismissNetErrorNotice();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons log a home tap first; the avatar toggles the left menu under the top bar,
        // and the right button hands the toggle to the host activity.
        switch (v.getId()){
            case R.id.main_page_avatar_view:
                EventsStatisticsHelper.homeButtonTap(getActivity(), "Avatar");
                leftMenuHelper.showOrHideLeftMenu(mainPageTopBar, userEntity);
                break;

            case R.id.main_page_right_menu_btn:  // 显示/隐藏右边菜单
                EventsStatisticsHelper.homeButtonTap(getActivity(), "Menu");
                if (onMainPageFragmentActionListener != null) {
                    onMainPageFragmentActionListener.showOrHideRightMenu();
                }
                break;

        }
    }

    // 以下为回调方法
    // container Activity must implement this interface
    public interface OnMainPageFragmentActionListener {
        /**
         * Implemented by the host activity; RightMenuFragment uses the same interface to close the
         * right menu.
         */
        public void showOrHideRightMenu();

        void onToggleGuideView(boolean isNotOk);
    }

}
