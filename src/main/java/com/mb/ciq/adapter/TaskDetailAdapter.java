/*
 * Lists a task's sub-tasks under one header row that summarises the whole task. Position 0 is the
 * header built from taskEntity, and every later position p maps to entityList entry p - 1, so
 * getItemCount, getItemViewType and bindItemViewHolder must all keep that one-row offset. A click
 * on a sub-task row goes to a TaskDetailCallBack method chosen by the row's action type and target
 * flag, or else opens a dialog with its description. Reward labels are read from resources once,
 * in the constructor.
 */
package com.mb.ciq.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.dialog.MyAlertDialog;
import com.mb.ciq.entities.SubTaskEntity;
import com.mb.ciq.entities.TaskEntity;

public class TaskDetailAdapter extends BaseRecyclerAdapter {

    private TaskEntity taskEntity;

    /**
     * View type codes; only position 0 gets TYPE_HEADER.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_HEADER = 1;

    private TaskDetailCallBack callBack;

    private String goldText, gemText, studyText, challengeText, pkText;

    private int taskTypeBgColor;

    /**
     * Receives the navigation requests made by sub-task row clicks; each method gets the clicked
     * SubTaskEntity.
     */
    public interface TaskDetailCallBack {
        void goStudy(SubTaskEntity subTaskEntity);

        void goChallenge(SubTaskEntity subTaskEntity);

        void goMainStudy(SubTaskEntity subTaskEntity);

        void goMainChallenge(SubTaskEntity subTaskEntity);

        void goToPk(SubTaskEntity subTaskEntity);

        void goToWeb(SubTaskEntity subTaskEntity);
    }

    /**
     * Resource lookups happen once here so binding does not repeat them. The context must be an
     * Activity, because the fallback description dialog casts it.
     */
    public TaskDetailAdapter(Context context, TaskEntity taskEntity, TaskDetailCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.taskEntity = taskEntity;
        taskTypeBgColor = context.getResources().getColor(R.color.task_type_sign_color);
        goldText = context.getString(R.string.gold);
        gemText = context.getString(R.string.gem);
        studyText = context.getString(R.string.study);
        challengeText = context.getString(R.string.challenge);
        pkText = context.getString(R.string.pk);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty entityList still yields a count of 1 and the
        // header is still shown.
        return entityList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Each holder caches its child views once at creation, so binding does not repeat the
        // findViewById calls.
        if (viewType == TYPE_HEADER) {
            View headerView = inflater.inflate(R.layout.activity_task_detail_header, parent, false);
            HeadHolder headHolder = new HeadHolder(headerView);
            headHolder.taskDescriptionView = (TextView) headerView.findViewById(R.id.task_description);
            headHolder.taskProgressBar = (ProgressBar) headerView.findViewById(R.id.task_progress);
            headHolder.taskPercentView = (TextView) headerView.findViewById(R.id.task_percent);
            headHolder.gemIconLl = (FrameLayout) headerView.findViewById(R.id.gem_num_ll);
            headHolder.goldIconLl = (FrameLayout) headerView.findViewById(R.id.gold_num_ll);
            headHolder.txtGemNum = (TextView) headerView.findViewById(R.id.txt_gem_num);
            headHolder.txtGoldNum = (TextView) headerView.findViewById(R.id.txt_gold_num);
            headHolder.goldReceivedLabel = (ImageView) headerView.findViewById(R.id.gold_received_label);
            headHolder.gemReceivedLabel = (ImageView) headerView.findViewById(R.id.gem_received_label);
            holder = headHolder;
        } else {
            View itemView = inflater.inflate(R.layout.activity_task_detail_item, parent, false);
            ItemHolder itemHolder = new ItemHolder(itemView);
            itemHolder.taskTypeView = (CircleImageView) itemView.findViewById(R.id.task_type_view);
            itemHolder.titleView = (TextView) itemView.findViewById(R.id.txt_task_name);
            itemHolder.contentView = (TextView) itemView.findViewById(R.id.txt_content);
            itemHolder.finishSignView = (TextView) itemView.findViewById(R.id.finish_tips);
            holder = itemHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_HEADER) {
            HeadHolder headHolder = (HeadHolder) holder;
            bindHeadViewHolder(headHolder, position);
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            bindItemViewHolder(itemHolder, position);
        }
    }

