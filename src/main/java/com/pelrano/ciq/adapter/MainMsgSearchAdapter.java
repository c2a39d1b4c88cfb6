/*
 * Shows message search results as a list of NewMsgEntity rows held in mDatas from
 * BaseRecyclerAdapter, choosing a layout and view holder for each row from its template string.
 * getItemViewType maps "tpl1" to "tpl8" onto the ints 1 to 8 and anything else onto 0.
 * onCreateViewHolder turns that int into a matching holder and layout. onBindViewHolder converts
 * the stored entity to a NewMsgBean and gives it to the holder, together with the listener passed
 * to the constructor.
 */
package com.pelrano.ciq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.pelrano.ciq.db.entities.user.NewMsgEntity;

/**
 * 消息搜索列表适配器
 */

public class MainMsgSearchAdapter extends BaseRecyclerAdapter<NewMsgEntity>{
    /**
     * View type ids. getItemViewType returns them and onCreateViewHolder switches on them, so the
     * two switches must stay in step. They can be case labels because they are final and
     * initialized with constants, which makes them constant variables.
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

    /**
     * Set once in the constructor and handed to every bound holder on each bind, so all rows
     * report notice clicks to this one listener.
     */
    public MainMsgBaseViewHolder.OnNoticeClickListener onNoticeClickListener;

    public MainMsgSearchAdapter(Context mContext, MainMsgBaseViewHolder.OnNoticeClickListener onNoticeClickListener) {
        super(mContext);
        this.onNoticeClickListener = onNoticeClickListener;
    }

    /**
     * Example: a row whose tplType is "tpl3" gets type 3, and onCreateViewHolder then inflates
     * layout_main_msg_tp_n3 into a MainMsgViewHolder3.
     */
    @Override
    public int getItemViewType(int position) {
        // A null getTplType() returns ITEM_TYPE_UNKNOWN before the switch, because a switch on a null
        // String throws NullPointerException instead of reaching default. Any other value outside "tpl1".."tpl8"
        // falls through to ITEM_TYPE_UNKNOWN.
        String tplType = mDatas.get(position).getTplType();
        if (tplType == null) {
            return ITEM_TYPE_UNKNOWN;
        }
        switch (tplType) {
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
            default:
                return ITEM_TYPE_UNKNOWN;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 1 to 6 use the tp_n layouts, while 7 and 8 use tp7 and tp8. The default case
        // covers ITEM_TYPE_UNKNOWN and any other int. Every typed holder is built with false as
        // its second argument, while the unknown holder takes only the view.
        switch (viewType) {
            case ITEM_TYPE_1:
                return new MainMsgViewHolder1(inflater.inflate(R.layout.layout_main_msg_tp_n1, parent, false), false);
            case ITEM_TYPE_2:
                return new MainMsgViewHolder2(inflater.inflate(R.layout.layout_main_msg_tp_n2, parent, false), false);
            case ITEM_TYPE_3:
                return new MainMsgViewHolder3(inflater.inflate(R.layout.layout_main_msg_tp_n3, parent, false), false);
            case ITEM_TYPE_4:
                return new MainMsgViewHolder4(inflater.inflate(R.layout.layout_main_msg_tp_n4, parent, false), false);
            case ITEM_TYPE_5:
                return new MainMsgViewHolder5(inflater.inflate(R.layout.layout_main_msg_tp_n5, parent, false), false);
            case ITEM_TYPE_6:
                return new MainMsgViewHolder6(inflater.inflate(R.layout.layout_main_msg_tp_n6, parent, false), false);
            case ITEM_TYPE_7:
                return new MainMsgViewHolder7(inflater.inflate(R.layout.layout_main_msg_tp7, parent, false), false);
            case ITEM_TYPE_8:
                return new MainMsgViewHolder8(inflater.inflate(R.layout.layout_main_msg_tp8, parent, false), false);
            default:
                return new MainMsgViewHolderUnknown(inflater.inflate(R.layout.layout_main_msg_unknown, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not MainMsgBaseViewHolder instances receive no data and no listener
        // here.
        if (holder instanceof MainMsgBaseViewHolder) {
            // The entity is converted to a fresh bean on every bind, so scrolling back to a row
            // converts it again. The listener is attached after bindView has run.
            NewMsgBean msgBean = NewMsgBean.dbEntityToBean(mDatas.get(position));
            ((MainMsgBaseViewHolder) holder).bindView(msgBean);

            ((MainMsgBaseViewHolder) holder).setOnNoticeClickListener(onNoticeClickListener);
        }
    }
}
