/*
 * Search screen that swaps a history panel and a course-result panel inside one container.
 * onCreate builds both helpers up front and shows history first. A search can start from the
 * keyboard's search action, the search button or a tapped history item. In each case it reads the
 * edit text, rejects empty input with a toast, switches the container to results and stores the
 * key with a timestamp through SearchHistoryDaoHelper.
 */
package com.pelrano.ciq.ui.course.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.db.daohelper.user.SearchHistoryDaoHelper;
import com.pelrano.ciq.db.entities.user.SearchHistoryEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnSearchHistoryActionListener {

    public FrameLayout viewContainer;

    public EditText searchEdit;

    public TextView searchBtn;

    public SearchHistoryViewHelper historyViewHelper;

    public SearchCourseResultViewHelper resultViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView backBtn = (ImageView) this.findViewById(R.id.iv_back);
        backBtn.setOnClickListener(this);
        viewContainer = (FrameLayout) this.findViewById(R.id.search_content_container);

        searchEdit = (EditText) this.findViewById(R.id.search_edit);
        // Focus starts in the edit field so the user can type at once; hideSoftKeyboard later
        // finds this focused view to close the keyboard.
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                    // Returning true consumes the search action; any other action returns false
                    // and keeps the default editor handling.
                    return true;
                }
                return false;
            }
        });
        searchBtn = (TextView) this.findViewById(R.id.iv_search);
        searchBtn.setOnClickListener(this);

        // Both helpers must exist before showHistoryView reads historyViewHelper, and before
        // search uses resultViewHelper.
        createHistoryView();

        createCourseResultView();

        showHistoryView();
    }

    public final void createHistoryView() {
        historyViewHelper = new SearchHistoryViewHelper(this , this);
    }

    public final void createCourseResultView() {
        resultViewHelper = new SearchCourseResultViewHelper(this);
    }

    public final void search() {
        String searchKey = searchEdit.getText().toString();
        if (TextUtils.isEmpty(searchKey)) {
            PageUtil.DisplayToast(R.string.please_enter_search_criteria);
            return;
        }
        // The key is stored only after the empty check, so every non-empty search adds a history
        // entry, including one started from a history item.
        showCourseResultView(searchKey);
        saveSearchKey(searchKey);
    }

    public final void saveSearchKey(String searchKey) {
        SearchHistoryEntity entity = new SearchHistoryEntity();
        entity.setSearchKey(searchKey);
        // Stored as milliseconds since the epoch.
        entity.setSearchTime(System.currentTimeMillis());
        SearchHistoryDaoHelper historyDaoHelper = new SearchHistoryDaoHelper(this);
        historyDaoHelper.addData(entity);
    }

    public final void showHistoryView() {
        // The helpers keep reusing their views, and a view that still has a parent cannot be added
        // again, so the container is emptied first.
        viewContainer.removeAllViews();
        viewContainer.addView(historyViewHelper.getHistoryView());
    }

    public final void showCourseResultView(String searchKey) {
        // A null key skips starting a new query and just shows the current results again.
        if (searchKey != null) {
            resultViewHelper.startSearch(searchKey);
        }
        viewContainer.removeAllViews();
        viewContainer.addView(resultViewHelper.getResultView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                search();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHistoryClickSearch(String searchKey) {
        // The text is set first because search reads the key from the edit field, not from the
        // argument.
        searchEdit.setText(searchKey);
        search();
    }
}
