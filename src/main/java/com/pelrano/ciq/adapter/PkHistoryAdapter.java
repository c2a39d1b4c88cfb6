/*
 * Shows a player's PK history as a RecyclerView list with a load-more footer supplied by the base
 * adapter. Each row is a PkHistoryEntity from the inherited entityList and shows the opponent's
 * name, the parent and child category, a colored date-and-outcome line and an icon, all chosen by
 * result status. Tapping a row opens PkResultActivity with that record's fields and the current
 * user's avatar and name. Footer creation and binding are handed to helpers in
 * WithLoadMoreItemAdapter.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.pelrano.ciq.entities.PkHistoryEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.pk.PkResultActivity;
import com.pelrano.ciq.utils.DateUtils;

public class PkHistoryAdapter extends WithLoadMoreItemAdapter {

    /**
     * Used both to read color resources while binding and to start the result screen from the
     * click listener.
     */
    private Context mContext;

    public PkHistoryAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getCommonItemViewType(int position) {
        // Every non-footer row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
        // Builds the footer with the base class's inflater field; the parent argument is not used.
        return getCommonFooterHolder(inflater);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View itemView = inflater.inflate(R.layout.adapter_pk_history, parent, false);
        HistoryItemViewHolder viewHolder = new HistoryItemViewHolder(itemView);
        // The child views are looked up once per holder and kept in its fields, so binding a
        // recycled row does not search the view tree again.
        viewHolder.name = (TextView) itemView.findViewById(R.id.name);
        viewHolder.icon = (ImageView) itemView.findViewById(R.id.avatar);
        viewHolder.desp = (TextView) itemView.findViewById(R.id.desp);
        viewHolder.category = (TextView) itemView.findViewById(R.id.category);
        return viewHolder;
    }

    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCommonFootViewHolder(holder, position);
    }

    @Override
    public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the inherited entityList, and the cast expects every entry there to
        // be a PkHistoryEntity. The local is final so the click listener below can capture it.
        final PkHistoryEntity pkHistoryEntity = (PkHistoryEntity) entityList.get(position);
        ((HistoryItemViewHolder) holder).name.setText(pkHistoryEntity.getRightName());
        ((HistoryItemViewHolder) holder).category
            .setText(pkHistoryEntity.getCategoryNameParent() + " - " + pkHistoryEntity.getCategoryName());
        // Statuses are checked as WIN, LOST, then PING, and any other value falls through to the
        // waiting style at the end.
        if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.WIN) {
            int color = mContext.getResources().getColor(R.color.pk_result_win);
            // The ARGB int is printed as uppercase hex and its first two characters, the alpha
            // byte, are dropped. For example, 0xFF4CAF50 becomes "FF4CAF50" and then "4CAF50",
            // which fits the #RRGGBB value of the HTML font tag.
            String colorString = String.format("%X", color).substring(2);
            ((HistoryItemViewHolder) holder).desp.setText(Html.fromHtml(
                String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime())
                    + "，我赢了TA!</font>", colorString)));
            ((HistoryItemViewHolder) holder).icon.setImageResource(R.mipmap.pk_history_win);
        }
        else if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.LOST) {
            int color = mContext.getResources().getColor(R.color.pk_result_lost);
            String colorString = String.format("%X", color).substring(2);
            ((HistoryItemViewHolder) holder).desp.setText(Html.fromHtml(
                String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime())
                    + "，我输给了TA...</font>", colorString)));
            ((HistoryItemViewHolder) holder).icon.setImageResource(R.mipmap.pk_history_lost);
        }
        else if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.PING) {
            int color = mContext.getResources().getColor(R.color.pk_result_ping);
            String colorString = String.format("%X", color).substring(2);
            ((HistoryItemViewHolder) holder).desp.setText(Html.fromHtml(
                String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime())
                    + "，与我打平.</font>", colorString)));
            ((HistoryItemViewHolder) holder).icon.setImageResource(R.mipmap.pk_history_ping);
        }
        else {
            // Covers WAITING and any status not matched above.
            int color = mContext.getResources().getColor(R.color.pk_result_waiting);
            String colorString = String.format("%X", color).substring(2);
            ((HistoryItemViewHolder) holder).desp.setText(Html.fromHtml(
                String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime())
                    + "，我发起对战，等待应战</font>", colorString)));
            ((HistoryItemViewHolder) holder).icon.setImageResource(R.mipmap.pk_history_waiting);
        }
        ((HistoryItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a recycled row always opens the record
                // it currently shows.
                Intent intent = new Intent(mContext, PkResultActivity.class);
                // 参数
                intent.putExtra("fromPkPage", false);
                intent.putExtra("categoryId", pkHistoryEntity.getCategoryId());
                intent.putExtra("categoryName", pkHistoryEntity.getCategoryName());
                intent.putExtra("pkId", pkHistoryEntity.getPkId());
                intent.putExtra("isSponsor", pkHistoryEntity.getIsSponsor());
                // Numeric fields are turned into strings by concatenation, so the receiving screen
                // reads these five as String extras.
                intent.putExtra("score", "" + pkHistoryEntity.getScore());
                intent.putExtra("golds", "" + pkHistoryEntity.getGolds());
                intent.putExtra("level", "" + pkHistoryEntity.getLevel());
                intent.putExtra("exps", "" + pkHistoryEntity.getExps());
                intent.putExtra("opponentScore", "" + pkHistoryEntity.getOpponentScore());

                // The left side is always the signed-in user, read when the row is clicked rather
                // than when it is bound.
                intent.putExtra("leftAvatar", UserHelper.getCurrentUserEntity(mContext).getAvatar());
                intent.putExtra("leftName", UserHelper.getCurrentUserEntity(mContext).getName());
                intent.putExtra("rightAvatar", pkHistoryEntity.getRightAvatar());
                intent.putExtra("rightName", pkHistoryEntity.getRightName());
                intent.putExtra("rightUid", pkHistoryEntity.getRightUid());

                intent.putExtra("result", pkHistoryEntity.getResultStatus());
                // onlineMode is 0 only for WAITING and 1 for every other status, including unknown
                // ones that the list shows in the waiting style.
                if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.WAITING)  // 点击等待应战
                    intent.putExtra("onlineMode", 0);
                else  //  查看对战结果
                    intent.putExtra("onlineMode", 1);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Static, so holders keep no reference to the adapter. Its package-private fields are filled
     * in onCreateCommonViewHolder, and the holder itself only wraps the row view.
     */
    public static class HistoryItemViewHolder extends RecyclerView.ViewHolder {
        TextView  name;
        ImageView icon;
        TextView  desp;
        TextView  category;

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
