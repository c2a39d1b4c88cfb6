/*
 * Lists the user's past PK matches in a RecyclerView with a load-more footer, using one layout per
 * row with the opponent's name, the parent and child category, a result icon and a coloured result
 * line. The result status picks the icon, the colour resource and the phrase that follows the
 * friendly date. Any status other than WIN, LOST and PING gets the waiting look. Tapping a row
 * opens PkResultActivity with the match data as extras, with the current user on the left and the
 * opponent on the right.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.recyclerviewsupport.WithLoadMoreItemAdapter;
import com.mb.ciq.entities.PkHistoryEntity;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.ui.pk.PkResultActivity;
import com.mb.ciq.utils.DateUtils;

public class PkHistoryAdapter extends WithLoadMoreItemAdapter {
	private Context mContext;
	public PkHistoryAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public int getCommonItemViewType(int position) {
		// Every ordinary row shares the one history layout.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateFootViewHolder(ViewGroup parent) {
		return getCommonFooterHolder(inflater);
	}

	@Override
	public RecyclerView.ViewHolder onCreateCommonViewHolder(ViewGroup parent,int viewType) {
		View rootView = inflater.inflate(R.layout.adapter_pk_history, parent, false);
		HistoryItemViewHolder viewHolder = new HistoryItemViewHolder(rootView);
		viewHolder.name = (TextView) rootView.findViewById(R.id.name);
		viewHolder.icon = (ImageView) rootView.findViewById(R.id.avatar);
		viewHolder.desp = (TextView) rootView.findViewById(R.id.desp);
		viewHolder.category = (TextView) rootView.findViewById(R.id.category);
		return viewHolder;
	}

	@Override
	public void onBindFootViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindCommonFootViewHolder(holder, position);
	}

	@Override
	public void onBindCommonViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The entity is captured so the click handler sends the data bound to this row. The
		// category line joins the parent and child names, e.g. parent A and child B show as "A -
		// B".
		final PkHistoryEntity pkHistoryEntity = (PkHistoryEntity) entityList.get(position);
		((HistoryItemViewHolder)holder).name.setText(pkHistoryEntity.getRightName());
		((HistoryItemViewHolder)holder).category.setText(pkHistoryEntity.getCategoryNameParent() + " - " + pkHistoryEntity.getCategoryName());
		// Colors are formatted as ARGB hex; substring(2) drops the alpha byte
		if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.WIN) {
			// In every branch the date text is joined into the format string itself, and the one
			// %s is then filled with the colour, so Html.fromHtml gets a single font tag around
			// the whole line.
			int win = mContext.getResources().getColor(R.color.pk_result_win);
			// For example, an opaque colour 0xFF33AA55 formats as FF33AA55 and becomes 33AA55,
			// which goes into the tag as #33AA55.
			String winStr = String.format("%X", win).substring(2);
			((HistoryItemViewHolder)holder).desp.setText(
					Html.fromHtml(String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime()) +"，我赢了TA!</font>", winStr))
			);
			((HistoryItemViewHolder)holder).icon.setImageResource(R.mipmap.pk_history_win);
		} else if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.LOST) {
			int lost = mContext.getResources().getColor(R.color.pk_result_lost);
			String lostStr = String.format("%X", lost).substring(2);
			((HistoryItemViewHolder)holder).desp.setText(
					Html.fromHtml(String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime()) + "，我输给了TA...</font>", lostStr))
			);
			((HistoryItemViewHolder)holder).icon.setImageResource(R.mipmap.pk_history_lost);
		}else if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.PING) {
			int ping = mContext.getResources().getColor(R.color.pk_result_ping);
			String pingStr = String.format("%X", ping).substring(2);
			((HistoryItemViewHolder)holder).desp.setText(
					Html.fromHtml(String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime()) + "，与我打平.</font>", pingStr))
			);
			((HistoryItemViewHolder)holder).icon.setImageResource(R.mipmap.pk_history_ping);
		} else {
			int waiting = mContext.getResources().getColor(R.color.pk_result_waiting);
			String waitingStr = String.format("%X", waiting).substring(2);
			((HistoryItemViewHolder)holder).desp.setText(
					Html.fromHtml(String.format("<font color=\"#%s\">" + DateUtils.getFormatPkFriendlyDate(pkHistoryEntity.getTime()) + "，我发起对战，等待应战</font>", waitingStr))
			);
			((HistoryItemViewHolder) holder).icon.setImageResource(R.mipmap.pk_history_waiting);
		}
		((HistoryItemViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PkResultActivity.class);
				intent.putExtra("fromPkPage", false);
				intent.putExtra("categoryId", pkHistoryEntity.getCategoryId());
				intent.putExtra("categoryName", pkHistoryEntity.getCategoryName());
				intent.putExtra("pkId", pkHistoryEntity.getPkId());
				intent.putExtra("isSponsor", pkHistoryEntity.getIsSponsor());
				// Score, golds, level, exps and opponent score have "" appended, so they are
				// stored as String extras, not numbers.
				intent.putExtra("score", pkHistoryEntity.getScore() + "");
				intent.putExtra("golds", pkHistoryEntity.getGolds() + "");
				intent.putExtra("level", pkHistoryEntity.getLevel() + "");
				intent.putExtra("exps", pkHistoryEntity.getExps() + "");
				intent.putExtra("opponentScore", pkHistoryEntity.getOpponentScore() + "");
				// The left side always shows the current user; UserHelper is asked once for the
				// avatar and once more for the name.
				intent.putExtra("leftAvatar", UserHelper.getCurrentUserEntity(mContext).getAvatar());
				intent.putExtra("leftName", UserHelper.getCurrentUserEntity(mContext).getName());
				intent.putExtra("rightAvatar", pkHistoryEntity.getRightAvatar());
				intent.putExtra("rightName", pkHistoryEntity.getRightName());
				intent.putExtra("rightUid", pkHistoryEntity.getRightUid());
				intent.putExtra("result", pkHistoryEntity.getResultStatus());
				// onlineMode is 0 for a challenge still waiting for its opponent, and 1 for any
				// other status.
				if (pkHistoryEntity.getResultStatus() == PkHistoryEntity.STATUS.WAITING) {
					intent.putExtra("onlineMode", 0);
				} else {
					intent.putExtra("onlineMode", 1);
				}
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * The holder fields are filled once in onCreateCommonViewHolder and reused on every bind.
	 */
	public static class HistoryItemViewHolder extends RecyclerView.ViewHolder{
		TextView name;
		TextView category;
		TextView desp;
		ImageView icon;

		public HistoryItemViewHolder(View itemView) {
			super(itemView);
		}
	}
}
