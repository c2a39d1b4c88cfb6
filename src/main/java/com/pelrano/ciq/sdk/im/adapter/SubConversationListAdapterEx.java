/*
 * Subclasses the RongCloud conversation list adapter and adds no behaviour; the constructor only
 * passes the context up.
 */
package com.pelrano.ciq.sdk.im.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 聚合会话 (某一类型的全部会话) 列表的 adapter, 用于 SubConversationListActivity.
 */
public class SubConversationListAdapterEx extends ConversationListAdapter {

    public SubConversationListAdapterEx(Context context) {
        super(context);
    }
}
