/*
 * Presents a category list as an in-layout dropdown rather than a window. The constructor inflates
 * the menu view, attaches the given adapter to a vertical RecyclerView, and makes a tap on the
 * empty area hide it. show, dismiss and isShown only set or read the view's visibility, so the
 * caller adds getMenuView() to its own layout.
 */
package com.pelrano.ciq.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;

/**
 * 挑战答题 -- 显示类别dropdown
 */
public class ChooseCourseCategoryMenu {
    public Context context;
    public RecyclerView recyclerView;
    public ViewGroup parentView;
    public BaseRecyclerAdapter mAdapter;
    public View menuView;

    public ChooseCourseCategoryMenu(Context context, ViewGroup parentView, BaseRecyclerAdapter mAdapter) {
        this.context = context;
        this.parentView = parentView;
        this.mAdapter = mAdapter;
        createContentView();
    }

    public View getMenuView() {
        return menuView;
    }

    public final void createContentView() {
        // parentView supplies layout params, but attachToRoot is false, so the view is not added
        // here and the caller must attach it.
        this.menuView = LayoutInflater.from(context).inflate(R.layout.layout_course_category_window, parentView, false);
        this.recyclerView = (RecyclerView) menuView.findViewById(R.id.course_category_listView);
        menuView.findViewById(R.id.empty_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    public void show() {
        menuView.setVisibility(View.VISIBLE);
    }

    public boolean isShown(){
        return menuView.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        // GONE rather than INVISIBLE, so the hidden menu takes no layout space; the adapter and
        // its data stay in place for the next show.
        menuView.setVisibility(View.GONE);
    }
}
