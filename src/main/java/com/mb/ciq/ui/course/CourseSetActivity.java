/*
 * Hosts five course sub-screens behind a row of tabs and swaps between them inside one content
 * container by hiding and showing fragments, not by replacing them. Each tab child of the tab
 * container is tied to its index, and a tap runs resetTabState, which updates the tabs' selected
 * state and calls setCurrentFragment and switchContent. Each fragment is created lazily on its
 * first selection and is added under its class name as a tag. After recreation, restoreFragments
 * looks the fragments up again by those tags. A back button closes the screen, and a search bar
 * opens the search screen.
 */
package com.mb.ciq.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.ui.search.SearchActivity;

public class CourseSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout searchEditCoverBar;


    LinearLayout tabContainer;
    /**
     * Tab index selected when the screen opens; tab indexes follow the child order inside the tab
     * container.
     */
    private final int DEFAULT_SELECTED_TAB = 0;
    /**
     * Starts at -1, below every real index, so the first resetTabState(0) call always passes its
     * "already selected" guard.
     */
    private int selectedPosition = -1;
    /**
     * Fragment that switchContent hid last and will hide on the next switch; it is null until the
     * first switch, including after recreation.
     */
    private Fragment currentShowFragment;
    private CourseSetLibraryFragment libraryFragment;
    private CourseSetZoneFragment myZoneFragment;
    private CourseSetFavoriteFragment favoriteFragment;
    private CourseSetHistoryFragment historyFragment;
    private CourseSetDownloadFragment downloadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_set);

        initTopBar();
        initSearchBar();
        if (savedInstanceState != null) {
            // Must run before initTabView, because that selects the default tab; otherwise null
            // fields would make setCurrentFragment create a second copy of a fragment the manager
            // already restored.
            restoreFragments();
        }
        initTabView();
    }

    /**
     * Reattaches the fields to the fragments the manager kept across recreation, matching the
     * class-name tags that switchContent used when adding them. Every restored one is hidden,
     * because currentShowFragment is null now and switchContent would otherwise leave the
     * previously visible one shown under the new one.
     */
    private void restoreFragments() {
        FragmentManager fm = getSupportFragmentManager();
        libraryFragment = (CourseSetLibraryFragment) fm.findFragmentByTag(CourseSetLibraryFragment.class.getName());
        myZoneFragment = (CourseSetZoneFragment) fm.findFragmentByTag(CourseSetZoneFragment.class.getName());
        favoriteFragment = (CourseSetFavoriteFragment) fm.findFragmentByTag(CourseSetFavoriteFragment.class.getName());
        historyFragment = (CourseSetHistoryFragment) fm.findFragmentByTag(CourseSetHistoryFragment.class.getName());
        downloadFragment = (CourseSetDownloadFragment) fm.findFragmentByTag(CourseSetDownloadFragment.class.getName());
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment f : new Fragment[]{libraryFragment, myZoneFragment, favoriteFragment, historyFragment, downloadFragment}) {
            // A fragment whose tab was never opened before recreation was never added, so its
            // lookup returns null.
            if (f != null) {
                transaction.hide(f);
            }
        }
        transaction.commit();
    }


    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
    }

    private void initTabView() {
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                // A per-iteration final copy of the index, which is what each click listener
                // reports.
                final int clickedPosition = i;
                View tabView = tabContainer.getChildAt(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetTabState(clickedPosition);
                        //统计知识中心点击子项
                        statisticsModuleEvent();
                    }
                });
            }
            resetTabState(DEFAULT_SELECTED_TAB);
        }
    }

    public void resetTabState(int clickedPosition) {
        // Tapping the selected tab again does nothing here. An index with no matching case still
        // moves the selection, but setCurrentFragment then shows nothing new.
        if (selectedPosition != clickedPosition && tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View tabView = tabContainer.getChildAt(i);
                if (i == clickedPosition) {
                    tabView.setSelected(true);
                } else {
                    tabView.setSelected(false);
                }
            }
            selectedPosition = clickedPosition;
            setCurrentFragment(clickedPosition);
        }
    }

    private void statisticsModuleEvent() {
        // Maps the current tab index to a fixed module label. For example, index 2 reports
        // "Favorite", and any index outside 0 to 4 reports "other".
        String moduleName = "other";
        switch (selectedPosition) {
            case 0:
                moduleName = "Knowledge Center";
                break;
            case 1:
                moduleName = "Perfecture";
                break;
            case 2:
                moduleName = "Favorite";
                break;
            case 3:
                moduleName = "history";
                break;
            case 4:
                moduleName = "Downloaded";
                break;
            default:
                break;
        }
        EventsStatisticsHelper.enterKnowledgeCenterSubModule(this, moduleName);
    }

    /**
     * Creates the fragment for the index on first use and keeps it in its field, so later visits
     * show the same instance with its state intact.
     */
    private void setCurrentFragment(int clickedPosition) {
        switch (clickedPosition) {
            case 0:
                if (libraryFragment == null) {
                    libraryFragment = CourseSetLibraryFragment.newInstance();
                }
                switchContent(libraryFragment);
                break;
            case 1:
                if (myZoneFragment == null) {
                    myZoneFragment = CourseSetZoneFragment.newInstance();
                }
                switchContent(myZoneFragment);
                break;
            case 2:
                if (favoriteFragment == null) {
                    favoriteFragment = CourseSetFavoriteFragment.newInstance();
                }
                switchContent(favoriteFragment);
                break;
            case 3:
                if (historyFragment == null) {
                    historyFragment = CourseSetHistoryFragment.newInstance();
                }
                switchContent(historyFragment);
                break;
            case 4:
                if (downloadFragment == null) {
                    downloadFragment = CourseSetDownloadFragment.newInstance();
                }
                switchContent(downloadFragment);
                break;
            default:
                break;
        }
    }


    /**
     * Hides the current fragment and either adds the target, or shows it if it is already in the
     * manager, in a single transaction.
     */
    public void switchContent(Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentShowFragment != null) {
            transaction.hide(currentShowFragment);
        }
        if (!to.isAdded()) {
            // The class-name tag is what restoreFragments searches for after recreation.
            transaction.add(R.id.course_content_container, to, to.getClass().getName()).commit();
        } else {
            transaction.show(to).commit();
        }
        currentShowFragment = to;
    }

    private void initSearchBar() {
        searchEditCoverBar = (LinearLayout) findViewById(R.id.course_search_edit_cover);
        searchEditCoverBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the back button and the search cover bar, which both register this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.course_search_edit_cover:
                goSearchActivity();
                break;
            default:
                break;
        }
    }

    private void goSearchActivity() {
        startActivity(SearchActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
