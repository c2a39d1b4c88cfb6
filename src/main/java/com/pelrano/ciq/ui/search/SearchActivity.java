/*
 * Runs the search screen: a text field, a search button and a FrameLayout that shows either the
 * history view or the course results view. Both views are built once in onCreate by their helpers
 * and are then swapped in and out of the container. Every way of searching (the keyboard's search
 * action, the button, or a tap on a history entry) ends in search(). That method rejects empty
 * input with a toast. Otherwise it starts the results query and stores the key in the history
 * database.
 */
package com.pelrano.ciq.ui.search;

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

    private FrameLayout viewContainer;
    private EditText searchEdit;
    private TextView searchBtn;
    private SearchHistoryViewHelper historyViewHelper;
    private SearchCourseResultViewHelper resultViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView backBtn = findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
        viewContainer = findViewById(R.id.search_content_container);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.requestFocus();
        // Returns true only for the search action, so other editor actions keep their default
        // handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ifHandle = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                    ifHandle = true;
                }
                return ifHandle;
            }
        });
        searchBtn = findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        // Both helpers must exist before showHistoryView, which reads historyViewHelper's view;
        // showHistoryView is called only here, so after the first search the container keeps the
        // results view.
        createHistoryView();
        createCourseResultView();
        showHistoryView();
    }

    private void createHistoryView() {
        historyViewHelper = new SearchHistoryViewHelper(this, this);
    }

    private void createCourseResultView() {
        resultViewHelper = new SearchCourseResultViewHelper(this);
    }

    private void search() {
        // Reads the key from the field, which is why onHistoryClickSearch sets the text before
        // calling this.
        String key = searchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            PageUtil.DisplayToast(R.string.course_search_hint);
        } else {
            // The results view is shown before the key is saved; the history list was loaded when
            // its helper was built, so newly saved keys are not shown on this screen.
            showCourseResultView(key);
            saveSearchKey(key);
        }
    }

    private void saveSearchKey(String key) {
        SearchHistoryEntity entity = new SearchHistoryEntity();
        entity.setSearchKey(key);
        // Each search adds a new entity stamped with the current time in milliseconds, even when
        // the same key was searched before.
        entity.setSearchTime(System.currentTimeMillis());
        new SearchHistoryDaoHelper(this).addData(entity);
    }

    private void showHistoryView() {
        // A view that still has a parent cannot be added again, so the container is emptied before
        // the reused view is attached.
        viewContainer.removeAllViews();
        viewContainer.addView(historyViewHelper.getHistoryView());
    }

    private void showCourseResultView(String key) {
        // A null key only switches the view without starting a new query; search() always passes a
        // non-empty key.
        if (key != null) {
            resultViewHelper.startSearch(key);
        }
        viewContainer.removeAllViews();
        viewContainer.addView(resultViewHelper.getResultView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.search_btn:
                search();
                break;
        }
    }

    @Override
    public void onHistoryClickSearch(String searchKey) {
        // The field is filled first so that search() picks up the tapped key and the user sees
        // what was searched.
        searchEdit.setText(searchKey);
        search();
    }
}
