package com.pelrano.ciq.adapter;

import android.app.Activity;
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
import com.pelrano.ciq.common.ImageLoadingConfig;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.entities.PkChooseKindsEntity;
import com.pelrano.ciq.helper.FriendsHelper;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.ui.BaseActivity;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.PKApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Lists PK categories and received PK invitations. Invitation rows are those whose kind name
 * equals the pk_category_received string; every other row is a category with an expandable sub
 * layout.
 */
public class PkChooseKindsAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_RECEIVED = 0;

    private LinkedList<PkChooseKindsEntity> mInfos;

    private int                             mPosition   = -1;
    private DisplayMetrics                  mDisplayMetrics;
    private Activity                        mContext;
    private boolean isTop = false;

    public PkChooseKindsAdapter(Activity context, boolean isTop) {
        this.isTop = isTop;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        this.mContext = context;
        mInfos = new LinkedList<PkChooseKindsEntity>();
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
     * Type 0 is the invitation layout and type 1 the category layout. Together with
     * getViewTypeCount this keeps a recycled invitation row from being handed to a category row,
     * whose holder lacks childrenLayout.
     */
    @Override
    public int getItemViewType(int position) {
        PkChooseKindsEntity pkChooseKindsEntity = mInfos.get(position);
        return pkChooseKindsEntity.getKindName().equals(mContext.getResources().getString(R.string.pk_category_received)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PkChooseKindsEntity pkChooseKindsEntity = mInfos.get(position);
        ViewHolder holder = null;
        // The holder only fills the fields of the inflated layout. Invitation holders have desp,
        // agreePk and refusePk; category holders have toggleSubView and childrenLayout.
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
        // The header shows only on the first row of each kind name. For kinds [A, A, B] the
        // headers appear at rows 0 and 2.
        if (position == getPositionForSection(pkChooseKindsEntity.getKindName())) {
            ((View) holder.catalog.getParent()).setVisibility(View.VISIBLE);

            holder.catalog.setText(pkChooseKindsEntity.getKindName());
        } else {
            ((View) holder.catalog.getParent()).setVisibility(View.GONE);
        }
        // Without isTop the header stays hidden even on the first row of a section.
        if (!isTop) {
            ((View) holder.catalog.getParent()).setVisibility(View.GONE);
        }

        holder.name.setText(pkChooseKindsEntity.getName());
        if (pkChooseKindsEntity.getKindName().equals(mContext.getResources().getString(R.string.pk_category_received))) {
            holder.desp.setText(pkChooseKindsEntity.getDesp());

            // The click listener goes on the icon's great-grandparent view, so the whole
            // invitation card opens the sender's home page.
            ImageLoader.getInstance().displayImage(pkChooseKindsEntity.getIcon(), holder.icon,
                            ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_avatar));
            ((View) holder.icon.getParent().getParent().getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendsHelper.jumpToFriendHomePage(mContext, pkChooseKindsEntity.getId(), pkChooseKindsEntity.getName(), pkChooseKindsEntity.getIcon(), "Other");
                }
            });

            holder.agreePk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception, such as a category id that does not parse as a long, is
                    // caught, and the click then does nothing.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putLong("categoryId", Long.parseLong(pkChooseKindsEntity.getCategoryId()));
                        bundle.putString("categoryName", pkChooseKindsEntity.getCategoryName());
                        bundle.putString("pkId", pkChooseKindsEntity.getPkId());
                        bundle.putInt("onlineMode", 0);
                        bundle.putString("fromUserIcon", pkChooseKindsEntity.getIcon());
                        bundle.putString("fromUserName", pkChooseKindsEntity.getName());
                        bundle.putString("fromUserId", "" + pkChooseKindsEntity.getId());

                        ModuleHelper.jumpToModule(mContext, "PK_PRE_START", bundle);
                    } catch (Exception e) {
                    }
                }
            });

            holder.refusePk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position as it was at bind time; refusePk later removes the
                    // entity found there.
                    refusePk(pkChooseKindsEntity.getPkId(), position);
                }
            });

        } else {
            // Rows are recycled, so the old sub item is cleared first and each category row keeps
            // exactly one.
            if (holder.childrenLayout.getChildCount() > 0) {
                holder.childrenLayout.removeAllViews();
            }
            View childrenView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pk_choosekinds_subitem, null);
            holder.friendPk = (Button) childrenView.findViewById(R.id.friendPk);

            holder.friendPk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemFriendClickListener must be called before any click on this button.
                    onItemFriendClickListener.OnItemFriendClick(v, position);
                }
            });

            holder.worldPk = (Button) childrenView.findViewById(R.id.worldPk);

            holder.worldPk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemQuickClickListener must be called before any click on this button.
                    onItemQuickClickListener.OnItemQuickClick(v, position);
                }
            });

            holder.childrenLayout.addView(childrenView);

            final LinearLayout childrenLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
            // Width is the screen width minus 10 dp, e.g. 1080 px at density 3 gives 1050 px. The
            // height is left unspecified so the natural height can be measured for the collapse
            // margin.
            int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (mDisplayMetrics.widthPixels - 10 * mDisplayMetrics.density),
                            View.MeasureSpec.EXACTLY);
            childrenLayout.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);

            // Expanded row shows its sub layout; others are hidden by a negative margin of their height
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childrenLayout.getLayoutParams();
            // mPosition starts at -1, so every row is collapsed until setPosition picks one.
            if (mPosition == position) {
                params.bottomMargin = 0;
                childrenLayout.setVisibility(View.VISIBLE);
            } else {
                params.bottomMargin = -(childrenLayout.getMeasuredHeight());
                childrenLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Only affects rows bound after this call.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public static class ViewHolder {
        TextView name;
        Button toggleSubView;
        TextView catalog;
        LinearLayout childrenLayout;
        ImageView icon;
        Button worldPk;
        Button friendPk;
        TextView agreePk;
        TextView refusePk;
        TextView desp;
    }

    public void addItemLast(List<PkChooseKindsEntity> datas) {
        mInfos.addAll(datas);
    }

    /**
     * Each item is put at the front in turn, so the batch ends up reversed: [a, b, c] becomes c,
     * b, a ahead of the old rows.
     */
    public void addItemTop(List<PkChooseKindsEntity> datas) {
        for (PkChooseKindsEntity info : datas) {
            mInfos.addFirst(info);
        }
    }

    public void clearData() {
        mInfos.clear();
    }

    //  已接受邀请后，移除被接受的项
    public void removeAgreePked(String pkId){
        for (int i=0;i < mInfos.size(); i++) {
            if ( mInfos.get(i).getKindName().equals(mContext.getResources().getString(R.string.pk_category_received))
                    && mInfos.get(i).getPkId().equals(pkId)) {
                mInfos.remove(i--);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The context must be a BaseActivity for the progress dialog calls. On success the row that
     * was at postion when refusing is removed.
     */
    public void refusePk(String pkId, final int postion) {
        final PkChooseKindsEntity refusedEntity = mInfos.get(postion);
        PKApi.refusePk(mContext, pkId, new HttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity) mContext).showCommonProgressDialog(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((BaseActivity) mContext).dismissCommonProgressDialog();
            }

            @Override
            public void onFailure(int status, String msg) {
                PageUtil.DisplayToast(msg);
            }

            @Override
            public void onSuccess(Object entity) {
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
     * Returns the first index whose kind name matches, or -1 when none does, including on an empty
     * list.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < getCount(); i++) {
            if (mInfos.get(i).getKindName().equals(section)) {
                return i;
            }
        }

        return -1;
    }

    private OnItemQuickClickListener onItemQuickClickListener;

    public void setOnItemQuickClickListener(OnItemQuickClickListener mItemClickListener) {
        onItemQuickClickListener = mItemClickListener;
    }

    public interface OnItemQuickClickListener {
        void OnItemQuickClick(View view, int position);
    }

    private OnItemFriendClickListener onItemFriendClickListener;

    public void setOnItemFriendClickListener(OnItemFriendClickListener mItemClickListener) {
        onItemFriendClickListener = mItemClickListener;
    }

    public interface OnItemFriendClickListener {
        void OnItemFriendClick(View view, int position);
    }


}
