/*
 * Runs the search screen: one container swaps between a saved-history view and a course result
 * view, and helper objects build both views once in onCreate. A search starts from the keyboard
 * search action, the search button or a tapped history entry. Each of these paths goes through
 * search(), which rejects empty text, hands the key to the result helper, shows its view and
 * stores the key with a timestamp in the history database. The activity passes itself to the
 * history helper as the listener for taps.
 */
package com.mb.ciq.ui.search;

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
import com.mb.ciq.db.daohelper.user.SearchHistoryDaoHelper;
import com.mb.ciq.db.entities.user.SearchHistoryEntity;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;

/**
 * Description: 搜索界面Activity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, OnSearchHistoryActionListener {
    private EditText searchEdit;
    private TextView searchBtn;
    //view 容器
    private FrameLayout viewContainer;
    //搜索历史记录的view的辅助类
    private SearchHistoryViewHelper historyViewHelper;
    //搜索结果view的辅助类
    private SearchCourseResultViewHelper resultViewHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        backBtn.setOnClickListener(this);
        viewContainer = (FrameLayout) findViewById(R.id.search_content_container);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.requestFocus();//获取焦点
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action consumes that action; other editor
                // actions fall through to default handling.
                boolean flag=false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId){
                    search();
                    flag=true;
                }
                return flag;
            }
        });
        searchBtn = (TextView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        // Both helpers must exist before showHistoryView, which reads the history helper's view.
        createHistoryView();
        createCourseResultView();
        showHistoryView();
    }


    /**
     * 创建历史记录view的辅助类对象
     */
    private void createHistoryView() {
        historyViewHelper = new SearchHistoryViewHelper(this, this);
    }

    /**
     * 创建课程搜索结果的view的辅助类
     */
    private void createCourseResultView() {
        resultViewHelper = new SearchCourseResultViewHelper(this);
    }

    /**
     * 展示进行搜索
     */
    private void search() {
        // The key is read from the edit box, so history taps also pass this empty check after
        // onHistoryClickSearch fills the box.
        String key = searchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            PageUtil.DisplayToast(R.string.course_search_hint);
        } else {
            // The result view is shown first and the key is then saved; every non-empty search is
            // stored.
            showCourseResultView(key);
            saveSearchKey(key);
        }
    }

    /**
     * 保存搜索记录
     *
     * @param key 搜索关键词
     */
    private void saveSearchKey(String key) {
        SearchHistoryEntity entity = new SearchHistoryEntity();
        entity.setSearchKey(key);
        entity.setSearchTime(System.currentTimeMillis());
        new SearchHistoryDaoHelper(this).addData(entity);
    }

    /**
     * 展示历史记录的view
     */
    private void showHistoryView() {
        // Clearing the container first keeps only one helper view in it at a time.
        viewContainer.removeAllViews();
        viewContainer.addView(historyViewHelper.getHistoryView());
    }

    /**
     * 展示的课程搜索View
     *
     * @param key
     */
    private void showCourseResultView(String key) {
        // A null key only swaps the result view back in without starting a new request.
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
    public void onHistoryClickSearch(String key) {
        // Filling the box first makes the edit text show the chosen key and lets search() apply
        // the same check and saving.
        searchEdit.setText(key);
        search();
    }
}
