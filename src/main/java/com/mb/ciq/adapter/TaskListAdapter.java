/*
 * Feeds a pinned-header ListView with tasks grouped by task type. Each row is a plain position in
 * taskEntities, and a row shows its group title only where its task type differs from the previous
 * row's. onScroll forwards the first visible position to PinnedHeaderListView, while
 * getPinnedHeaderState and configurePinnedHeader describe the floating header for a given
 * position. A row's reward area and receive button depend on the task status, and clicks go out
 * through TaskListCallback. The grouping assumes taskEntities is already ordered so that tasks of
 * one type sit next to each other.
 */
package com.mb.ciq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.common.ImageLoadingConfig;
import com.mb.ciq.customviews.CircleImageView;
import com.mb.ciq.customviews.PinnedHeaderListView;
import com.mb.ciq.entities.TaskEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list; it starts empty and changes only through addAll and clear, each of which
     * refreshes the view.
     */
    private ArrayList<TaskEntity> taskEntities = new ArrayList<TaskEntity>();
    private TaskListCallback callback;

    private ImageLoader imageLoader;
    //加载图片工具
    private DisplayImageOptions imageOptions;

    /**
     * Lets the host handle reward collection and opening a task's detail screen.
     */
    public interface TaskListCallback {
        void receiveRewards(int position, TaskEntity taskEntity);

        void goTaskDetailActivity(TaskEntity taskEntity);
    }

    public TaskListAdapter(Context context, TaskListCallback callback) {
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Display options built around the default task icon, shared by every row's thumbnail
        // load.
        imageOptions = ImageLoadingConfig.generateDisplayImageOptions(R.mipmap.icon_default_task);
    }

    /**
     * Appends rather than replaces, so call clear first to reload. A null argument throws from
     * ArrayList.addAll.
     */
    public void addAll(ArrayList<TaskEntity> taskEntities) {
        this.taskEntities.addAll(taskEntities);
        notifyDataSetChanged();
    }

    public void clear() {
        taskEntities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return taskEntities.size();
    }

    @Override
    public TaskEntity getItem(int position) {
        // Returns null for positions at or past the end, which needTitle and isMove rely on when
        // they look at the row after the last one.
        return taskEntities != null && position < getCount() ? taskEntities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflates and caches the child views once, then reuses them through the tag when ListView
        // passes back a recycled row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_task_list_item, parent, false);
            viewHolder = new ViewHolder();

            //主菜单标题
            viewHolder.titleLl = (LinearLayout) convertView.findViewById(R.id.title_ll);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);

            //图片
            viewHolder.coverView = (CircleImageView) convertView.findViewById(R.id.icon_task_item);
            //标题
            viewHolder.taskNameView = (TextView) convertView.findViewById(R.id.title_task_item);

            //进度
            viewHolder.taskProgressBar = (ProgressBar) convertView.findViewById(R.id.task_progress);
            //百分比
            viewHolder.taskPercentView = (TextView) convertView.findViewById(R.id.task_percent);

            //钻石的显示
            viewHolder.gemNumLL = (LinearLayout) convertView.findViewById(R.id.gem_num_ll);
            //钻石文字
            viewHolder.gemNumTextView = (TextView) convertView.findViewById(R.id.txt_gem_num);
            //黄金的显示
            viewHolder.goldNumLl = (LinearLayout) convertView.findViewById(R.id.gold_num_ll);
            //黄金文字
            viewHolder.goldNumTextView = (TextView) convertView.findViewById(R.id.txt_gold_num);
            //领取按钮
            viewHolder.receiveView = (TextView) convertView.findViewById(R.id.txt_receive);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TaskEntity itemEntity = getItem(position);

        //是否显示标题item
        if (needTitle(position)) {
            viewHolder.titleView.setText(itemEntity.getTaskTypeName());
            viewHolder.titleLl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleLl.setVisibility(View.GONE);
        }

        imageLoader.displayImage(itemEntity.getThumb(), viewHolder.coverView, imageOptions);
        //设置任务名称
        viewHolder.taskNameView.setText(itemEntity.getTaskName());

        viewHolder.taskProgressBar.setMax(itemEntity.getTaskNum());
        viewHolder.taskProgressBar.setProgress(itemEntity.getFinishTaskNum());

        // Float division then truncation: 1 of 4 finished gives 25%, and 1 of 3 gives 33%.
        int percent = (int) (itemEntity.getFinishTaskNum() / (float) itemEntity.getTaskNum() * 100);

        viewHolder.taskPercentView.setText(percent + "%");

        //任务的状态
        switch (itemEntity.getStatus()) {
            case 0:
                //未完成
                if (itemEntity.getGoldNum() > 0) {
                    viewHolder.goldNumLl.setVisibility(View.VISIBLE);
                    viewHolder.goldNumTextView.setText("+" + itemEntity.getGoldNum());
                } else {
                    viewHolder.goldNumLl.setVisibility(View.GONE);
                }

                if (itemEntity.getDiamondNum() > 0) {
                    viewHolder.gemNumLL.setVisibility(View.VISIBLE);
                    viewHolder.gemNumTextView.setText("+" + itemEntity.getDiamondNum());
                } else {
                    viewHolder.gemNumLL.setVisibility(View.GONE);
                }

                viewHolder.receiveView.setVisibility(View.GONE);
                viewHolder.receiveView.setEnabled(false);
                break;
            // Status 1 hides the rewards and shows the enabled receive button. The listener
            // captures this row's position and entity, so it is set again on every getView.
            case 1:
                //已完成
                viewHolder.gemNumLL.setVisibility(View.GONE);
                viewHolder.goldNumLl.setVisibility(View.GONE);

                viewHolder.receiveView.setEnabled(true);
                viewHolder.receiveView.setVisibility(View.VISIBLE);

                viewHolder.receiveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.receiveRewards(position, itemEntity);
                    }
                });

                break;
            // Status 2 shows the rewards the same way as status 0 and keeps the receive button
            // hidden.
            case 2:
                if (itemEntity.getGoldNum() > 0) {
                    viewHolder.goldNumLl.setVisibility(View.VISIBLE);
                    viewHolder.goldNumTextView.setText("+" + itemEntity.getGoldNum());
                } else {
                    viewHolder.goldNumLl.setVisibility(View.GONE);
                }

                if (itemEntity.getDiamondNum() > 0) {
                    viewHolder.gemNumLL.setVisibility(View.VISIBLE);
                    viewHolder.gemNumTextView.setText("+" + itemEntity.getDiamondNum());
                } else {
                    viewHolder.gemNumLL.setVisibility(View.GONE);
                }

                viewHolder.receiveView.setVisibility(View.GONE);
                viewHolder.receiveView.setEnabled(false);

                //已领取
                break;
        }

        viewHolder.gemNumLL = (LinearLayout) convertView.findViewById(R.id.gem_num_ll);
        viewHolder.gemNumTextView = (TextView) convertView.findViewById(R.id.txt_gem_num);
        viewHolder.goldNumLl = (LinearLayout) convertView.findViewById(R.id.gold_num_ll);
        viewHolder.goldNumTextView = (TextView) convertView.findViewById(R.id.txt_gold_num);

        // A click anywhere on the row opens details for this row's task. It is set on every bind,
        // so recycled rows point at the current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.goTaskDetailActivity(itemEntity);
            }
        });
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only a PinnedHeaderListView can position the floating header, so other list types ignore
        // the scroll.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {

        //0: 隐藏, 1: 显示, 2: 被推上
        if (getCount() == 0 || position < 0) {
            return 0;
        }

        return isMove(position) ? 2 : 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {

        // The header text is the task-type name of the row at this position; an empty name leaves
        // the previous header text in place.
        final TaskEntity itemEntity = getItem(position);
        String headerValue = "" + itemEntity.getTaskTypeName() + "";
        if (!TextUtils.isEmpty(headerValue)) {
            TextView headerTextView = (TextView) headerView.findViewById(R.id.txt_title);
            headerTextView.setText(headerValue);
        }
    }

    /**
     * Position 0 always gets a title and negative positions never do. For other rows, a null
     * neighbour means no title.
     */
    private boolean needTitle(int position) {
        //第一个item的id为0 直接显
        if (position == 0) {
            return true;
        } else if (position < 0) {
            return false;
        } else {
            TaskEntity currentEntity = getItem(position);
            TaskEntity previousEntity = getItem(position - 1);
            if (currentEntity == null || previousEntity == null) {
                return false;
            }
            int currentEntityTaskType = currentEntity.getTaskType();
            int previousEntityTaskType = previousEntity.getTaskType();
            return currentEntityTaskType != previousEntityTaskType;
        }
    }

    /**
     * True when the next row has a different task type, so this row ends its group. The last row
     * returns false because getItem yields null past the end.
     */
    private boolean isMove(int position) {
        TaskEntity currentEntity = getItem(position);
        TaskEntity nextEntity = getItem(position + 1);

        if (currentEntity == null || nextEntity == null) {
            return false;
        }
        int currentTypeId = currentEntity.getTaskType();
        int nextTypeId = nextEntity.getTaskType();
        return currentTypeId != nextTypeId;
    }

    /**
     * Caches one row's child views; it is stored as the row's tag.
     */
    static class ViewHolder {

        TextView titleView;
        LinearLayout titleLl;

        CircleImageView coverView;
        TextView taskNameView;
        ProgressBar taskProgressBar;
        TextView taskPercentView;

        LinearLayout gemNumLL;
        TextView gemNumTextView;
        LinearLayout goldNumLl;
        TextView goldNumTextView;
        TextView receiveView;
    }
}
