/*
 * Shows the right-hand menu as a vertical list of the menu entries stored for position 1. A tap
 * logs the event, asks the host activity to toggle the menu and handles the entry's red point. It
 * then redraws that row, broadcasts a menu refresh and finally jumps to the entry's module. The
 * host must implement MainPageFragment.OnMainPageFragmentActionListener.
 */
package com.pelrano.ciq.ui.main;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.RightMenuAdapter;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.ui.BaseFragment;
import com.pelrano.ciq.webapi.MenuApi;

import java.util.ArrayList;

public class RightMenuFragment extends BaseFragment implements RightMenuAdapter.RightMenuCallback {


    private MainPageFragment.OnMainPageFragmentActionListener onMainPageFragmentActionListener;
    private RightMenuAdapter rightMenuAdapter;
    private RecyclerView recyclerView;

    public static RightMenuFragment getInstance() {
        RightMenuFragment rightMenuFragment = new RightMenuFragment();

        return rightMenuFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here at attach time rather than on
            // the first tap.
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
        // initRecyclerView must run first, because getRightMenuData hands its list to the adapter
        // created there.
        getRightMenuData();
        return rightMenuView;
    }

    public void refreshRightMenuRedPoint() {
        // Red points are refreshed by reloading the whole list, not single rows.
        getRightMenuData();
    }

    private void getRightMenuData() {
        // Position 1 selects the right menu entries, the same position MainPageFragment uses for
        // the right red point.
        ArrayList<MenuEntity> entities = (ArrayList<MenuEntity>) MenuApi.getMenuListWithPosition(getActivity(), 1);
        rightMenuAdapter.refresh(entities);
    }



    private void initRecyclerView(View mainView){
        recyclerView=(RecyclerView)mainView.findViewById(R.id.right_menu_recyclerView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        rightMenuAdapter=new RightMenuAdapter(getActivity(),this);
        recyclerView.setAdapter(rightMenuAdapter);
    }


    @Override
    public void onRightMenuClick(MenuEntity menuEntity,int position) {
        EventsStatisticsHelper.homeMenuTap(getActivity(), menuEntity);
        onMainPageFragmentActionListener.showOrHideRightMenu();
        PushHelper.handleMenuRedPointClicked(getActivity(), menuEntity);
        // The row is redrawn only after PushHelper has handled the red point, so it shows what
        // that call changed; the broadcast then lets other receivers refresh their menus.
        rightMenuAdapter.notifyItemChanged(position);
        PushHelper.sendBrodcastForPush(getActivity(), PushHelper.BROADCAST_ACTION_REFRESH_MENU);

        ModuleHelper.jumpToModule(getActivity(), menuEntity);
    }


}
