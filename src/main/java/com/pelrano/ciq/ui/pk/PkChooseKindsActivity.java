/*
 * Shows the PK category chooser: categories the user has already played plus a second set of
 * categories, both read from the local database, with challenges received from the server put on
 * top when the screen was not opened for a friend, a nearby person or the home page. A tap on a
 * played-category row either runs an expand animation on its child layout or, when a friend was
 * passed in, goes straight to PkPreStartActivity; other rows open the second-level chooser. A
 * broadcast receiver registered in onCreate removes agreed PKs from the list and is unregistered
 * in onDestroy.
 */
package com.pelrano.ciq.ui.pk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.PkChooseKindsAdapter;
import com.pelrano.ciq.db.daohelper.user.CategoryEntityDaoHelper;
import com.pelrano.ciq.db.daohelper.user.PKPlayedCategoryEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CategoryEntity;
import com.pelrano.ciq.db.entities.user.PKPlayedCategoryEntity;
import com.pelrano.ciq.entities.PkChooseKindsEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.PKApi;

import java.util.ArrayList;

public class PkChooseKindsActivity extends BaseActivity implements View.OnClickListener {
    private TextView headTitle = null;
    private ImageView headLeft = null;
    private TextView headRight = null;
    private ListView listView;
    private PkChooseKindsAdapter pkChooseKindsAdapter;
    /**
     * The friend fields stay null unless the caller passed them; a null friendUid is what makes
     * played-category taps animate instead of starting a PK.
     */
    private String friendUid = null;
    private String friendAvatar = null;
    private String friendName = null;
    private SwipeRefreshLayout swipe_container;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Holder of the last row whose child layout was animated, used to find that row again by its
     * tag on the next tap.
     */
    private PkChooseKindsAdapter.ViewHolder mLastViewTag = null;
    /**
     * Gives code outside this class a reference to the running screen; onDestroy clears it only
     * while it still points at this object.
     */
    public static PkChooseKindsActivity instance;