    private void bindItemViewHolder(ItemHolder itemHolder, int position) {

        // Shifted by one because row 0 is the header: row 1 shows entityList entry 0.
        final SubTaskEntity subTaskEntity = (SubTaskEntity) entityList.get(position - 1);

        imgLoader.displayImage(subTaskEntity.getThumb(), itemHolder.taskTypeView, imageOptions);

        // The action type picks the click behaviour: 0 challenge, 1 study, 2 web page, 3 PK, and
        // anything else shows the description dialog. A listener is set on every branch, so a
        // recycled row never keeps the previous sub-task's handler.
        if (subTaskEntity.getActionType() == 0) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An isTarget of 1 goes to goChallenge; any other value goes to
                    // goMainChallenge.
                    if (subTaskEntity.getIsTarget() == 1) {
                        callBack.goChallenge(subTaskEntity);
                    } else {
                        callBack.goMainChallenge(subTaskEntity);
                    }
                }
            });
        } else if (subTaskEntity.getActionType() == 1) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same target rule as the challenge branch: 1 goes to goStudy, anything else
                    // to goMainStudy.
                    if (subTaskEntity.getIsTarget() == 1) {
                        callBack.goStudy(subTaskEntity);
                    } else {
                        callBack.goMainStudy(subTaskEntity);
                    }
                }
            });
        } else if (subTaskEntity.getActionType() == 2) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows with no URL ignore the click instead of opening an empty page.
                    if (!TextUtils.isEmpty(subTaskEntity.getUrl())) {
                        callBack.goToWeb(subTaskEntity);
                    }
                }
            });
        } else if (subTaskEntity.getActionType() == 3) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callBack.goToPk(subTaskEntity);

                }
            });
        } else {
            //其它情况，点击弹窗显示描述
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No dialog is shown once the hosting Activity is finishing, since its window
                    // may no longer accept one.
                    if (!((Activity) context).isFinishing()) {
                        // The confirm callback is empty, so the dialog only displays the
                        // description text.
                        MyAlertDialog myAlertDialog = new MyAlertDialog(context, subTaskEntity.getDescription(), new MyAlertDialog.MyAlertDialogCallBack() {
                            @Override
                            public void confirm() {
                            }
                        });
                        myAlertDialog.show();
                    }
                }
            });
        }

        String title = subTaskEntity.getTitle();
        itemHolder.titleView.setText(title);

        itemHolder.contentView.setText(subTaskEntity.getDescription());

        // Status 1 means finished. The selected state is toggled along with the text, so the tag
        // can be styled by state; every other status shows the waiting text.
        if (subTaskEntity.getStatus() == 1) {
            itemHolder.finishSignView.setSelected(true);
            itemHolder.finishSignView.setText(R.string.finished);
        } else {
            itemHolder.finishSignView.setSelected(false);
            itemHolder.finishSignView.setText(R.string.waiting_for_finish);
        }




    }

    /**
     * The header is left untouched when taskEntity is null; the position argument is not used.
     */
    private void bindHeadViewHolder(HeadHolder headHolder, int position) {
        if (taskEntity != null) {

            // An empty or missing description falls back to the task_reward string.
            if (TextUtils.isEmpty(taskEntity.getDescription())) {
                headHolder.taskDescriptionView.setText(R.string.task_reward);
            } else {
                headHolder.taskDescriptionView.setText(taskEntity.getDescription());
            }

            // The bar's max is the total sub-task count and its progress is the finished count.
            headHolder.taskProgressBar.setMax(taskEntity.getTaskNum());
            headHolder.taskProgressBar.setProgress(taskEntity.getFinishTaskNum());

            // The percentage is computed in float and then truncated: 2 of 3 finished gives 66.66,
            // which shows as 66%.
            int percent = (int) (taskEntity.getFinishTaskNum() / (float) taskEntity.getTaskNum() * 100);

            headHolder.taskPercentView.setText(percent + "%");

            // Each reward row shows only for a positive amount, with the label first: a gold
            // amount of 5 shows the gold label followed by " +5".
            if (taskEntity.getGoldNum() > 0) {
                headHolder.goldIconLl.setVisibility(View.VISIBLE);
                headHolder.txtGoldNum.setText(goldText + " +" + taskEntity.getGoldNum());
            } else {
                headHolder.goldIconLl.setVisibility(View.GONE);
            }

            if (taskEntity.getDiamondNum() > 0) {
                headHolder.gemIconLl.setVisibility(View.VISIBLE);
                headHolder.txtGemNum.setText(gemText + " +" + taskEntity.getDiamondNum());
            } else {
                headHolder.gemIconLl.setVisibility(View.GONE);
            }

            //已领取
            if (taskEntity.getStatus() == 2) {
                headHolder.gemReceivedLabel.setVisibility(View.VISIBLE);
                headHolder.goldReceivedLabel.setVisibility(View.VISIBLE);
            } else {
                headHolder.gemReceivedLabel.setVisibility(View.GONE);
                headHolder.goldReceivedLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views of one sub-task row, filled in by onCreateViewHolder.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        CircleImageView taskTypeView;
        TextView finishSignView;
        TextView titleView;
        TextView contentView;

        public ItemHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Views of the header row; every field is set in onCreateViewHolder before any bind.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }

        TextView txtGoldNum;
        TextView txtGemNum;
        TextView taskDescriptionView;
        ProgressBar taskProgressBar;
        TextView taskPercentView;
        FrameLayout goldIconLl, gemIconLl;
        ImageView goldReceivedLabel, gemReceivedLabel;
    }

}
