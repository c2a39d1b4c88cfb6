/*
 * Shows a task's details as one header row summarising the TaskBean (description, progress,
 * rewards and received state) followed by one row per SubTaskBean in mDatas. Position 0 is always
 * the header, so the item count is the data size plus one and sub-task rows read mDatas at
 * position minus one. Each sub-task row's tap is picked by its action type and, for types 0 and 1,
 * its target flag, and goes to TaskDetailCallBack; types outside 0 to 3 instead open a
 * MyAlertDialog with the sub-task's description.
 */
package com.pelrano.ciq.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.SubTaskBean;
import com.pelrano.ciq.bean.TaskBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.dialog.MyAlertDialog;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TaskDetailAdapter extends BaseRecyclerAdapter<SubTaskBean> {

	/**
	 * getItemViewType returns TYPE_HEADER only for position 0 and TYPE_ITEM for every other
	 * position.
	 */
	public final int TYPE_ITEM = 0;
	public final int TYPE_HEADER = 1;

	public TaskDetailCallBack callBack;
	public TaskBean taskBean;
	public int taskTypeBgColor;
	public String goldText;
	public String gemText;
	public DisplayImageOptions imageOptions;

	public TaskDetailAdapter(Context context, TaskBean taskBean, TaskDetailCallBack callBack) {
		super(context);
		this.callBack = callBack;
		this.taskBean = taskBean;
		taskTypeBgColor = context.getResources().getColor(R.color.task_type_sign_color);
		goldText = context.getString(R.string.gold);
		gemText = context.getString(R.string.gem);
		// Options with a default icon, passed to every thumbnail load in bindItemViewHolder.
		imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_menu);
	}

	@Override
	public int getItemCount() {
		// The extra slot is the header, so the header still shows when there are no sub-tasks.
		return mDatas.size() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView;
		if (viewType == TYPE_HEADER) {
			itemView = inflater.inflate(R.layout.activity_task_detail_header, parent, false);
			HeadHolder headHolder = new HeadHolder(itemView);
			headHolder.taskDescriptionView = (TextView) itemView.findViewById(R.id.task_description);
			headHolder.taskProgressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
			headHolder.taskPercentView = (TextView) itemView.findViewById(R.id.task_percent);
			headHolder.gemIconLl = (FrameLayout) itemView.findViewById(R.id.gem_num_ll);
			headHolder.goldIconLl = (FrameLayout) itemView.findViewById(R.id.gold_num_ll);
			headHolder.txtGemNum = (TextView) itemView.findViewById(R.id.txt_gem_num);
			headHolder.txtGoldNum = (TextView) itemView.findViewById(R.id.txt_gold_num);
			headHolder.goldReceivedLabel = (ImageView) itemView.findViewById(R.id.gold_received_label);
			headHolder.gemReceivedLabel = (ImageView) itemView.findViewById(R.id.gem_received_label);
			return headHolder;
		}
		itemView = inflater.inflate(R.layout.activity_task_detail_item, parent, false);
		ItemHolder itemHolder = new ItemHolder(itemView);
		itemHolder.taskTypeView = (CircleImageView) itemView.findViewById(R.id.task_type_view);
		itemHolder.titleView = (TextView) itemView.findViewById(R.id.txt_task_name);
		itemHolder.contentView = (TextView) itemView.findViewById(R.id.txt_content);
		itemHolder.finishSignView = (TextView) itemView.findViewById(R.id.finish_tips);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			bindHeadViewHolder((HeadHolder) holder, position);
		} else {
			bindItemViewHolder((ItemHolder) holder, position);
		}
	}

	public final void bindItemViewHolder(ItemHolder holder, int position) {
		// Shifts past the header: position 3 reads the sub-task at index 2.
		final SubTaskBean subTaskBean = mDatas.get(position - 1);
		//设置图片
		ImageLoader.getInstance().displayImage(subTaskBean.getThumb(), holder.taskTypeView, imageOptions);
		// Every branch sets a new click listener, replacing whatever a recycled holder kept from
		// its previous row.
		if (subTaskBean.getActionType() == 0) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转挑战
					if (subTaskBean.getIsTarget() == 1) {
						//自己处理
                        callBack.goChallenge(subTaskBean);
                    } else {
						//完成主任务
                        callBack.goMainChallenge(subTaskBean);
                    }
				}
			});
		} else if (subTaskBean.getActionType() == 1) {
			// Type 1 mirrors type 0: a target flag of 1 calls goStudy, any other value calls
			// goMainStudy.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转学习
					if (subTaskBean.getIsTarget() == 1) {
                        callBack.goStudy(subTaskBean);
                    } else {
                        callBack.goMainStudy(subTaskBean);
                    }
				}
			});
		} else if (subTaskBean.getActionType() == 2) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转网页
					if (!TextUtils.isEmpty(subTaskBean.getUrl())) {
						// A null or empty URL makes the tap do nothing.
						callBack.goToWeb(subTaskBean);
					}
				}
			});
		} else if (subTaskBean.getActionType() == 3) {
			// Type 3 always calls goToPk, with no further check.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转问答模式
					callBack.goToPk(subTaskBean);
				}
			});
		} else {
			// Any other action type opens a dialog with the sub-task's description.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转对话框
					if (!((Activity) context).isFinishing()) {
						// The context is cast to Activity here, so this adapter must be built with
						// an Activity; the dialog's confirm does nothing, and nothing is shown
						// while the Activity is finishing.
						MyAlertDialog myAlertDialog = new MyAlertDialog(context, subTaskBean.getDescription(),
								        new MyAlertDialog.MyAlertDialogCallBack() {
													@Override
													public void confirm() {
													}
										});
						myAlertDialog.show();
					}
				}
			});
		}
		String title = subTaskBean.getTitle();
		//设置任务完成状态
		holder.titleView.setText(title);
		holder.contentView.setText(subTaskBean.getDescription());
		// A status of 1 marks the row finished and selects the sign view; any other value shows
		// the waiting text.
		if (subTaskBean.getStatus() == 1) {
			holder.finishSignView.setSelected(true);
			holder.finishSignView.setText(R.string.finished);
		} else {
			holder.finishSignView.setSelected(false);
			holder.finishSignView.setText(R.string.waiting_for_finish);
		}
	}

	/**
	 * With a null taskBean nothing is bound, so the header keeps its layout's default contents.
	 */
	public final void bindHeadViewHolder(HeadHolder holder, int pos) {
		//设置进度完成状态
		if (taskBean != null) {
			//task Description
            String taskDec = taskBean.getDescription();
            // An empty or null description falls back to the task_reward string.
            if (TextUtils.isEmpty(taskDec)) {
                holder.taskDescriptionView.setText(R.string.task_reward);
            } else {
                holder.taskDescriptionView.setText(taskBean.getDescription());
            }

            //new progress
			holder.taskProgressBar.setMax(taskBean.getTaskNum());
			holder.taskProgressBar.setProgress(taskBean.getFinishTaskNum());
			// Float division then truncation: 3 of 4 done gives 75%, and 2 of 3 gives 66%.
			int percent = (int) ((float) taskBean.getFinishTaskNum() / taskBean.getTaskNum() * 100f);
			holder.taskPercentView.setText(percent + "%");
            //gold
			if (taskBean.getGoldNum() > 0) {
				holder.goldIconLl.setVisibility(View.VISIBLE);
				holder.txtGoldNum.setText(goldText + " +" + taskBean.getGoldNum());
			} else {
				holder.goldIconLl.setVisibility(View.GONE);
			}
            //diamond
			if (taskBean.getDiamondNum() > 0) {
				holder.gemIconLl.setVisibility(View.VISIBLE);
				holder.txtGemNum.setText(gemText + " +" + taskBean.getDiamondNum());
			} else {
				holder.gemIconLl.setVisibility(View.GONE);
			}
			// A status of 2 shows both received labels together; any other value hides both.
			if (taskBean.getStatus() == 2) {
				//已领取了奖励
				holder.gemReceivedLabel.setVisibility(View.VISIBLE);
				holder.goldReceivedLabel.setVisibility(View.VISIBLE);
			} else {
				holder.gemReceivedLabel.setVisibility(View.GONE);
				holder.goldReceivedLabel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {
		public ItemHolder(View itemView) {
			super(itemView);
		}
		public CircleImageView taskTypeView;
		public TextView finishSignView;
		public TextView titleView;
		public TextView contentView;
	}

	public static class HeadHolder extends RecyclerView.ViewHolder {
		public HeadHolder(View itemView) {
			super(itemView);
		}
		public FrameLayout gemIconLl;
		public FrameLayout goldIconLl;

		public TextView taskDescriptionView;
		public TextView taskPercentView;
		public TextView txtGemNum;
		public TextView txtGoldNum;
		public ProgressBar taskProgressBar;

		public ImageView goldReceivedLabel;
		public ImageView gemReceivedLabel;
	}

	/**
	 * goChallenge and goStudy are called for sub-tasks whose target flag is 1, goMainChallenge and
	 * goMainStudy for the rest; goToWeb is called only with a non-empty URL.
	 */
	public interface TaskDetailCallBack {
		void goChallenge(SubTaskBean subTaskBean);
        void goMainChallenge(SubTaskBean subTaskBean);
		void goStudy(SubTaskBean subTaskBean);
        void goMainStudy(SubTaskBean subTaskBean);
		void goToWeb(SubTaskBean subTaskBean);
		void goToPk(SubTaskBean subTaskBean);
	}


}
