/*
 * Builds a popup grid menu shown below a given view, with the user's name and level in its header.
 * initLeftMenu creates the popup, the header views and a four-column grid adapter once; it must
 * run before showOrHideLeftMenu or refreshLeftMenu, which use those fields. getLeftMenuData loads
 * the menu list on a worker thread, appends a local setting entry when the list has none, and
 * publishes the list on the UI thread. From then on, each refresh pushes that list to the adapter.
 * Item taps come back through the adapter callback, which logs the tap, clears the item's red
 * point, opens the module and closes the popup.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.LeftMenuGridAdapter;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.webapi.MenuApi;

import java.util.ArrayList;

public class LeftMenuHelper implements LeftMenuGridAdapter.OnLeftMenuCallBack{
    // 菜单栏
    public PopupWindow leftMenu;
    public View leftMenuView;
    private Activity activity;
    private TextView userNameView, levelView;

    private RecyclerView leftMenuGridView;
    private LeftMenuGridAdapter leftMenuGridAdapter;
    /**
     * Span count for the grid, so items are laid out four per row.
     */
    private int columns=4;
    private String txtSetting;
    private int imgSettingRes;

    /**
     * Stays null until the first getLeftMenuData run publishes a list. It is assigned and extended
     * only on the UI thread.
     */
    private ArrayList<MenuEntity> menuEntityArrayList;

    public LeftMenuHelper(Activity activity) {
        this.activity = activity;
        txtSetting = activity.getString(R.string.setting);
        imgSettingRes = R.drawable.setting;
    }

    /**
     * On repeated calls the existing popup and views are reused. The background, animation and
     * focus settings are applied again each time.
     */
    public void initLeftMenu(){
        if (leftMenu == null) {
            leftMenuView = LayoutInflater.from(activity).inflate(R.layout.fragment_menu_left, null);
            leftMenu = new PopupWindow(leftMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

            userNameView = (TextView) leftMenuView.findViewById(R.id.txt_username);
            levelView = (TextView) leftMenuView.findViewById(R.id.txt_level_num);

            // menu list
            leftMenuGridView = (RecyclerView) leftMenuView.findViewById(R.id.left_menu_grid);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
            leftMenuGridView.setLayoutManager(layoutManager);
            leftMenuGridAdapter = new LeftMenuGridAdapter(activity, this);
            leftMenuGridView.setAdapter(leftMenuGridAdapter);
        }
        leftMenu.setBackgroundDrawable(new BitmapDrawable());
        leftMenu.setAnimationStyle(R.style.LeftMenuAnimation);
        leftMenu.setFocusable(true);
    }

    /**
     * Shows the popup anchored below parent and then fills it with userEntity and any loaded menu
     * list. leftMenu is used without a null check, so initLeftMenu must have run first.
     */
    public void showOrHideLeftMenu(final View parent, UserEntity userEntity) {

        parent.setFocusableInTouchMode(true);//获取焦点
        leftMenu.update();

        // 在父视图下方显示菜单
        leftMenu.showAsDropDown(parent);

        // 刷新菜单数据
        refreshLeftMenu(userEntity);
    }

    /**
     * A null user leaves the header as it was, and a list that is not loaded yet leaves the grid
     * as it was. A user at level 5 shows "等级5".
     */
    public void refreshLeftMenu(UserEntity userEntity) {
        if (userEntity != null) {
            userNameView.setText(userEntity.getName());
            levelView.setText("等级" + userEntity.getLevel());
        }
        if (menuEntityArrayList != null) {
            leftMenuGridAdapter.refresh(menuEntityArrayList);
        }
    }

    /**
     * The user is captured so the header can be refreshed together with the grid once the list
     * arrives.
     */
    public void getLeftMenuData(final UserEntity userEntity) {

        new Thread() {
            @Override
            public void run() {
                ArrayList<MenuEntity> loaded = (ArrayList<MenuEntity>) MenuApi.getMenuListWithPosition(activity, 0);
                // A null result is treated as empty, so the menu still ends up with just the added
                // setting entry.
                if (loaded == null) {
                    loaded = new ArrayList<>();
                }
                final ArrayList<MenuEntity> list = loaded;
                // 是否已有设置菜单
                boolean haveSetting = false;
                for (MenuEntity menuEntity : list) {
                    if (menuEntity.getKey().equals(ModuleHelper.MBModule.SETTING.name())) {
                        haveSetting = true;
                    }
                }
                // The decision is made on the worker thread, so the UI runnable only has to
                // publish the list and append the entry.
                final boolean needSetting = !haveSetting;
                // The list is published and views are updated on the UI thread, only while the
                // activity is still alive.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            menuEntityArrayList = list;
                            // 添加设置菜单
                            if (needSetting) {
                                // Appends to the list just published, so the setting entry comes
                                // after every loaded item, whatever its position field says.
                                addDefaultMenuEntity();
                            }
                            refreshLeftMenu(userEntity);
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Builds the setting entry locally: its key is the SETTING module name, so a later duplicate
     * check finds it. Its thumb is "local_" followed by the drawable resource id.
     */
    private void addDefaultMenuEntity() {
        MenuEntity menuEntity = new MenuEntity();
        if (txtSetting != null) {
            menuEntity.setName(txtSetting);
        }
        menuEntity.setMenuId(0L);
        menuEntity.setKey(ModuleHelper.MBModule.SETTING.name());
        menuEntity.setThumb("local_" + imgSettingRes);
        menuEntity.setRedPointNum(0);
        menuEntity.setType(1);
        menuEntity.setPosition(0);
        menuEntity.setSortId(0);
        menuEntityArrayList.add(menuEntity);
    }

    @Override
    public void onLeftMenuItemClick(MenuEntity menuEntity) {
        // Order matters: the red point is cleared before the adapter redraws and before the
        // refresh broadcast, so both show the cleared state. The popup is closed only after the
        // jump has started.
        EventsStatisticsHelper.homeMenuTap(activity, menuEntity);

        // 清除菜单红点
        PushHelper.handleMenuRedPointClicked(activity, menuEntity);
        leftMenuGridAdapter.notifyDataSetChanged();
        PushHelper.sendBrodcastForPush(activity, PushHelper.BROADCAST_ACTION_REFRESH_MENU);

        // 跳转到相应模块
        ModuleHelper.jumpToModule(activity, menuEntity);
        if (leftMenu != null && leftMenu.isShowing()) {
            leftMenu.dismiss();
        }
    }

    /**
     * A null name is ignored. Before initLeftMenu has run, userNameView is null, so nothing
     * happens.
     */
    public void refreshUserNameView(String name) {
        if (userNameView != null) {
            if (name != null) {
                userNameView.setText(name);
            }
        }
    }
}
