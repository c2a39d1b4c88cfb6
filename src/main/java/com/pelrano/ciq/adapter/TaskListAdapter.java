/*
 * Feeds a list view with tasks held in an in-memory list, putting a section header above a row
 * whenever its task type differs from the row before. addAll and clear change that list and then
 * tell the view to redraw. getView reuses row views through a ViewHolder stored as the view tag.
 * It fills the cover, name, progress bar and percentage, then shows reward amounts or a receive
 * button depending on the task status. Taps on the receive button and on the row go to the
 * TaskListCallback given at construction. Headers appear once per type only if tasks of one type
 * sit together in the list.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.TaskBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 任务列表Adapter
 *
 */
public class TaskListAdapter extends BaseAdapter {

    // 数据
    public ArrayList<TaskBean> taskEntities = new ArrayList<>();

    // 上下文
    public Context context;

    /**
     * Created once from the constructor's context and used by getView to inflate row layouts.
     */
    public LayoutInflater inflater;

    // 图片加载
    public ImageLoader imageLoader;
    /**
     * Built once from the default task icon and shared by every row's cover image.
     */
    public DisplayImageOptions imageOptions;

    /**
     * Receives receive-button taps and row taps; getView calls it without a null check, so it must
     * be non-null.
     */
    public TaskListCallback callback;


    /**
     * All helpers are prepared here, and context must be non-null because LayoutInflater.from
     * needs it.
     */
    public TaskListAdapter(Context context, TaskListCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageLoaderHelper.generateDisplayImageOptions(R.mipmap.icon_default_task);
    }

    /**
     * 添加一批任务数据
     *
     * @param taskEntities
     */
    public void addAll(ArrayList<TaskBean> taskEntities) {
        // Appends to the existing entries without filtering duplicates, then asks the view to
        // redraw; passing null makes ArrayList.addAll throw.
        this.taskEntities.addAll(taskEntities);
        notifyDataSetChanged();
    }

    /**
     * 清除所有对象
     */
    public void clear() {
        // Empties the list in place and redraws, so getCount drops to 0.
        this.taskEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.taskEntities.size();
    }

