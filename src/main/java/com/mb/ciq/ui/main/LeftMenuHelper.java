/*
 * Builds and drives a popup left menu that shows the user's name, level and a grid of menu
 * entries. initLeftMenu inflates the popup once and sets up a LeftMenuGridAdapter with this helper
 * as its click callback. It must run before showOrHideLeftMenu or refreshLeftMenu, which use the
 * views it creates. getLeftMenuData loads entries on a worker thread and passes them to the UI
 * thread, where they are stored and pushed to the adapter; a local settings entry is added when
 * the loaded list lacks one. Item clicks record statistics, clear red points, notify other
 * screens, open the module and close the popup.
 */
package com.mb.ciq.ui.main;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.LeftMenuGridAdapter;
import com.mb.ciq.customviews.recyclerviewsupport.CustomGridLayoutManager;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.MenuHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.PushHelper;

import java.util.ArrayList;

public class LeftMenuHelper implements LeftMenuGridAdapter.OnLeftMenuCallBack {

    public PopupWindow leftMenu;
    public View leftMenuView;
    private String txtSetting;
    private int imgSettingRes;
    private RecyclerView leftMenuGridView;
    private LeftMenuGridAdapter leftMenuGridAdapter;
    /**
     * Column count for the grid layout manager.
     */
    private int columns = 4;
    private TextView userNameView, levelView;
    private ArrayList<MenuEntity> menuEntityArrayList;

    private Activity activity;

    public LeftMenuHelper(Activity activity) {
        this.activity = activity;
        txtSetting = activity.getString(R.string.setting);
        imgSettingRes = R.drawable.setting;
    }

    public void initLeftMenu() {
        //左边的menu
        if (leftMenu == null) {
            // Views, popup and adapter are created only on the first call; later calls reuse them
            // and only reapply the popup settings below. The popup is built with width -1
            // (MATCH_PARENT), height -2 (WRAP_CONTENT) and is focusable.
            leftMenuView = LayoutInflater.from(activity).inflate(R.layout.fragment_menu_left, null);

            // 创建弹出窗口
            leftMenu = new PopupWindow(leftMenuView, -1, -2, true);

            userNameView = (TextView) leftMenuView.findViewById(R.id.txt_username);
            levelView = (TextView) leftMenuView.findViewById(R.id.txt_level_num);

            leftMenuGridView = (RecyclerView) leftMenuView.findViewById(R.id.left_menu_grid);

            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(activity, columns);

            leftMenuGridView.setLayoutManager(layoutManager);

            leftMenuGridAdapter = new LeftMenuGridAdapter(activity, this);
            leftMenuGridView.setAdapter(leftMenuGridAdapter);
        }

        // These settings are applied on every call, including when the popup already existed.
        leftMenu.setBackgroundDrawable(new BitmapDrawable());
        leftMenu.setAnimationStyle(R.style.LeftMenuAnimation);
        leftMenu.setFocusable(true);

    }

    /**
     * Despite the name, this only shows the popup: it updates it, anchors it below parentView,
     * then refreshes the header and grid for the given user.
     */
    public void showOrHideLeftMenu(View parentView, UserEntity userEntity) {

        parentView.setFocusableInTouchMode(true);

        leftMenu.update();
        leftMenu.showAsDropDown(parentView);

        refreshLeftMenu(userEntity);

    }

    /**
     * A null user leaves the header text as it is. The grid is refreshed only after
     * getLeftMenuData has stored a list; until then the adapter keeps what it had.
     */
    public void refreshLeftMenu(UserEntity userEntity) {
        if (userEntity != null) {
            userNameView.setText(userEntity.getName());
            // The level is prefixed with "等级", so level 3 shows as "等级3".
            levelView.setText("等级" + userEntity.getLevel());
        }

        if (menuEntityArrayList != null) {
            leftMenuGridAdapter.refresh(menuEntityArrayList);
        }

    }

    public void getLeftMenuData(final UserEntity userEntity) {

        new Thread() {
            @Override
            public void run() {
                // Loads the menu entries for position 0. A null result is replaced with an empty
                // list so the loop and the later add both work.
                ArrayList<MenuEntity> loaded = (ArrayList<MenuEntity>) MenuHelper.getMenuListWithPosition(activity, 0);
                if (loaded == null) {
                    loaded = new ArrayList<MenuEntity>();
                }
                final ArrayList<MenuEntity> list = loaded;

                boolean haveSetting = false;
                for (MenuEntity menuEntity : list) {
                    // Matches against the SETTING enum constant's name; any matching entry
                    // suppresses the default settings entry.
                    if (menuEntity.getKey().equals(ModuleHelper.MBModule.SETTING.name())) {
                        haveSetting = true;
                    }
                }
                final boolean needSetting = !haveSetting;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is swapped on the UI thread, the same thread on which the
                            // adapter reads it.
                            menuEntityArrayList = list;
                            if (needSetting) {
                                addDefaultMenuEntity();
                            }
                            // The data is stored even while the activity is finishing; only the
                            // view refresh is skipped.
                            if (!activity.isFinishing()) {
                                refreshLeftMenu(userEntity);
                            }
                        }
                    });
                }

            }
        }.start();

    }

    private void addDefaultMenuEntity() {
        MenuEntity entity = new MenuEntity();
        if (txtSetting != null) {
            entity.setName(txtSetting);
        }
        entity.setMenuId(0L);
        // The key is the literal "SETTING", the same text the loop above compares against.
        entity.setKey("SETTING");

        // The thumb holds the drawable resource id after a "local_" prefix, not a URL.
        entity.setThumb("local_" + imgSettingRes);
        entity.setRedPointNum(0);
        entity.setType(1);
        entity.setPosition(0);
        entity.setSortId(0);

        menuEntityArrayList.add(entity);
    }

    @Override
    public void onLeftMenuItemClick(MenuEntity entity) {
        EventsStatisticsHelper.homeMenuTap(activity, entity);

        PushHelper.handleMenuRedPointClicked(activity, entity);

        // Redraws the grid so a cleared red point disappears at once.
        leftMenuGridAdapter.notifyDataSetChanged();

        // MainActivity's ReceiveBroadCast listens for this action and refreshes the red points on
        // the main page and the right menu.
        PushHelper.sendBrodcastForPush(activity, PushHelper.BROADCAST_ACTION_REFRESH_MENU);

        ModuleHelper.jumpToModule(activity, entity);

        if (leftMenu != null && leftMenu.isShowing()) {
            leftMenu.dismiss();
        }
    }

    public void refreshUserNameView(String nick) {
        // Returns quietly if initLeftMenu has not yet created the views; a null nick leaves the
        // current text.
        if (userNameView == null) {
            return;
        }
        if (nick != null) {
            userNameView.setText(nick);
        }
    }
}
