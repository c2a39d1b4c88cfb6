/*
 * Shows the right-hand menu: the stored menu entries for position 1 in a vertical RecyclerView.
 * onCreateView creates the adapter before loading data, because getRightMenuData pushes the list
 * into it; refreshRightMenuRedPoint reloads the same list. A tap on an entry closes the menu
 * through the host listener, clears the entry's red point, sends a refresh-menu broadcast and then
 * opens the entry's module.
 */
package com.mb.ciq.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.mb.ciq.adapter.RightMenuAdapter;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.helper.EventsStatisticsHelper;
import com.mb.ciq.helper.MenuHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.PushHelper;
import com.mb.ciq.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RightMenuFragment extends BaseFragment implements RightMenuAdapter.RightMenuCallback{

    private RecyclerView recyclerView;
    private RightMenuAdapter rightMenuAdapter;
    private MainPageFragment.OnMainPageFragmentActionListener onMainPageFragmentActionListener;

    public static RightMenuFragment getInstance(){
        RightMenuFragment rightMenuFragment = new RightMenuFragment();
        return rightMenuFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // onRightMenuClick calls this listener without a null check, so the host must
            // implement it.
            onMainPageFragmentActionListener = (MainPageFragment.OnMainPageFragmentActionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMainPageFragmentActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rightMenuView = inflater.inflate(R.layout.fragment_menu_right, null);

        initRecyclerView(rightMenuView);
        getRightMenuData();
        return rightMenuView;
    }

    /**
     * Only valid after onCreateView, since rightMenuAdapter is created there.
     */
    public void refreshRightMenuRedPoint() {
        getRightMenuData();
    }

    private void getRightMenuData() {
        // position 1: right menu
        List<MenuEntity> rightMenuList = MenuHelper.getMenuListWithPosition(getActivity(), 1);
        // The cast requires MenuHelper to return an ArrayList; any other List type would throw
        // ClassCastException here.
        rightMenuAdapter.refresh((ArrayList<MenuEntity>)rightMenuList);
    }

    private void initRecyclerView(View mainView) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.right_menu_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        rightMenuAdapter = new RightMenuAdapter(getActivity(), this);
        recyclerView.setAdapter(rightMenuAdapter);
    }

    @Override
    public void onRightMenuClick(MenuEntity menuEntity, int position) {
        EventsStatisticsHelper.homeMenuTap(getActivity(), menuEntity);

        // The menu is closed first, then the red point is marked clicked and only the tapped row
        // is redrawn, before the broadcast and the jump to the module.
        onMainPageFragmentActionListener.showOrHideRightMenu();
        PushHelper.handleMenuRedPointClicked(getActivity(), menuEntity);
        rightMenuAdapter.notifyItemChanged(position);

        PushHelper.sendBrodcastForPush(getActivity(), PushHelper.BROADCAST_ACTION_REFRESH_MENU);

        ModuleHelper.jumpToModule(getActivity(), menuEntity);
    }

}
