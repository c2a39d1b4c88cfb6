/*
 * Builds the function menu of the main screen: each category becomes an inflated block with a
 * skin-colored title and divider, and its menus are laid out as rows of four equal-width cells.
 * initView clears the container, reads the font size and hands each category to getCategoryView,
 * which passes a non-empty menu list to getFuncView; that method counts the rows and calls addRow
 * for each one, and addRow fills the cells through inflateMenuItem. The fontSize field is shared
 * state: initView sets it and every title built afterwards uses it. Tapping a real cell opens its
 * function and records a click event.
 */
package com.pelrano.ciq.ui.mainV2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FuncBean;
import com.pelrano.ciq.bean.FuncCategoryBean;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.FuncJumpHelper;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.ui.settting.FontSettingActivity;

import java.util.ArrayList;

public class FuncView {
    /**
     * Cells per row; the row count in getFuncView and the item index in addRow both depend on it.
     */
    public final int columnCounts = 4;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Title size in sp; it stays 0 until initView reads the stored setting.
     */
    public int fontSize = 0;
    //<editor-fold desc="Constructor">
    public FuncView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    //</editor-fold>

    //<editor-fold desc="Public Method">
    public void initView(LinearLayout container, ArrayList<FuncCategoryBean> funcCategoryList) {
        fontSize = new ConfigUtil(context).getFontSize(FontSettingActivity.DEFAULT_FONT_SIZE);

        // Clearing first lets initView be called again to rebuild the menu without stacking
        // duplicate categories.
        container.removeAllViews();
        for (FuncCategoryBean category : funcCategoryList) {
            container.addView(getCategoryView(container, category));
        }
    }

    public final View getCategoryView(ViewGroup parent, FuncCategoryBean category) {
        View root = inflater.inflate(R.layout.layout_main_func_category, parent, false);
        TextView txt_category_name = root.findViewById(R.id.txt_category_name);
        View category_divider_line = root.findViewById(R.id.category_divider_line);
        LinearLayout menu_container = root.findViewById(R.id.menu_container);

        txt_category_name.setTextColor(SkinHelper.getSkinColor(context));
        txt_category_name.setText(category.getCategoryName());
        category_divider_line.setBackgroundColor(SkinHelper.getSkinColor(context));

        ArrayList<FuncBean> menu_list = category.getMenus();
        // A null or empty list leaves menu_container without rows, so the category shows only its
        // title and divider.
        if(menu_list != null && menu_list.size() > 0){
            getFuncView(menu_container, menu_list);
        }

        return root;
    }

    public final void getFuncView(LinearLayout container, ArrayList<FuncBean> menu_list) {
        // Rounds the row count up: 6 menus give 6 / 4 = 1, plus one for the remainder of 2, so 2
        // rows.
        int row_num = menu_list.size() / columnCounts;
        if(menu_list.size() % columnCounts > 0){
            row_num++;
        }

        for(int i = 0; i < row_num; i++){
            if(menu_list.size() > i * columnCounts){
                addRow(container, menu_list, i);
            }
        }
    }

    public final void addRow(LinearLayout container, ArrayList<FuncBean> menu_list, int rowIndex) {
        LinearLayout leftLayout = (LinearLayout) inflater.inflate(R.layout.layout_main_func_row, container, false);
        container.addView(leftLayout);

        for(int i = 0; i < columnCounts; i++){
            // Flat index of the cell: row 1 uses indexes 4, 5, 6 and 7, and with 6 menus the last
            // two fall past the end of the list.
            int itemIndex = rowIndex * columnCounts + i;
            if(itemIndex < menu_list.size()){
                leftLayout.addView(inflateMenuItem(leftLayout, menu_list.get(itemIndex)));
            }
            else {
                // A null bean yields an empty placeholder cell, so a short last row keeps the same
                // cell widths as a full row.
                leftLayout.addView(inflateMenuItem(leftLayout, null));
            }
        }
    }

    public final View inflateMenuItem(LinearLayout container, final FuncBean funcBean) {
        View view = inflater.inflate(R.layout.layout_main_func_item, container, false);

        ImageView img_menu_icon = view.findViewById(R.id.img_menu_icon);
        TextView txt_menu_title = view.findViewById(R.id.txt_menu_title);

        // Zero width with weight 1 makes the four cells split the row width equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1f;
        view.setLayoutParams(lp);

        if(funcBean != null){
            txt_menu_title.setText(funcBean.getName());
            txt_menu_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            ImageLoaderHelper.displayImage(funcBean.getImgUrl(), img_menu_icon, R.drawable.icon_default_menu);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FuncJumpHelper.jump(context, funcBean);

                    // The statistics event uses the clicked view's context, while the jump uses
                    // the context given to the constructor.
                    EventsStatisticsHelper.clickFunctionEvent(v.getContext(), funcBean.getKey(), funcBean.getName());
                }
            });
        }
        else {
            // Hiding the icon and title leaves an empty cell with no click listener that still
            // takes its share of the row.
            img_menu_icon.setVisibility(View.GONE);
            txt_menu_title.setVisibility(View.GONE);
        }
        return view;
    }
    //</editor-fold>

    public int getFontSize(){ return fontSize; }
}
