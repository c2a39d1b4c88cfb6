/*
 * Supplies a ViewPager with one StudyChildFragment per CoursePageEntity, creating each fragment on
 * demand from the entry at its position. The page count follows the list, and a null list gives
 * zero pages.
 */
package com.pelrano.ciq.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelrano.ciq.bean.CoursePageEntity;
import com.pelrano.ciq.ui.course.study.StudyChildFragment;

import java.util.ArrayList;

public class StudyPageFragmentAdapter extends FragmentStatePagerAdapter {

	public ArrayList<CoursePageEntity> entities;
	
	public StudyPageFragmentAdapter(FragmentManager fm, ArrayList<CoursePageEntity> entities) {
		super(fm);
		this.entities = entities;
	}

	@Override
	public Fragment getItem(int position) {
		return StudyChildFragment.newInstance(entities.get(position));
	}

	@Override
	public int getCount() {
		if (null != this.entities) {
			return this.entities.size();
		}
		return 0;
	}
	
}
