/*
 * Feeds a ViewPager with one page per achievement category. Each page inflates a fresh FrameLayout
 * and looks up the category's achievements in achievementMap by the category type. Both are handed
 * to AchievementPageInterface.initChildView to fill in before the page is added to the container.
 * The page title is the category name.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.AchievementCategoryEntity;
import com.pelrano.ciq.bean.AchievementEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AchievementPageAdapter extends PagerAdapter {

    private Context context;
    public ArrayList<AchievementCategoryEntity> categories;
    public HashMap<Integer, ArrayList<AchievementEntity>> achievementMap;

    private AchievementPageInterface pageInterface;

    public interface AchievementPageInterface{

        void initChildView(FrameLayout view, ArrayList<AchievementEntity> achievements);
    }

    public AchievementPageAdapter(Context pageContext,
                                  ArrayList<AchievementCategoryEntity> categories,
                                  HashMap<Integer, ArrayList<AchievementEntity>> achievementMap,
                                  AchievementPageInterface pageInterface){
        context = pageContext;
        this.categories = categories;
        this.achievementMap = achievementMap;
        this.pageInterface = pageInterface;
    }

    @Override
    public int getCount() {
        // A null category list yields zero pages rather than an error.
        return (categories != null)?categories.size():0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout frameLayout = (FrameLayout) View.inflate(context, R.layout.activity_achievement_child_view, null);

        //该pager对应的成就类型ID
        int type = categories.get(position).getType();

        //如果有该type则初始化child view
        if (achievementMap.containsKey(type)){
            // A category with no entry in the map still gets a page; initChildView then receives
            // null and must handle that case.
            ArrayList<AchievementEntity> achievements = achievementMap.get(type);
            pageInterface.initChildView(frameLayout, achievements);
        } else {
            pageInterface.initChildView(frameLayout, null);
        }

        container.addView(frameLayout);

        // The page view itself is returned as the page's key, which is why isViewFromObject
        // compares by identity and destroyItem casts the key back to a View to remove it.
        return frameLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategory();
    }
}
