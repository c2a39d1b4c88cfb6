/*
 * Hosts the course area: a top bar with a back button, a search cover that opens the search
 * screen, and a five-tab bottom bar whose positions map to five fragments in
 * course_content_container. Selecting a tab calls setCurrentFragment, which picks a cached
 * fragment, one the fragment manager already holds under its class-name tag, or a new instance. It
 * hands that fragment to switchContent, which hides the previous one and shows or adds the target.
 * The same selection also sends a module-entry statistics event. currentShowFragment is shared
 * state: switchContent updates it, and onClick reads it so the favorite and history tabs can
 * intercept the back button.
 */
package com.pelrano.ciq.ui.course;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.navigationbar.BottomNavigationBar;
import com.pelrano.ciq.customviews.navigationbar.BottomNavigationBarItem;
import com.pelrano.ciq.customviews.navigationbar.OnTabSelectedListener;
import com.pelrano.ciq.customviews.navigationbar.OnTabShowListener;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.search.SearchActivity;
import com.pelrano.ciq.utils.LogUtil;

public class CourseSetActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Fragment currently visible in the container; null until the first switchContent call, which
     * then hides every container fragment except the target instead of only this one.
     */
    private Fragment currentShowFragment;
    /**
     * Tab labels in bar order; index i here must match case i in setCurrentFragment and
     * statisticsModuleEvent, because the position is the only link between a tab and its fragment.
     */
    private int[] tabStrRes = new int[]{R.string.course_library, R.string.course_my_zone,
            R.string.my_favorite, R.string.read_history, R.string.downloaded};

    /**
     * Cached tab fragments, each created on first selection and kept so that switching tabs hides
     * and shows them instead of recreating them.
     */
    private CourseSetLibraryFragment libraryFragment;//////////////课程库 fragment
    private CourseSetZoneFragment myZoneFragment;
    private CourseSetFavoriteFragment favoriteFragment;
    private CourseSetHistoryFragment historyFragment;
    private CourseSetDownloadFragment downloadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_set);

        initTopBar();
        initSearchBar();
        initNavigationBar();
    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
    }

    // 初始化BottomNavigationBar，默认选中第一个
    private void initNavigationBar() {
        BottomNavigationBar navigationBar = (BottomNavigationBar) findViewById(R.id.navigation_bar);
        navigationBar
                .setOnTabSelectedListener(new OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        setCurrentFragment(position);
                        statisticsModuleEvent(position);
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

        // Colours the tab label with the skin colour when selected and with the default colour
        // otherwise; the icon view is not touched here.
        navigationBar.setOnTabShowImgListener(new OnTabShowListener() {
            @Override
            public void onShowImg(ImageView iconView, TextView nameView, boolean selected, int drawableResource, int selectedPosition) {
                if(selected){
                    nameView.setTextColor(SkinHelper.getSkinColor(nameView.getContext()));
                }else {
                    nameView.setTextColor(nameView.getResources().getColor(R.color.navigation_bar_item_txt_color_default));
                }
            }
        });
        navigationBar.addItem(new BottomNavigationBarItem(R.mipmap.course_library, R.mipmap.course_library_pressed, getString(tabStrRes[0])))
                .addItem(new BottomNavigationBarItem(R.mipmap.course_my_zone, R.mipmap.course_my_zone_pressed, getString(tabStrRes[1])))
                .addItem(new BottomNavigationBarItem(R.mipmap.course_favorite, R.mipmap.course_favorite_pressed, getString(tabStrRes[2])))
                .addItem(new BottomNavigationBarItem(R.mipmap.course_read_history, R.mipmap.course_read_history_pressed, getString(tabStrRes[3])))
                .addItem(new BottomNavigationBarItem(R.mipmap.course_download, R.mipmap.course_download_pressed, getString(tabStrRes[4])))
                .initialise();
        navigationBar.setSelectedPosition(0, true);

        // The first tab's fragment is set up directly here, so the library fragment is in place as
        // soon as the activity is created.
        setCurrentFragment(0);
    }

    // 统计进入的子模块
    private void statisticsModuleEvent(int selectedPosition) {
        // A position outside 0–4 falls through the switch and is reported as "other"; for example,
        // position 2 is reported as "Favorite".
        String moduleName = "other";
        switch (selectedPosition){
            case 0:
                //课程库
                moduleName = "Knowledge Center";
                break;
            case 1:
                //我的专区
                moduleName = "Perfecture";
                break;
            case 2:
                //我的收藏
                moduleName = "Favorite";
                break;
            case 3:
                //历史学习
                moduleName = "history";
                break;
            case 4:
                //下载
                moduleName = "Downloaded";
                break;
        }
        EventsStatisticsHelper.enterKnowledgeCenterSubModule(this, moduleName);
    }

    // 初始化 NavigationBar 的当前 Fragment
    private void setCurrentFragment(int clickedPosition) {
        switch (clickedPosition) {
            case 0://////////课程库
                // Each tab looks first at its cached field, then at a fragment the manager already
                // holds under the class-name tag, and only then creates a new instance; the
                // assignment inside the condition stores the found fragment in the field.
                if (libraryFragment == null && (libraryFragment = findAdded(CourseSetLibraryFragment.class)) == null)
                    libraryFragment = CourseSetLibraryFragment.newInstance();
                switchContent(libraryFragment);
                break;

            case 1://///////////////我的专区
                if (myZoneFragment == null && (myZoneFragment = findAdded(CourseSetZoneFragment.class)) == null)
                    myZoneFragment = CourseSetZoneFragment.newInstance();
                switchContent(myZoneFragment);
                break;

            case 2://////////////我的收藏
                if (favoriteFragment == null && (favoriteFragment = findAdded(CourseSetFavoriteFragment.class)) == null)
                    favoriteFragment = CourseSetFavoriteFragment.newInstance();
                switchContent(favoriteFragment);
                break;

            case 3://///////////////////历史学习
                if (historyFragment == null && (historyFragment = findAdded(CourseSetHistoryFragment.class)) == null)
                    historyFragment = CourseSetHistoryFragment.newInstance();
                switchContent(historyFragment);
                break;

            case 4:////////////////////下载
                if (downloadFragment == null && (downloadFragment = findAdded(CourseSetDownloadFragment.class)) == null)
                    downloadFragment = CourseSetDownloadFragment.newInstance();
                switchContent(downloadFragment);
                break;
        }
    }

    private <T extends Fragment> T findAdded(Class<T> cls) {
        // Relies on switchContent tagging each added fragment with its class name; when no
        // fragment has that tag the lookup gives null, which cast passes through unchanged.
        return cls.cast(getSupportFragmentManager().findFragmentByTag(cls.getName()));
    }

    public void switchContent(Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // When the current fragment is known, only it needs hiding. Without one, as on the first
        // call or when the manager restored fragments, every fragment in the container except the
        // target is hidden so none stays visible beneath it.
        if (currentShowFragment != null) {
            transaction.hide(currentShowFragment);
        } else {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != to && f.getId() == R.id.course_content_container) {
                    transaction.hide(f);
                }
            }
        }

        // A fragment not yet added is added with its class name as tag so findAdded can locate it
        // later; one already added is just shown. Each call commits its own transaction.
        if (!to.isAdded()) {
            transaction.add(R.id.course_content_container, to, to.getClass().getName()).commit();
        } else {
            transaction.show(to).commit();
        }
        currentShowFragment = to;
    }

    private void initSearchBar() {
        LinearLayout searchEditCoverBar = (LinearLayout) findViewById(R.id.course_search_edit_cover);
        searchEditCoverBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The favorite and history tabs get the first chance at the back button: if their
            // ifNeedCloseCheck returns true the activity stays open; on any other tab the activity
            // finishes.
            case R.id.back_btn_top_bar:
                //收藏、历史页面可先自行处理返回
                if (currentShowFragment == favoriteFragment) {
                    if (favoriteFragment != null & favoriteFragment.ifNeedCloseCheck()) {
                        return;
                    }
                } else if (currentShowFragment == historyFragment) {
                    if (historyFragment != null & historyFragment.ifNeedCloseCheck()) {
                        return;
                    }
                }

                finish();
                break;
            case R.id.course_search_edit_cover:
                goSearchActivity();
                break;
        }
    }

    private void goSearchActivity() {
        startActivity(SearchActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
