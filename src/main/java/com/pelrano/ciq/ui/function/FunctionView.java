/*
 * Builds the function page's view tree from a FunctionPageBean. initView clears a container and
 * adds one view per module. getModuleView sends carousel and image modules to their helpers and
 * fills a shared module frame for the rest, choosing one of five body layouts in getFunctionView
 * and then adding an optional title header. The page bean stored by initView is read later by
 * getModuleView for the skin color, and columnCounts is instance state that each horizontalMenu
 * module overwrites before its grid rows read it. Item and header clicks navigate through
 * FunctionJumpHelper.jump.
 */
package com.pelrano.ciq.ui.function;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.BaseRecyclerAdapter;
import com.pelrano.ciq.bean.function.FunctionItemBean;
import com.pelrano.ciq.bean.function.FunctionModuleBean;
import com.pelrano.ciq.bean.function.FunctionModuleTitleBean;
import com.pelrano.ciq.bean.function.FunctionPageBean;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.ui.function.adapter.FunctionTemp2NewsAdapter;
import com.pelrano.ciq.utils.ColorUtils;
import com.pelrano.ciq.utils.MyDateUtils;
import com.cyririo.util.Utils;

import java.util.ArrayList;

public class FunctionView {
    public final Context context;
    public final Activity activity;
    public final LayoutInflater inflater;
    /**
     * Assigned only in initView; getModuleView dereferences its skin field, so initView must run
     * before getModuleView is called directly.
     */
    public FunctionPageBean functionPageBean;

    /**
     * Column count for horizontalMenu grids. It is shared across modules: each horizontalMenu
     * module overwrites it in getFunctionView, and the row-building methods read it afterwards.
     */
    public int columnCounts = 4;

    public FunctionView(Context context, Activity activity) {
        this.context=context;
        this.activity=activity;
        this.inflater = LayoutInflater.from(context);
    }

    public void initView(LinearLayout container, FunctionPageBean functionPageBean){
        new ConfigUtil(context);
        this.functionPageBean=functionPageBean;

        // Clearing first makes repeated initView calls replace the page instead of appending a
        // second copy below the first.
        container.removeAllViews();

        for (FunctionModuleBean m : functionPageBean.list ) {
            View moduleView = getModuleView(container, m);
            // A module yields null when it has no items or an unrecognised module name; such
            // modules are skipped and leave no gap.
            if(moduleView!=null){
                container.addView(moduleView);
            }
        }
    }

    public final View getModuleView(ViewGroup parent, FunctionModuleBean moduleNode) {

        // Modules with a null or empty item list produce no view at all, so an empty frame or
        // header is never shown.
        if(moduleNode.items == null || moduleNode.items.size() <= 0){
            return null;
        }

        // module must be non-null, since equals is called on it directly; carousel and image
        // modules bypass the shared frame, header and padding logic below.
        if(moduleNode.module.equals("carousel")){
            FunctionBannerViewHelper bannerHelper = new FunctionBannerViewHelper(activity);
            return bannerHelper.getBannerView(inflater, parent, moduleNode);
        }

        else if(moduleNode.module.equals("image")){
            FunctionTempImageViewHelper imagesHelper = new FunctionTempImageViewHelper(activity);
            return imagesHelper.getImagePageView(inflater, parent, moduleNode);
        }
        else {
            View itemView = inflater.inflate(R.layout.layout_function_module, parent, false);
            LinearLayout item_menu_container = itemView.findViewById(R.id.menu_container);
            // getFunctionView returns false for unknown module names. The inflated frame is then
            // discarded, even though nothing was added to its container.
            if(!getFunctionView(item_menu_container,moduleNode)){
                return null;
            }

            // The comparison is case-insensitive, so "#FFFFFF" also counts as white. A coloured,
            // non-white skin adds 5dp of bottom padding to separate modules, while an empty or
            // white skin gets 0dp. Side padding is 8dp either way.
            if(!TextUtils.isEmpty(functionPageBean.skin.bgColor)
                    && !functionPageBean.skin.bgColor.toLowerCase().equals("#ffffff")){
                item_menu_container.setPadding(Utils.dip2px(activity,8),0,Utils.dip2px(activity,8),Utils.dip2px(activity,5));
            }
            else {
                item_menu_container.setPadding(Utils.dip2px(activity,8),0,Utils.dip2px(activity,8),Utils.dip2px(activity,0));
            }

            if(!TextUtils.isEmpty(moduleNode.bgColor)){
                item_menu_container.setBackgroundColor(ColorUtils.getColorWithString(moduleNode.bgColor));
            }

            // The header is set up after the body because both live in the same inflated module
            // layout; it is looked up by id inside itemView.
            createCategoryHeaderView(itemView,moduleNode);

            return itemView;
        }
    }

