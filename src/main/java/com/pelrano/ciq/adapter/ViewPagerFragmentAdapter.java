/*
 * Gives a ViewPager one page per fragment in the given list, held by reference.
 * FragmentPagerAdapter asks getItem for a page's fragment only when that page is first needed.
 */
package com.pelrano.ciq.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each, in the order given.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;

    public ViewPagerFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