    @Override
    public TaskBean getItem(int position) {
        // A position at or past the end returns null instead of throwing. A negative position
        // still reaches ArrayList.get and throws, but needTitle only asks for indexes of 0 or
        // more.
        if (taskEntities != null && position < getCount()) {
            return this.taskEntities.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow row order rather than the task itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list has no recycled view to hand over.
        if (convertView == null) {
            // 加载布局
            convertView = this.inflater.inflate(R.layout.activity_task_list_item, parent, false);

            // 初始化holder
            holder = new ViewHolder();
            holder.itemLl = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.titleLine = convertView.findViewById(R.id.line_task_title);
            holder.titleLl = (LinearLayout) convertView.findViewById(R.id.title_ll);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.coverView = (CircleImageView) convertView.findViewById(R.id.icon_task_item);
            holder.taskNameView = (TextView) convertView.findViewById(R.id.title_task_item);
            holder.taskProgressBar = (ProgressBar) convertView.findViewById(R.id.task_progress);
            holder.taskPercentView = (TextView) convertView.findViewById(R.id.task_percent);

            holder.gemNumLL = (LinearLayout)convertView.findViewById(R.id.gem_num_ll);
            holder.gemNumTextView = (TextView)convertView.findViewById(R.id.txt_gem_num);
            holder.goldNumLl = (LinearLayout)convertView.findViewById(R.id.gold_num_ll);
            holder.rewardLl = (LinearLayout)convertView.findViewById(R.id.reward_ll);
            holder.goldNumTextView = (TextView)convertView.findViewById(R.id.txt_gold_num);

            holder.receiveView = (TextView)convertView.findViewById(R.id.txt_receive);
            // The skin background is applied only at inflation, because a recycled view already
            // carries it.
            holder.receiveView.setBackgroundDrawable(SkinHelper.getSkinCornerBtnDrawable(context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView uses the bean without a null check, so position must be below getCount.
        final TaskBean taskBean = getItem(position);
        // The header is hidden explicitly in the else branch so that a recycled row does not keep
        // a header from an earlier row.
        if (needTitle(position)) {
            holder.titleView.setText(taskBean.getTaskTypeName());
            holder.titleLl.setVisibility(View.VISIBLE);
            holder.titleLine.setBackgroundColor(SkinHelper.getSkinColor(context));

        } else {
            holder.titleLl.setVisibility(View.GONE);
        }

        // 标题
        imageLoader.displayImage(taskBean.getThumb(), holder.coverView, imageOptions);
        holder.taskNameView.setText(taskBean.getTaskName());

        // 进度
        holder.taskProgressBar.setMax(taskBean.getTaskNum());
        // The progress bar's maximum is the total task count, and its progress is the finished
        // count.
        holder.taskProgressBar.setProgress(taskBean.getFinishTaskNum());
        // 计算百分比
        int percentValue = (int)(((float)taskBean.getFinishTaskNum())
                / ((float)taskBean.getTaskNum()) * 100);
        holder.taskPercentView.setText(percentValue + "%");

        // Statuses 0 and 2 show the reward amounts, and status 1 shows the receive button instead.
        // For any other value no branch runs, so these views stay as the recycled row last set
        // them.
        switch (taskBean.getStatus()) {
            case 0 : {
                holder.rewardLl.setVisibility(View.VISIBLE);

                // Each amount shows only when positive, prefixed with a plus sign, so 20 gold
                // becomes "+20". A zero hides that block.
                if (taskBean.getGoldNum() > 0) {
                    holder.goldNumLl.setVisibility(View.VISIBLE);

                    holder.goldNumTextView.setText("+" + taskBean.getGoldNum());
                }
                else {
                    holder.goldNumLl.setVisibility(View.GONE);
                }

                if (taskBean.getDiamondNum() > 0) {
                    holder.gemNumLL.setVisibility(View.VISIBLE);

                    holder.gemNumTextView.setText("+" + taskBean.getDiamondNum());

                }
                else {
                    holder.gemNumLL.setVisibility(View.GONE);
                }

                // The receive button is hidden and also disabled, so a recycled row cannot fire a
                // stale listener.
                holder.receiveView.setVisibility(View.GONE);
                holder.receiveView.setEnabled(false);
                break;
            }
            case 1 : {
                holder.gemNumLL.setVisibility(View.GONE);
                holder.goldNumLl.setVisibility(View.GONE);
                holder.rewardLl.setVisibility(View.GONE);

                holder.receiveView.setEnabled(true);
                holder.receiveView.setVisibility(View.VISIBLE);
                // A new listener is made on each bind, capturing this row's position and bean, so
                // a recycled view reports the row it currently shows.
                holder.receiveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.receiveRewards(position, taskBean);
                    }
                });
                break;
            }
            // Same display as status 0: reward amounts are visible and the receive button is
            // hidden.
            case 2 : {
                holder.rewardLl.setVisibility(View.VISIBLE);

                if (taskBean.getGoldNum() > 0) {
                    holder.goldNumLl.setVisibility(View.VISIBLE);

                    holder.goldNumTextView.setText("+" + taskBean.getGoldNum());
                }
                else {
                    holder.goldNumLl.setVisibility(View.GONE);
                }

                if (taskBean.getDiamondNum() > 0) {
                    holder.gemNumLL.setVisibility(View.VISIBLE);

                    holder.gemNumTextView.setText("+" + taskBean.getDiamondNum());

                }
                else {
                    holder.gemNumLL.setVisibility(View.GONE);
                }

                holder.receiveView.setVisibility(View.GONE);
                holder.receiveView.setEnabled(false);
                break;

            }
        }

        // The whole row opens the task detail through the callback with the bean bound in this
        // pass.
        holder.itemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goTaskDetailActivity(taskBean);
            }
        });

        return convertView;
    }

    /**
     * 判断是否需要添加title
     * @return
     */
    public final boolean needTitle(int index) {
        // Row 0 always gets a header and negative indexes never do. Any other row gets one only if
        // its type differs from the previous row's. For example, types A, A, B give headers at
        // rows 0 and 2. If either bean is missing, no header is shown.
        if (index == 0) {
            return true;
        }
        else if (index < 0) {
            return false;
        }
        else {
            TaskBean taskBean = getItem(index);
            TaskBean nextTaskBean = getItem(index - 1);
            if (taskBean != null && nextTaskBean != null) {
                return taskBean.getTaskType() != nextTaskBean.getTaskType();
            }
            else {
                return false;
            }
        }
    }

    /**
     * Holds the row's child views, looked up once at inflation so rebinding skips findViewById.
     */
    public static class ViewHolder {
        public LinearLayout itemLl;
        public LinearLayout titleLl;
        public TextView titleView;
        public View titleLine;

        public CircleImageView coverView;
        public TextView taskNameView;
        public ProgressBar taskProgressBar;
        public TextView taskPercentView;

        public LinearLayout gemNumLL;
        public TextView gemNumTextView;
        public LinearLayout goldNumLl;
        public LinearLayout rewardLl;
        public TextView goldNumTextView;

        public TextView receiveView;
    }

    /**
     * 任务列表adapter回调
     *
     */
    public interface TaskListCallback {
        /**
         * 领取任务奖励
         * @param bean
         */
        public void receiveRewards(int index, TaskBean bean);

        /**
         * 去任务详情页面
         * @param bean
         */
        public void goTaskDetailActivity(TaskBean bean);
    }
}
