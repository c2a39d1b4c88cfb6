/*
 * Fallback row for message types that have no dedicated layout. It keeps the shared header binding
 * from MainMsgCommonHeaderViewHolder, binds no content, and opens the download web page when the
 * row is tapped.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

import android.view.View;

import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.webapi.url.MBApiInterface;

/**
 * 未知
 */
public class MainMsgViewHolderUnknown extends MainMsgCommonHeaderViewHolder {

    public MainMsgViewHolderUnknown(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(final NewMsgBean data) {
        // The click listener is set after the superclass bind, so it replaces any row listener the
        // superclass sets.
        super.bindView(data);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleHelper.goToWebActivity(v.getContext(), MBApiInterface.WebUrl.getDownloadPageUrl(), null);
            }
        });
    }

    /**
     * There are no content views in this row, so both content hooks do nothing.
     */
    @Override
    public void findContentView() {

    }

    @Override
    public void bindContentView(NewMsgBean data) {

    }
}
