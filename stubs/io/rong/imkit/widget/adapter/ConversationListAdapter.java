// Stand-in for RongCloud IMKit's ConversationListAdapter (io.rong.imkit.widget.adapter), which no registry here serves: rows of conversations (title, newest message, unread count).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<UIConversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    /**
     * Each row is two plain text lines: the title, with the unread count appended when above zero,
     * and the message summary; IMKit's adapter also shows a portrait and a time.
     */
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new TextView(context));
        row.addView(new TextView(context));
        return row;
    }

    protected void bindView(View view, int position, UIConversation data) {
        LinearLayout row = (LinearLayout) view;
        String title = data.getUIConversationTitle();
        if (data.getUnReadMessageCount() > 0) {
            title += " (" + data.getUnReadMessageCount() + ")";
        }
        ((TextView) row.getChildAt(0)).setText(title);
        ((TextView) row.getChildAt(1)).setText(RongIM.summaryOf(data.getMessageContent()));
    }
}
