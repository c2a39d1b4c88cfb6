/*
 * Supplies one page per category title to a pager, each page being a freshly inflated frame whose
 * contents the caller fills through AchievementPageInterface. Achievements come from a map keyed
 * by category number, so pages and map entries line up by a one-based offset. The inflated frame
 * also serves as the page key, which is why isViewFromObject compares by identity.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrano.ciq.R;
import com.mb.ciq.entities.AchievementEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementPageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> categories;
    private HashMap<Integer,ArrayList<AchievementEntity>> achievementMap;
    private AchievementPageInterface pageInterface;

    public AchievementPageAdapter(Context context, ArrayList<String> categories, HashMap<Integer, ArrayList<AchievementEntity>> achievementMap, AchievementPageInterface pageInterface) {
        this.context = context;
        this.categories = categories;
        this.achievementMap = achievementMap;
        this.pageInterface = pageInterface;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout childView = (FrameLayout)View.inflate(context, R.layout.activity_achievement_child_view,null);

        // Keys are one-based: page 0 reads key 1 and page 2 reads key 3. A missing key still calls
        // initChildView, with null, so the caller must handle an empty page.
        if(achievementMap.containsKey(position + 1)){
            ArrayList<AchievementEntity> achievementEntities = achievementMap.get(position + 1);

            pageInterface.initChildView(childView,achievementEntities);
        }else {
            pageInterface.initChildView(childView, null);
        }

        // The page must be attached to the container here, because destroyItem later removes this
        // same object.
        container.addView(childView);
        return childView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    public interface AchievementPageInterface{
        void initChildView(FrameLayout childView, ArrayList<AchievementEntity> achievementEntities);
    }
}
