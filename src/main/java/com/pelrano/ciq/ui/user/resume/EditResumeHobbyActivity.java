/*
 * Lets the user pick hobbies from a server-provided list grouped by category, then saves the
 * selection. The starting selection comes from the "HOBBY" intent extra, and getHobbyData loads
 * the categories into ResumeHobbyAdapter. The adapter calls isHobbySelected to draw each hobby and
 * onSelect when the user toggles one, so selectedHobbyBeen is the state these calls share.
 * saveData sends the selected ids and returns the list with result code 228.
 */
package com.pelrano.ciq.ui.user.resume;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.ResumeHobbyAdapter;
import com.pelrano.ciq.bean.ResumeHobbyBean;
import com.pelrano.ciq.bean.ResumeHobbyCategoryBean;
import com.pelrano.ciq.customviews.AlwaysMarqueeTextView;
import com.pelrano.ciq.customviews.recyclerviewsupport.DividerItemDecoration;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.ResumeApi;
import com.pelrano.ciq.webapi.parser.ResumeApiParser;

import java.util.ArrayList;

/**
 * 添加或编辑兴趣爱好
 */
public class EditResumeHobbyActivity extends BaseActivity implements View.OnClickListener, ResumeHobbyAdapter.OnHobbySelectedListener {
    public ResumeHobbyAdapter hobbyAdapter;
    public RecyclerView recyclerView;


    public ArrayList<ResumeHobbyBean> selectedHobbyBeen; //选择的兴趣爱好列表。

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resume_edit_hobby);
        initIntentData();
        initTopBar();
        initRecyclerView();
        getHobbyData();

    }

    private void initIntentData() {
        // A missing extra starts an empty selection, so the list is never null afterwards.
        selectedHobbyBeen = getIntent().getParcelableArrayListExtra("HOBBY");
        if (selectedHobbyBeen == null) {
            selectedHobbyBeen = new ArrayList<>();
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyItemChanged in onSelect redraws the row without a change
        // animation.
        recyclerView.setItemAnimator(null);
        Drawable drawable = getResources().getDrawable(R.drawable.transparent_divider);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                1, drawable);
        // Gaps of 4dp between items and 24dp at the list ends, converted to pixels.
        dividerItemDecoration.setHeight(Utils.dip2px(this, 4f));
        dividerItemDecoration.setFirstLastDividerHeight(Utils.dip2px(this, 24f));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The activity is passed as the selection listener, so the adapter reads and changes the
        // selection through isHobbySelected and onSelect.
        hobbyAdapter = new ResumeHobbyAdapter(this, this);
        recyclerView.setAdapter(hobbyAdapter);


    }

    private void initTopBar() {
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn_top_bar);
        AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) findViewById(R.id.title_top_bar);
        backBtn.setOnClickListener(this);
        title.setText(R.string.my_hobby);
        TextView sumbile = (TextView) findViewById(R.id.right_btn_top_bar);
        sumbile.setTextColor(getResources().getColor(R.color.colorAccent));
        sumbile.setText(R.string.done);
        sumbile.setVisibility(View.VISIBLE);
        sumbile.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                saveData();
                break;
        }
    }

    public void getHobbyData() {
        ResumeApi.getHobbyList(this, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                return ResumeApiParser.parserHobbyList(httpResult);
            }

            @Override
            public void onSuccess(Object entity) {
                // The parser's result is cast to a list of categories, and setData is posted
                // through mainHandler.
                final ArrayList<ResumeHobbyCategoryBean> dataList = (ArrayList<ResumeHobbyCategoryBean>) entity;
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hobbyAdapter.setData(dataList);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();

            }
        });
    }

    //保存数据
    private void saveData() {

        // Joins the selected ids with "|" and no trailing separator, e.g. ids 3, 7 and 9 give
        // "3|7|9"; an empty selection sends an empty string.
        String hobbyIds = "";
        for (int i = 0; i < selectedHobbyBeen.size(); i++) {
            hobbyIds = hobbyIds + selectedHobbyBeen.get(i).getId();
            if (i != selectedHobbyBeen.size() - 1) {
                hobbyIds = hobbyIds + "|";
            }
        }
        ResumeApi.updateHobby(this, hobbyIds, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showCommonProgressDialog();
            }

            @Override
            public void onSuccess(Object entity) {
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.DisplayToast(R.string.change_success);
                        Intent intent = new Intent();
                        // The same list the user edited is returned with result code 228.
                        intent.putExtra("HOBBY", selectedHobbyBeen);
                        setResult(228, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissCommonProgressDialog();

            }

            @Override
            public Object onPreSuccess(HttpResult httpResult) {
                // The reply body is not parsed; onSuccess uses the local selection.
                return null;
            }
        });

    }

    @Override
    public boolean isHobbySelected(ResumeHobbyBean hobby) {
        for (ResumeHobbyBean h : selectedHobbyBeen) {
            // Compares ids with == and returns true at the first match, false when nothing matches
            // or the selection is empty.
            if (h.getId() == hobby.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSelect(int adapterPosition, ResumeHobbyBean hobby, boolean isSelected) {
        if (isSelected) {
            // Selecting appends the hobby to the end of the selection.
            selectedHobbyBeen.add(hobby);
        } else {
            // Deselecting first collects the indexes of entries with the same id, then removes by
            // them.
            ArrayList<Integer> removeIndexs = new ArrayList<>();
            for (int i = 0; i < selectedHobbyBeen.size(); i++) {
                if (selectedHobbyBeen.get(i).getId() == hobby.getId()) {
                    removeIndexs.add(i);
                }
            }
            if (removeIndexs.size() > 0) {
                // The loop variable is an int, so remove(int index) is called here rather than
                // remove(Object).
                for (int i : removeIndexs) {
                    selectedHobbyBeen.remove(i);
                }
            }
        }
        // Only the toggled row is redrawn, and it reads its new state through isHobbySelected.
        hobbyAdapter.notifyItemChanged(adapterPosition);
    }
}
