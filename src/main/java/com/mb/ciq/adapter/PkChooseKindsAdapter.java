/*
 * ListView adapter for a grouped list of PK choices held in a LinkedList. Items of the received
 * kind show an incoming challenge with agree and refuse buttons, and all other items show an entry
 * with a collapsible pair of friend-PK and world-PK buttons. When the adapter is built with isTop
 * true, a header with the kind name appears above the first row of each kind. setPosition picks
 * the one default row that is expanded; friend and world taps go to caller-set listeners, agree
 * jumps to the PK pre-start module, and refuse calls the server and drops the row on success. The
 * add and clear methods don't refresh the list, so callers must call notifyDataSetChanged after
 * them.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.entities.PkChooseKindsEntity;
import com.mb.ciq.helper.FriendsHelper;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.PKHelper;
import com.mb.ciq.ui.BaseActivity;
import com.mb.ciq.utils.PageUtil;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class PkChooseKindsAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_DEFAULT=1;
    private static final int VIEW_TYPE_RECEIVED=0;

    private OnItemQuickClickListener onItemQuickClickListener;
    private OnItemFriendClickListener onItemFriendClickListener;

    private Context mContext;
    private boolean isTop =false;
    /**
     * Index of the default row whose sub-buttons are expanded; the starting -1 matches no row, so
     * all rows start collapsed.
     */
    private int mPosition = -1;
    /**
     * Screen metrics, used in getView to give the sub-item row an exact width before it is
     * measured.
     */
    private DisplayMetrics mDisplayMetrics;
    private LinkedList<PkChooseKindsEntity> mInfos;

    public PkChooseKindsAdapter(Context mContext, boolean mIsTop) {
        this.isTop = mIsTop;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        this.mContext = mContext;
        this.mInfos = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Type 0 marks received challenges and type 1 everything else, found by comparing the kind
     * name with the pk_category_received string.
     */
    @Override
    public int getItemViewType(int position) {
        PkChooseKindsEntity pkChooseKindsEntity = mInfos.get(position);
        return pkChooseKindsEntity.getKindName().equals(mContext.getResources().getString(R.string.pk_category_received)) ? VIEW_TYPE_RECEIVED : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView only recycles a convertView into a row of the same kind, so the
        // holder in its tag always has the fields that getView's branch uses.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PkChooseKindsEntity pkChooseKindsEntity = mInfos.get(position);

        ViewHolder holder = null;
        // The layout choice uses the same kind-name test as getItemViewType, so the inflated
        // layout and the recycling type always agree.
        if (convertView == null) {
            holder = new ViewHolder();
            if (pkChooseKindsEntity.getKindName().equals(mContext.getResources().getString(R.string.pk_category_received))) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pk_choosekinds_received, null);
                holder.icon = (CircleImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.desp = (TextView) convertView.findViewById(R.id.desp);
                holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                holder.agreePk = (TextView) convertView.findViewById(R.id.agree);
                holder.refusePk = (TextView) convertView.findViewById(R.id.refuse);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pk_choosekinds, null);
                holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.toggleSubView = (Button) convertView.findViewById(R.id.toggleSubView);
                holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                holder.childrenLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows only on the first row of each kind: kinds [A, A, B] give sections 0, 0,
        // 2, so rows 0 and 2 show it and row 1 hides it. The catalog's parent is toggled, so the
        // whole header block appears or vanishes.
        int section = getPositionForSection(pkChooseKindsEntity.getKindName());
        if (position == section) {
            ((View)holder.catalog.getParent()).setVisibility(View.VISIBLE);
            holder.catalog.setText(pkChooseKindsEntity.getKindName());
        } else {
            ((View)holder.catalog.getParent()).setVisibility(View.GONE);
        }

        // Without isTop the header is hidden on every row, overriding the choice made above.
        if (isTop == false){
            ((View)holder.catalog.getParent()).setVisibility(View.GONE);
        }
        holder.name.setText(pkChooseKindsEntity.getName());
        if (pkChooseKindsEntity.getKindName().equals(mContext.getResources().getString(R.string.pk_category_received))) {
            holder.desp.setText(pkChooseKindsEntity.getDesp());
            // The click listener then goes on the icon's third ancestor, so a tap on that block
            // opens the challenger's home page; this relies on the received layout nesting the
            // avatar three levels deep.
            ImageLoader.getInstance().displayImage(pkChooseKindsEntity.getIcon(), holder.icon, ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            ((View)holder.icon.getParent().getParent().getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendsHelper.jumpToFriendHomePage(mContext, pkChooseKindsEntity.getId(), pkChooseKindsEntity.getName(), "Other");
                }
            });
            holder.agreePk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A categoryId that isn't a number makes parseLong throw; the catch drops that
                    // and any error from the jump, so the tap then does nothing.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putLong("categoryId", Long.parseLong(pkChooseKindsEntity.getCategoryId()));
                        bundle.putString("categoryName", pkChooseKindsEntity.getCategoryName());
                        bundle.putString("pkId", pkChooseKindsEntity.getPkId());
                        bundle.putInt("onlineMode", 0);
                        bundle.putString("fromUserIcon", pkChooseKindsEntity.getIcon());
                        bundle.putString("fromUserName", pkChooseKindsEntity.getName());
                        bundle.putString("fromUserId", pkChooseKindsEntity.getId() + "");
                        ModuleHelper.jumpToModule(mContext, "PK_PRE_START", bundle);
                    } catch (Exception e) {}
                }
            });
            holder.refusePk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity at the bound position is the one refusePk removes after a
                    // successful response.
                    refusePk(pkChooseKindsEntity.getPkId(), position);
                }
            });
        }else {
            // A recycled row still holds its previous sub-item, so it is cleared before a fresh
            // one is added, leaving exactly one sub-item per row.
            if (holder.childrenLayout.getChildCount() > 0){
                holder.childrenLayout.removeAllViews();
            }
            View childernView =(View)LayoutInflater.from(mContext).inflate(R.layout.adapter_pk_choosekinds_subitem,null);
            holder.friendPk = (Button) childernView.findViewById(R.id.friendPk);
            // Both listeners must be set before these buttons are tapped, because they are called
            // without null checks.
            holder.friendPk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemFriendClickListener.OnItemFriendClick(v, position);
                }
            });
            holder.worldPk = (Button) childernView.findViewById(R.id.worldPk);
            holder.worldPk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemQuickClickListener.OnItemQuickClick(v, position);
                }
            });
            holder.childrenLayout.addView(childernView);
            LinearLayout childrenLayout = (LinearLayout)convertView.findViewById(R.id.child_layout);
            // Measure the sub-item row so it can be hidden behind a negative bottom margin
            int withSpec = View.MeasureSpec.makeMeasureSpec(
                    (int) (mDisplayMetrics.widthPixels - 10 * mDisplayMetrics.density),
                    View.MeasureSpec.EXACTLY);
            // Width is exact at the screen width minus 10dp, e.g. 1080px at density 3 gives
            // 1050px. A height spec of 0 is UNSPECIFIED, so the measured height is the sub-item's
            // natural height.
            childrenLayout.measure(withSpec, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childrenLayout.getLayoutParams();
            // Only the row at mPosition is open. Other rows are GONE, with a bottom margin of
            // minus their measured height, e.g. -120 for a 120px sub-row.
            if (mPosition == position) {
                params.bottomMargin = 0;
                childrenLayout.setVisibility(View.VISIBLE);
            } else {
                params.bottomMargin = -childrenLayout.getMeasuredHeight();
                childrenLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Only the stored index changes; rows show it on their next getView, so the caller must
     * refresh the list.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public void addItemLast(List<PkChooseKindsEntity> datas) {
        mInfos.addAll(datas);
    }

    /**
     * Each item goes to the front in turn, so the batch ends up reversed: adding [a, b, c] to [x]
     * gives [c, b, a, x].
     */
    public void addItemTop(List<PkChooseKindsEntity> datas) {
        for (PkChooseKindsEntity info : datas) {
            mInfos.addFirst(info);
        }
    }

    public void clearData() {
        mInfos.clear();
    }

    /**
     * Removes every received challenge with this pkId and notifies once per removal. The i-- steps
     * back after each removal so the element that shifts into slot i is checked too, e.g. matches
     * at 3 and 4 are both removed.
     */
    public void removeAgreePked(String pkId) {
        for (int i=0;i<mInfos.size();i++){
            if (mInfos.get(i).getKindName().equals(mContext.getResources().getString(R.string.pk_category_received)) && mInfos.get(i).getPkId().equals(pkId)){
                mInfos.remove(i--);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The entity is captured before the request, so success removes that object rather than
     * whatever sits at postion when the response arrives. The progress-dialog calls need mContext
     * to be a BaseActivity. On failure the error text is shown as a toast and the list is left as
     * it was.
     */
    public void refusePk(String pkId, final int postion){
        final PkChooseKindsEntity refusedEntity = mInfos.get(postion);
        PKHelper.refusePk(mContext, pkId, new HttpRequestCallback<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity)mContext).showCommonProgressDialog(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((BaseActivity)mContext).dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int code, String error) {
                PageUtil.DisplayToast(error);
            }

            @Override
            public void onSuccess(Object response) {
                mInfos.remove(refusedEntity);
                notifyDataSetChanged();
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return null;
            }
        });
    }

    /**
     * Linear scan that returns the first index whose kind name matches, or -1 when none does;
     * getView runs it for every row.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if (mInfos.get(i).getKindName().equals(section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One holder serves both layouts. Received rows fill icon, name, desp, catalog, agreePk and
     * refusePk; other rows fill icon, name, toggleSubView, catalog and childrenLayout, and get
     * friendPk and worldPk set again on each bind.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView name;
        Button toggleSubView;
        LinearLayout childrenLayout;

        Button friendPk;
        Button worldPk;

        TextView catalog;
        TextView agreePk;
        TextView refusePk;
        TextView desp;
    }

    public void setOnItemQuickClickListener(OnItemQuickClickListener mItemClickListener) {
        this.onItemQuickClickListener = mItemClickListener;
    }

    public interface OnItemQuickClickListener {
        void OnItemQuickClick(View view , int position);
    }

    public void setOnItemFriendClickListener(OnItemFriendClickListener mItemClickListener) {
        this.onItemFriendClickListener = mItemClickListener;
    }

    public interface OnItemFriendClickListener {
        void OnItemFriendClick(View view , int position);
    }
}
