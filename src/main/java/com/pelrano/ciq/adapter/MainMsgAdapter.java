/*
 * Shows notice messages in one of eight template layouts, chosen by the tplType string in each
 * message's header, or in a fallback layout when the template can't be matched. getItemViewType
 * turns the header into a view type, and onCreateViewHolder inflates the matching layout and
 * holder class, so both must use the same constants. Binding is delegated to the
 * MainMsgBaseViewHolder subclasses, which also receive the click listener. delMsg and
 * setNoticeReadStatus find messages by comparing header msgIds, not object identity.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgBaseViewHolder;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder1;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder2;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder3;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder4;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder5;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder6;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder7;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolder8;
import com.pelrano.ciq.adapter.viewholder.mainmsg.MainMsgViewHolderUnknown;
import com.pelrano.ciq.bean.NewMsgBean;

public class MainMsgAdapter extends BaseRecyclerAdapter<NewMsgBean> {

    /**
     * Handed to every holder on each bind, so recycled holders always carry the current listener.
     */
    public MainMsgBaseViewHolder.OnNoticeClickListener onNoticeClickListener;

    /**
     * These are final ints with constant values, which makes them constant variables that can
     * serve as case labels in onCreateViewHolder.
     */
    public final int ITEM_TYPE_UNKNOWN = 0;
    public final int ITEM_TYPE_1 = 1;
    public final int ITEM_TYPE_2 = 2;
    public final int ITEM_TYPE_3 = 3;
    public final int ITEM_TYPE_4 = 4;
    public final int ITEM_TYPE_5 = 5;
    public final int ITEM_TYPE_6 = 6;
    public final int ITEM_TYPE_7 = 7;
    public final int ITEM_TYPE_8 = 8;

    public MainMsgAdapter(Context context, MainMsgBaseViewHolder.OnNoticeClickListener onNoticeClickListener) {
        super(context);
        this.onNoticeClickListener = onNoticeClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing header, a null tplType or an unlisted value all give the unknown type. For
        // example, a header with tplType "tpl9" returns 0 and gets the unknown layout.
        NewMsgBean msg = mDatas.get(position);
        if(msg.getHeader() != null) {
            String tp = msg.getHeader().getTplType();
            if(tp != null) {
                switch (tp) {
                    case "tpl1":
                        return ITEM_TYPE_1;
                    case "tpl2":
                        return ITEM_TYPE_2;
                    case "tpl3":
                        return ITEM_TYPE_3;
                    case "tpl4":
                        return ITEM_TYPE_4;
                    case "tpl5":
                        return ITEM_TYPE_5;
                    case "tpl6":
                        return ITEM_TYPE_6;
                    case "tpl7":
                        return ITEM_TYPE_7;
                    case "tpl8":
                        return ITEM_TYPE_8;
                }
            }
        }
        return ITEM_TYPE_UNKNOWN;
    }

    @Override
    @SuppressWarnings({"NullableProblems"})
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context rather than the inherited field.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_1:
                View v1 = inflater.inflate(R.layout.layout_main_msg_tp_n1, parent, false);
                return new MainMsgViewHolder1(v1);
            case ITEM_TYPE_2:
                View v2 = inflater.inflate(R.layout.layout_main_msg_tp_n2, parent, false);
                return new MainMsgViewHolder2(v2);
            case ITEM_TYPE_3:
                View v3 = inflater.inflate(R.layout.layout_main_msg_tp_n3, parent, false);
                return new MainMsgViewHolder3(v3);
            case ITEM_TYPE_4:
                View v4 = inflater.inflate(R.layout.layout_main_msg_tp_n4, parent, false);
                return new MainMsgViewHolder4(v4);
            case ITEM_TYPE_5:
                View v5 = inflater.inflate(R.layout.layout_main_msg_tp_n5, parent, false);
                return new MainMsgViewHolder5(v5);
            case ITEM_TYPE_6:
                View v6 = inflater.inflate(R.layout.layout_main_msg_tp_n6, parent, false);
                return new MainMsgViewHolder6(v6);
            case ITEM_TYPE_7:
                // Types 7 and 8 use layouts named without the "_n", unlike types 1 to 6.
                View v7 = inflater.inflate(R.layout.layout_main_msg_tp7, parent, false);
                return new MainMsgViewHolder7(v7);
            case ITEM_TYPE_8:
                View v8 = inflater.inflate(R.layout.layout_main_msg_tp8, parent, false);
                return new MainMsgViewHolder8(v8);
            // The explicit unknown case and any unexpected view type both get the fallback holder.
            case ITEM_TYPE_UNKNOWN:
            default:
                View vDefault = inflater.inflate(R.layout.layout_main_msg_unknown, parent, false);
                return new MainMsgViewHolderUnknown(vDefault);
        }
    }

    @Override
    @SuppressWarnings({"NullableProblems"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only MainMsgBaseViewHolder instances are bound; any other holder is left as it was.
        if (holder instanceof MainMsgBaseViewHolder) {
            MainMsgBaseViewHolder holderTmp = (MainMsgBaseViewHolder)holder;
            // The message is bound before the listener is set, so the holder has its data when the
            // listener is attached.
            holderTmp.bindView(mDatas.get(position));
            holderTmp.setOnNoticeClickListener(onNoticeClickListener);
        }
    }

    /**
     * 删除一条消息
     * @param msg 消息
     */
    public void delMsg(NewMsgBean msg) {
        // Stops at the first message whose msgId matches, so only one entry is removed even if
        // several share that id.
        for (int i = 0; i < getData().size(); i++) {
            if(getData().get(i).getHeader().getMsgId().equals(msg.getHeader().getMsgId())) {
                remove(i);
                break;
            }
        }
    }

    /**
     * 将消息设置为已读状态
     * @param msg 消息
     */
    public void setNoticeReadStatus(NewMsgBean msg) {
        // The loop does not stop at a match, so every entry with that msgId is marked with status
        // 1, and the whole list is redrawn after each one.
        for(int i = 0 ; i < mDatas.size() ; i++){
            if(mDatas.get(i).getHeader().getMsgId().equals(msg.getHeader().getMsgId())){
                mDatas.get(i).getHeader().setStatus(1);
                notifyDataSetChanged();
            }
        }
    }

}
