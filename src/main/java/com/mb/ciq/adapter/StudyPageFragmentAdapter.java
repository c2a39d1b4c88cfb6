/*
 * Gives a ViewPager one StudyChildFragment per CoursePageEntity in the list it was built with. A
 * null list gives zero pages.
 */
package com.mb.ciq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mb.ciq.entities.CoursePageEntity;
import com.mb.ciq.ui.study.StudyChildFragment;

import java.util.ArrayList;

/**
 * 学习页viewpager 适配器
 */

public class StudyPageFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<CoursePageEntity> entities;

    public StudyPageFragmentAdapter(FragmentManager fm, ArrayList<CoursePageEntity> entities) {
        super(fm);
        this.entities = entities;
    }


    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // each page's fragment is made from the entity at that index.
        return StudyChildFragment.newInstance(entities.get(position));
    }

    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

}