    public final void createCategoryHeaderView(View parentView, final FunctionModuleBean moduleNode) {
        LinearLayout mHeaderLayout = parentView.findViewById(R.id.category_header);

        // Without a titleBean the header row is hidden entirely, and no click listener is
        // attached.
        if(moduleNode.titleBean==null){
           mHeaderLayout.setVisibility(View.GONE);
        }
        else {
            mHeaderLayout.setVisibility(View.VISIBLE);

            TextView mCateNameText = mHeaderLayout.findViewById(R.id.txt_module_title);
            ImageView mCateImage = mHeaderLayout.findViewById(R.id.img_module_bg);
            TextView mMoreText = mHeaderLayout.findViewById(R.id.txt_module_more);

            // The click copies the title's link fields into a temporary FunctionItemBean so the
            // header can reuse the same jump path as menu items. Unlike item clicks, no statistics
            // event is recorded here.
            mHeaderLayout.setOnClickListener(view -> {
                FunctionItemBean moduleNodeTmp = new FunctionItemBean();
                FunctionModuleTitleBean titleBean = moduleNode.titleBean;
                moduleNodeTmp.key = titleBean.linkKey;
                moduleNodeTmp.name = titleBean.title;
                moduleNodeTmp.type = titleBean.linkType;
                moduleNodeTmp.url = titleBean.linkUrl;

                FunctionJumpHelper.jump(context, moduleNodeTmp);
            });

            mCateNameText.setText(moduleNode.titleBean.title);
            if(!TextUtils.isEmpty(moduleNode.titleBean.textColor)){
                mCateNameText.setTextColor(ColorUtils.getColorWithString(moduleNode.titleBean.textColor));
            }

            if(TextUtils.isEmpty(moduleNode.titleBean.imagePath)){
                mCateImage.setVisibility(View.GONE);
            }
            else {
                mCateImage.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(moduleNode.titleBean.imagePath, mCateImage, R.mipmap.image_normal);
            }

            // An empty moreText keeps whatever text the layout already defines rather than
            // clearing it.
            if(!TextUtils.isEmpty(moduleNode.titleBean.moreText)){
                mMoreText.setText(moduleNode.titleBean.moreText);
            }

            // Only style 1 centres the title; every other value aligns it left and vertically
            // centred.
            if(moduleNode.titleBean.style == 1){
                mCateNameText.setGravity(Gravity.CENTER);
            }
            else {
                mCateNameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }

            // The "more" label appears only when showMore is exactly 1.
            if(moduleNode.titleBean.showMore == 1){
                mMoreText.setVisibility(View.VISIBLE);
            }
            else {
                mMoreText.setVisibility(View.GONE);
            }
        }
    }


    public final boolean getFunctionView(LinearLayout parent, FunctionModuleBean moduleNode) {
        if(moduleNode.module.equals("horizontalMenu")){
            // A column count of 0 or above 5 falls back to 4. For example, 6 becomes 4, while 3
            // stays 3.
            columnCounts = moduleNode.columnCount;
            if(columnCounts==0 || columnCounts>5){
                columnCounts=4;
            }

            createCategoryTemp0View(parent,moduleNode);

            return true;
        }
        else if(moduleNode.module.equals("verticalMenu")){
            createCategoryTemp1View(parent,moduleNode);
            return true;
        }
        else if(moduleNode.module.equals("horizontalScroll")){
            createCategoryTemp2View(parent,moduleNode.items);
            return true;
        }
        else if(moduleNode.module.equals("verticalText")){
            createCategoryTemp3View(parent,moduleNode.items);
            return true;
        }
        else if(moduleNode.module.equals("verticalImageText")){
            createCategoryTemp4View(parent,moduleNode.items);
            return true;
        }

        return false;
    }

    public final void createCategoryTemp0View(LinearLayout parent, FunctionModuleBean moduleNode) {

        // Ceiling division: 10 items with 4 columns gives 10/4 = 2, and the remainder 2 adds a
        // row, so there are 3 rows.
        int row = moduleNode.items.size() / columnCounts;
        if (moduleNode.items.size() % columnCounts > 0) {
            row++;
        }

        for (int i = 0; i < row; i++) {
            if (moduleNode.items.size() > i * columnCounts)
                addCategoryTemp0Row(parent,moduleNode,i);
        }
    }