    /**
     * 0 when no pkFrom extra is passed; it is compared with PkPreStartActivity's source constants
     * and forwarded to later screens.
     */
    private int pkFrom = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_pk_choosekinds);
        try {
            friendUid = getIntent().getStringExtra("fuid");
            friendAvatar = getIntent().getStringExtra("favatar");
            friendName = getIntent().getStringExtra("fname");
            pkFrom = getIntent().getIntExtra("pkFrom", 0);
        } catch (Exception e) {
            finish();
        }

        initView();
        initData();
        // Received challenges are fetched only when pkFrom matches none of these three sources, so
        // a caller coming for a friend, a nearby person or from the home page gets the local
        // category list alone.
        if (pkFrom != PkPreStartActivity.pkfrom_friend && pkFrom != PkPreStartActivity.pkfrom_nearperson && pkFrom != PkPreStartActivity.pkfrom_homepage) {
            getPKReceived();
        }

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RefreshAgreePk");
        // The receiver is registered on every onCreate and must be unregistered in onDestroy, or
        // the activity leaks it.
        registerReceiver(receiveBroadCast, filter);

        // Opening this screen clears the unread marker stored under the PK module key.
        PushHelper.clearRedPointByKey(this, ModuleHelper.MBModule.PK.toString());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiveBroadCast);
        // A newer instance may already have replaced the static reference, and an older one being
        // destroyed must not clear it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    //获取收到的PK
    public void getPKReceived() {
        PKApi.getPkReceived(PkChooseKindsActivity.this, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                // entity is the value onPreSuccess returned, so this cast relies on
                // handlerGetPkReceived producing an ArrayList of PkChooseKindsEntity.
                ArrayList<PkChooseKindsEntity> pkChooseKindsEntityArrayList = (ArrayList<PkChooseKindsEntity>) entity;
                pkChooseKindsAdapter.addItemTop(pkChooseKindsEntityArrayList);
                // Setting the adapter again makes the list rebuild its rows from the top, with the
                // received PKs first.
                listView.setAdapter(pkChooseKindsAdapter);
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return PKApi.handlerGetPkReceived(PkChooseKindsActivity.this, result);
            }
        });
    }

    private void initView() {
        headTitle = (TextView) findViewById(R.id.title_top_bar);
        headTitle.setText(getResources().getString(R.string.pk_prestart_friend));
        headLeft = (ImageView) findViewById(R.id.back_btn_top_bar);
        headLeft.setOnClickListener(this);

        headRight = (TextView) findViewById(R.id.right_btn_top_bar);
        headRight.setVisibility(View.VISIBLE);
        headRight.setText(getResources().getString(R.string.pk_history));
        headRight.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        // Created here because initData and getPKReceived, both called after initView, add rows to
        // it.
        pkChooseKindsAdapter = new PkChooseKindsAdapter(this, true);
        listView.setAdapter(pkChooseKindsAdapter);

        // Quick start skips the friend choice: the next screen gets only the category and the
        // quickstart source.
        pkChooseKindsAdapter.setOnItemQuickClickListener(new PkChooseKindsAdapter.OnItemQuickClickListener() {
            @Override
            public void OnItemQuickClick(View view, int position) {
                PkChooseKindsEntity pkChooseKindsEntity = (PkChooseKindsEntity) pkChooseKindsAdapter.getItem(position);
                Intent intent = new Intent(PkChooseKindsActivity.this, PkPreStartActivity.class);
                intent.putExtra("pkFrom", PkPreStartActivity.pkfrom_quickstart);
                intent.putExtra("categoryId", pkChooseKindsEntity.getId());
                intent.putExtra("categoryName", pkChooseKindsEntity.getName());
                startActivity(intent);
                EventsStatisticsHelper.pkButtonTaps(PkChooseKindsActivity.this, "" + pkChooseKindsEntity.getId(), "" + pkChooseKindsEntity.getName(),
                        "Quickly Start");
            }
        });

        // Friend PK goes through PkChooseFriendActivity, which itself opens PkPreStartActivity
        // with the friend source once a friend is picked.
        pkChooseKindsAdapter.setOnItemFriendClickListener(new PkChooseKindsAdapter.OnItemFriendClickListener() {
            @Override
            public void OnItemFriendClick(View view, int position) {
                PkChooseKindsEntity pkChooseKindsEntity = (PkChooseKindsEntity) pkChooseKindsAdapter.getItem(position);
                Intent intent = new Intent(PkChooseKindsActivity.this, PkChooseFriendActivity.class);
                intent.putExtra("categoryId", pkChooseKindsEntity.getId());
                intent.putExtra("categoryName", pkChooseKindsEntity.getName());
                startActivity(intent);
                EventsStatisticsHelper.pkButtonTaps(PkChooseKindsActivity.this, "" + pkChooseKindsEntity.getId(), "" + pkChooseKindsEntity.getName(),
                        "Friend PK");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PkChooseKindsEntity pkChooseKindsEntity = (PkChooseKindsEntity) parent.getItemAtPosition(position);
                // -1 marks the rows initData builds from played categories; any other parent id
                // opens the second-level chooser.
                if (pkChooseKindsEntity.getParentId() == -1) {
                    if (friendUid == null) {
                        if (mLastViewTag != null) {
                            // Rows are recycled, so the view carrying the last tag may be gone; a
                            // null lookup simply skips the previous row.
                            View lastView = parent.findViewWithTag(mLastViewTag);
                            if (lastView != null) {
                                View lastChildView = lastView.findViewById(R.id.child_layout);
                                // The previous row's child layout is animated again only while it
                                // is not GONE.
                                if (lastChildView != null && lastChildView.getVisibility() != View.GONE) {
                                    lastChildView.startAnimation(new PkChooseKindsViewExpandAnimation(lastChildView));
                                }
                            }
                        }
                        View childView = view.findViewById(R.id.child_layout);
                        PkChooseKindsViewExpandAnimation animation = new PkChooseKindsViewExpandAnimation(childView);
                        childView.startAnimation(animation);
                        // Remembering this row's holder lets the next tap locate it.
                        mLastViewTag = (PkChooseKindsAdapter.ViewHolder) view.getTag();
                    } else {
                        pkChooseKindsEntity = (PkChooseKindsEntity) parent.getItemAtPosition(position);
                        Intent intent = new Intent(PkChooseKindsActivity.this, PkPreStartActivity.class);
                        // The friend is already chosen, so the incoming source and friend details
                        // are passed through unchanged.
                        intent.putExtra("pkFrom", pkFrom);
                        intent.putExtra("categoryId", pkChooseKindsEntity.getId());
                        intent.putExtra("categoryName", pkChooseKindsEntity.getName());
                        intent.putExtra("fuid", friendUid);
                        intent.putExtra("fname", friendName);
                        intent.putExtra("favatar", friendAvatar);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PkChooseKindsActivity.this, PkChooseKindsSecondActivity.class);
                    intent.putExtra("categoryName", pkChooseKindsEntity.getName());
                    intent.putExtra("categoryId", pkChooseKindsEntity.getId());
                    intent.putExtra("pkFrom", pkFrom);
                    intent.putExtra("fuid", friendUid);
                    intent.putExtra("fname", friendName);
                    intent.putExtra("favatar", friendAvatar);
                    startActivity(intent);
                    // The last argument is "1" for a row whose parent id is 0 and "2" for any
                    // other parent id.
                    EventsStatisticsHelper.selectPkCategory(PkChooseKindsActivity.this, "" + pkChooseKindsEntity.getId(), "" + pkChooseKindsEntity.getName(),
                            pkChooseKindsEntity.getParentId() == 0 ? "1" : "2");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_btn_top_bar:
                finish();
                break;
            case R.id.right_btn_top_bar:
                intent = new Intent(this, PkHistoryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Played categories are added before the second set, so played rows come first; the kind name
     * on each row labels which group it belongs to.
     */
    private void initData() {
        PkChooseKindsEntity pkChooseKindsEntity;
        ArrayList<PkChooseKindsEntity> pkChooseKindsEntityArrayList = new ArrayList<>();
        PKPlayedCategoryEntityDaoHelper pkPlayedCategoryEntityDaoHelper = new PKPlayedCategoryEntityDaoHelper(this);
        // Each played category becomes a row with parent id -1, which the item click listener
        // treats as directly playable.
        ArrayList<PKPlayedCategoryEntity> pkPlayedCategoryEntityArrayList = pkPlayedCategoryEntityDaoHelper.getCategoryEntities(3, 0);
        for (int i = 0; i < pkPlayedCategoryEntityArrayList.size(); i++) {
            pkChooseKindsEntity = new PkChooseKindsEntity();
            pkChooseKindsEntity.setKindName(getResources().getString(R.string.pk_category_played));
            pkChooseKindsEntity.setParentId((long) -1);
            pkChooseKindsEntity.setId(pkPlayedCategoryEntityArrayList.get(i).getCategoryId());
            pkChooseKindsEntity.setName(pkPlayedCategoryEntityArrayList.get(i).getName());
            pkChooseKindsEntityArrayList.add(pkChooseKindsEntity);
        }

        CategoryEntityDaoHelper categoryEntityDaoHelper = new CategoryEntityDaoHelper(this);
        ArrayList<CategoryEntity> categoryEntityArrayList = categoryEntityDaoHelper.getCategoryEntitiesByPK((long) 0);
        for (int i = 0; i < categoryEntityArrayList.size(); i++) {
            pkChooseKindsEntity = new PkChooseKindsEntity();
            pkChooseKindsEntity.setKindName(getResources().getString(R.string.pk_category_all));
            // Parent id 0 sends a tap on these rows to the second-level chooser and logs the
            // category level as "1".
            pkChooseKindsEntity.setParentId((long) 0);
            pkChooseKindsEntity.setId(categoryEntityArrayList.get(i).getCategoryId());
            pkChooseKindsEntity.setName(categoryEntityArrayList.get(i).getName());
            pkChooseKindsEntityArrayList.add(pkChooseKindsEntity);
        }

        pkChooseKindsAdapter.addItemLast(pkChooseKindsEntityArrayList);
        pkChooseKindsAdapter.notifyDataSetChanged();
    }

    /**
     * 移除已同意的PK的广播
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (pkChooseKindsAdapter != null) {
                pkChooseKindsAdapter.removeAgreePked(intent.getStringExtra("pkId"));
            }
            // For an ordered broadcast this stops it from reaching receivers of lower priority.
            abortBroadcast();
        }
    }
}
