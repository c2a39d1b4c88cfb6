/*
 * Abstract row holder for the message list that cached child views and bound data in two steps.
 * The constructor calls findView() once so subclasses look up their views. bindView() then fills
 * those views from a NewMsgBean on every bind. Clicks reach the shared onNoticeClickListener
 * field.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.utils.MyDateUtils;

abstract public class MainMsgBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * 是否显示删除按钮
     */
    public boolean showDelBtn = true;

    /**
     * findView() runs inside this constructor, before any subclass field initializers. Subclass
     * view fields must therefore have no initializers, or the lookups would be reset to null.
     */
    public MainMsgBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        findView();
    }

    /**
     * showDelBtn is assigned before findView(), so lookups can already hide the delete button. The
     * one-argument constructor keeps the default of true.
     */
    public MainMsgBaseViewHolder(@NonNull View itemView,boolean showDelBtn) {
        super(itemView);
        this.showDelBtn = showDelBtn;
        findView();
    }

    /**
     * The listener is read only when a click happens, so it may be set before or after binding.
     */
    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }

    /**
     * item点击回调
     */
    public OnNoticeClickListener onNoticeClickListener;

    /**
     * 绑定子View,子类必须实现
     */
    abstract public void findView();

    /**
     * 绑定数据,子类必须实现
     *
     * @param newMsgBean 需要显示的数据
     */
    abstract public void bindView(NewMsgBean newMsgBean);

    public String getTimeStr(int timestamp) {
        return MyDateUtils.getMainMsgDateStr(itemView.getContext(), timestamp);
    }

    public interface OnNoticeClickListener {
        void onClickNotice(NewMsgBean bean);

        void onClickDelBtn(NewMsgBean bean);
    }
}