    public final void addCategoryTemp0Row(LinearLayout parent, FunctionModuleBean moduleNode, int rowNo) {
        // 创建水平布局
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_function_category_row, parent, false);
        parent.addView(itemLayout);

        // Every row always gets columnCounts cells. In the example with 10 items, row 2 maps
        // indices 8 and 9 to items, and indices 10 and 11 to null placeholder cells.
        for (int j = 0; j < columnCounts; j++) {
            int index = rowNo * columnCounts + j;
            if (index < moduleNode.items.size()) {
                itemLayout.addView(inflateCategoryTemp0MenuItem(itemLayout, moduleNode, moduleNode.items.get(index)));
            }
            else {
                itemLayout.addView(inflateCategoryTemp0MenuItem(itemLayout,moduleNode, null));
            }
        }
    }


    public final View inflateCategoryTemp0MenuItem(LinearLayout parent,FunctionModuleBean moduleNode, final FunctionItemBean menuItem) {
        View itemView = inflater.inflate(R.layout.layout_function_item_temp0, parent, false);

        ImageView mCateImage = itemView.findViewById(R.id.img_menu_icon);
        TextView mCateNameText = itemView.findViewById(R.id.txt_menu_title);

        // Zero width with weight 1 splits the row equally among its cells. Padded placeholders
        // therefore keep the last row's cells the same width as full rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        itemView.setLayoutParams(layoutParams);

        if (menuItem != null) {
            mCateNameText.setText(menuItem.name);

            // A module-level textColor overrides the default resource color for every item in the
            // module.
            if(!TextUtils.isEmpty(moduleNode.textColor)){
                mCateNameText.setTextColor(ColorUtils.getColorWithString(moduleNode.textColor));
            }
            else {
                mCateNameText.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
            }

            ImageLoaderHelper.displayImage(menuItem.imagePath, mCateImage,R.drawable.icon_default_menu);

            // A click navigates first and then records a statistics event using the item's key and
            // name.
            itemView.setOnClickListener(v -> {
                FunctionJumpHelper.jump(context, menuItem);
                EventsStatisticsHelper.clickFunctionEvent(v.getContext(), menuItem.key, menuItem.name);
            });

        }
        else {
            // Placeholders hide their image and text but remain in the row, so they still take
            // their weighted share of the width.
            mCateImage.setVisibility(View.GONE);
            mCateNameText.setVisibility(View.GONE);
        }

        return itemView;
    }

    public final void createCategoryTemp1View(LinearLayout parent, FunctionModuleBean moduleNode) {
        // Vertical menus add one row per item, in list order, with no cap on the count.
        for (int j = 0; j < moduleNode.items.size(); j++) {
            parent.addView(getCategoryTemp1MenuItem(parent, moduleNode, moduleNode.items.get(j)));
        }
    }

    /**
     * This mirrors the grid cell setup but leaves the layout params from the XML untouched, since
     * items stack vertically instead of sharing a row.
     */
    public final View getCategoryTemp1MenuItem(LinearLayout parent, FunctionModuleBean moduleNode,final FunctionItemBean menuItem) {
        View itemView = inflater.inflate(R.layout.layout_function_item_temp1, parent, false);

        ImageView mCateImage = itemView.findViewById(R.id.img_menu_icon);
        TextView mCateNameText = itemView.findViewById(R.id.txt_menu_title);

        if (menuItem != null) {
            mCateNameText.setText(menuItem.name);

            if(!TextUtils.isEmpty(moduleNode.textColor)){
                mCateNameText.setTextColor(ColorUtils.getColorWithString(moduleNode.textColor));
            }
            else {
                mCateNameText.setTextColor(context.getResources().getColor(R.color.textColorMainMsg1));
            }

            ImageLoaderHelper.displayImage(menuItem.imagePath, mCateImage,R.drawable.icon_default_menu);

            itemView.setOnClickListener(v -> {
                FunctionJumpHelper.jump(context, menuItem);
                EventsStatisticsHelper.clickFunctionEvent(v.getContext(), menuItem.key, menuItem.name);
            });

        }
        else {
            mCateImage.setVisibility(View.GONE);
            mCateNameText.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Horizontal scroll modules render inside a horizontal RecyclerView. Item views and their
     * clicks are handled by FunctionTemp2NewsAdapter, which receives the whole list.
     */
    public final void createCategoryTemp2View(LinearLayout parent, final ArrayList<FunctionItemBean> modules) {
        LinearLayout item_layout = (LinearLayout) inflater.inflate(R.layout.layout_function_category_temp2, parent, false);
        parent.addView(item_layout);

        RecyclerView mRecyclerView = item_layout.findViewById(R.id.news_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The layout manager is set before the adapter and its data, so the list lays out
        // horizontally from its first pass.
        mRecyclerView.setLayoutManager(layoutManager);

        BaseRecyclerAdapter<FunctionItemBean> adapter = new FunctionTemp2NewsAdapter(context);
        mRecyclerView.setAdapter(adapter);

        adapter.setData(modules);
    }

    public final void createCategoryTemp3View(LinearLayout parent, final ArrayList<FunctionItemBean> modules) {
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_function_category_temp3, parent, false);
        parent.addView(itemLayout);

        // 最多显示 7 项
        for (int j = 0; j < modules.size(); j++) {
            itemLayout.addView(getCategoryTemp3MenuItem(itemLayout, modules.get(j), j));
            // The check runs after each add, so index 6 is still added before the loop stops. That
            // gives at most seven entries, indices 0 through 6.
            if(j>=6){
                break;
            }
        }
    }

    public final View getCategoryTemp3MenuItem(LinearLayout parent, final FunctionItemBean menuItem, int rank) {
        View itemView = inflater.inflate(R.layout.layout_function_item_temp3, parent, false);

        View iconView = itemView.findViewById(R.id.img_menu_icon);
        TextView mCateNameText = itemView.findViewById(R.id.txt_menu_title);

        // rank is the item's position in the list. Positions 0 and 1 each get their own marker
        // colour, and every later position shares a third colour.
        if(rank==0){
            iconView.setBackgroundColor(ColorUtils.getColorWithString("#f53f3f"));
        }
        else if(rank ==1 ){
            iconView.setBackgroundColor(ColorUtils.getColorWithString("#ff7d00"));
        }
        else {
            iconView.setBackgroundColor(ColorUtils.getColorWithString("#ffb400"));
        }

        // name is used directly. Unlike the grid cells, text-list items have no null placeholder
        // case, so each entry must be non-null.
        mCateNameText.setText(menuItem.name);

        itemView.setOnClickListener(v -> {
            FunctionJumpHelper.jump(context, menuItem);
            EventsStatisticsHelper.clickFunctionEvent(v.getContext(), menuItem.key, menuItem.name);
        });

        return itemView;
    }

    public final void createCategoryTemp4View(LinearLayout parent, final ArrayList<FunctionItemBean> modules) {
        // Image-text items are added one per entry with no upper limit, unlike the seven-item text
        // list.
        for (int j = 0; j < modules.size(); j++) {
            parent.addView(getCategoryTemp4MenuItem(parent, modules.get(j), j));
        }
    }


    public final View getCategoryTemp4MenuItem(LinearLayout parent, final FunctionItemBean menuItem,int rank) {
        View itemView = inflater.inflate(R.layout.layout_function_item_temp4, parent, false);

        ImageView mCateImage = itemView.findViewById(R.id.img_menu_icon);
        TextView mCateNameText = itemView.findViewById(R.id.txt_menu_title);
        TextView mTimeText = itemView.findViewById(R.id.txt_menu_time);

        // Items without an imagePath hide the image view, so the text takes the freed space.
        if(TextUtils.isEmpty(menuItem.imagePath)){
            mCateImage.setVisibility(View.GONE);
        }
        else {
            mCateImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(menuItem.imagePath, mCateImage,R.mipmap.image_normal);
        }

        mCateNameText.setText(menuItem.name);

        // time is expected to hold a numeric long string. A non-numeric value makes Long.parseLong
        // throw NumberFormatException, and an empty value keeps the layout's default time text.
        if(!TextUtils.isEmpty(menuItem.time)){
            mTimeText.setText(MyDateUtils.getMainMsgDateStr(context, Long.parseLong(menuItem.time)));
        }

        itemView.setOnClickListener(v -> {
            FunctionJumpHelper.jump(context, menuItem);
            EventsStatisticsHelper.clickFunctionEvent(v.getContext(), menuItem.key, menuItem.name);
        });

        return itemView;
    }
}
