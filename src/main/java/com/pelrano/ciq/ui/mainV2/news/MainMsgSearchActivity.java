/*
 * Lets the user search messages on a screen whose content area holds either the search history or
 * the results, swapping one for the other inside a single FrameLayout. A search can start from the
 * keyboard's search action, the search button or a tap on a history entry, and each one goes
 * through search. That method rejects empty input, shows the results for the keyword and then
 * saves it to the history table with the current time. Both helpers are built once in onCreate
 * before the history view is first shown.
 */
package com.pelrano.ciq.ui.mainV2.news;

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
import com.pelrano.ciq.db.daohelper.user.MainMsgSearchHistoryDaoHelper;
import com.pelrano.ciq.db.entities.user.MainMsgSearchHistoryEntity;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.ui.course.search.OnSearchHistoryActionListener;
import com.pelrano.ciq.utils.PageUtil;

/**
 * 主界面-消息页面-搜索界面
 */

public class MainMsgSearchActivity extends BaseActivity implements View.OnClickListener, OnSearchHistoryActionListener {

    private FrameLayout viewContainer;
    private EditText searchEdit;
    private TextView searchBtn;

    private MsgSearchHistoryViewHelper historyViewHelper;

    private MsgSearchResultViewHelper resultViewHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main_msg);
        ImageView btnBack = findViewById(R.id.back_btn_top_bar);
        btnBack.setOnClickListener(this);
        viewContainer = findViewById(R.id.search_content_container);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other editor actions return false and
                // keep their default handling.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchBtn = findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        createHistoryView();

        createCourseResultView();

        showHistoryView();
    }

    private void createHistoryView() {
        historyViewHelper = new MsgSearchHistoryViewHelper(MainMsgSearchActivity.this, this);
    }

    private void createCourseResultView() {
        resultViewHelper = new MsgSearchResultViewHelper(MainMsgSearchActivity.this);
    }

    private void search() {
        String text = searchEdit.getText().toString();
        // Empty input shows a toast and neither runs a search nor saves history.
        if (TextUtils.isEmpty(text)) {
            PageUtil.DisplayToast(R.string.please_enter_search_criteria);
            return;
        }
        showCourseResultView(text);
        // The keyword is stored only after the result view is shown, with the current time as its
        // search time.
        saveSearchKey(text);
    }

    private void saveSearchKey(String keyword) {
        MainMsgSearchHistoryEntity entity = new MainMsgSearchHistoryEntity();
        entity.setSearchKey(keyword);
        entity.setSearchTime(System.currentTimeMillis());
        MainMsgSearchHistoryDaoHelper helper = new MainMsgSearchHistoryDaoHelper(this);
        helper.addData(entity);
    }

    private void showHistoryView() {
        // The container holds one view at a time, so it is cleared before the history or result
        // view is added.
        viewContainer.removeAllViews();
        viewContainer.addView(historyViewHelper.getHistoryView());
    }

    private void showCourseResultView(String keyword) {
        // With a null keyword the result view is shown without starting a new search.
        if (keyword != null) {
            resultViewHelper.startSearch(keyword);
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
        // The tapped key is put into the box first, so search reads and saves it exactly as a
        // typed keyword would be.
        searchEdit.setText(searchKey);
        search();
    }
}
