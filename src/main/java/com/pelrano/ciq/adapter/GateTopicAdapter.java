/*
 * Shows topic entries with a single selected row, and sizes each row's image container in
 * proportion to a screen width given at construction. The selected index lives in
 * currentSelectedPosition, and binding marks only that row as selected. A click on another row, or
 * a call to setCurrentSelectedPosition, moves the selection. Either way, the old and new rows are
 * refreshed and the newly selected entity is reported to the callback. Images come from a packaged
 * resource for topic id -1, and otherwise from the image loader with rounded-corner options built
 * in the constructor.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.GateTopicEntity;
import com.pelrano.ciq.helper.EventsStatisticsHelper;
import com.pelrano.ciq.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GateTopicAdapter extends BaseRecyclerAdapter {	
	/**
	 * Starts at 0, so the first row shows as selected until the selection moves.
	 */
	private int currentSelectedPosition = 0;
	/**
	 * Reference width for scaling item sizes; the constructor always overwrites it with the passed
	 * value.
	 */
	private int screenWidth = 720;

	private GateTopicAdapterCallback callback;

	public GateTopicAdapter(Context context, int screenWidth,
			GateTopicAdapterCallback callback) {
		super(context);
		this.callback = callback;
		this.screenWidth = screenWidth;
		this.setDefaultImgRes(R.mipmap.icon_default_gate_topic);
		// Replaces the inherited imageOptions. Every loading state shows the topic placeholder,
		// images are stretched to the view, and corners are rounded with radius 20.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.icon_default_gate_topic)
				.showImageForEmptyUri(R.mipmap.icon_default_gate_topic)
				.showImageOnFail(R.mipmap.icon_default_gate_topic)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要省一半内存
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(
				R.layout.activity_gate_topic_topic_item, parent, false);
		// Replaces the row root's layout params with full width and content height.
		itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ItemHolder holder = new ItemHolder(itemView);
		holder.imgContainer = (FrameLayout) itemView
				.findViewById(R.id.topic_container);
		holder.topicImgView = (ImageView) itemView
				.findViewById(R.id.img_gate_topic);
		holder.topicName = (TextView) itemView.findViewById(R.id.topic_name);

		// Sizing is done once per holder, because it depends only on screenWidth and not on the
		// bound item.
		initItemSize(holder);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemHolder itemHolder = (ItemHolder) holder;
		final GateTopicEntity topicEntity = (GateTopicEntity) entityList.get(position);
		
		// Both branches are needed because holders are reused; a recycled row that was selected
		// must be cleared.
		if (position == currentSelectedPosition) {
			holder.itemView.setSelected(true);
		} else {
			holder.itemView.setSelected(false);
		}

		itemHolder.topicName.setText(topicEntity.getName());
		
		// Topic id -1 marks a local entry whose thumb is "local_" followed by a resource id, e.g.
		// "local_123" parses to 123. Unlike the left menu adapter, there is no catch around the
		// parse here.
		if(topicEntity.getTopicId() == -1){
			int imgRes = Integer.parseInt(topicEntity.getThumb().replace("local_", ""));
			itemHolder.topicImgView.setImageResource(imgRes);
		}
		else{
			
			imgLoader.displayImage(topicEntity.getThumb(), itemHolder.topicImgView, imageOptions);
		}

		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the row that is already selected does nothing, so neither the callback
				// nor the statistics event fires again.
				if (position != currentSelectedPosition) {
					setCurrentSelectedPosition(position, topicEntity);
					EventsStatisticsHelper.selectChallengeCategory(context, topicEntity.getTopicId() + "", topicEntity.getName());
				}
			}
		});
	}

	/**
	 * Reads the entity at the new index from entityList. It saves the old index before overwriting
	 * it so both rows can be rebound: moving from 2 to 5 refreshes rows 2 and 5. Only then does it
	 * pass the new entity to the callback.
	 */
	public void setCurrentSelectedPosition(int currentSelectedPosition, Object entity){
		GateTopicEntity topicEntity = (GateTopicEntity) entityList.get(currentSelectedPosition);
		int lastSelectedPosition = this.currentSelectedPosition;
		this.currentSelectedPosition = currentSelectedPosition;
		notifyItemChanged(lastSelectedPosition);
		notifyItemChanged(this.currentSelectedPosition);
		callback.onTopicSelected(topicEntity);
	}
	
	public void setCurrentSelectedPosition(int currentSelectedPosition) {
		// Looks up the entity at the given index and delegates to the two-argument version.
		setCurrentSelectedPosition(currentSelectedPosition, entityList.get(currentSelectedPosition));
	}
	
	/**
	 * All sizes scale from a 640-wide reference with integer division. With screenWidth 720, the
	 * container is 720*140/640 = 157 by 720*127/640 = 142, the left margin is 32, the padding is 9
	 * and the right padding is 23. The top margin is a fixed 10 dp.
	 */
	private void initItemSize(ItemHolder itemHolder) {

		// Multiplying before dividing keeps precision; dividing first would give 720/640 = 1 and
		// lose the fraction.
		int containerWidth = (screenWidth * 140) / 640;
		int containerHeight = (screenWidth * 127) / 640;

		LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(containerWidth, containerHeight);
		containerLp.leftMargin = ((screenWidth * 29) / 640);
		containerLp.topMargin = Utils.dip2px(context, 10);

		itemHolder.imgContainer.setLayoutParams(containerLp);

		int padding = (screenWidth * 8) / 640;
		int paddingRight = (screenWidth * 21) / 640;

		itemHolder.imgContainer.setPadding(padding, padding, paddingRight, padding);

	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		ImageView topicImgView;
		TextView topicName;
		FrameLayout imgContainer;

		public ItemHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Receives the entity of the newly selected topic, whether the change came from a click or a
	 * direct call.
	 */
	public interface GateTopicAdapterCallback {
		void onTopicSelected(GateTopicEntity topicEntity);
	}
}
