/*
 * Binds a list row for a contest invitation. It shows a title, the sponsor's name and avatar, the
 * user's own name and avatar, and a time, with an optional delete button. findView looks up the
 * views, and bindView fills them from a NewMsgBean whose content JSON holds "title",
 * "sponsorName", "myName", "myAvatar" and "sponsorAvatar". Delete taps and row taps are forwarded
 * to onNoticeClickListener when it is non-null.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.utils.JSONUtils;

/**
 * 【7】邀请竞赛
 */
public class MainMsgViewHolder7 extends MainMsgBaseViewHolder {

    public TextView titleView;
    public TextView timeView;
    public TextView sponsorNameView;
    public CircleImageView sponsorAvatarView;
    public TextView myNameView;
    public CircleImageView myAvatarView;
    public ImageView delBtn;


    public MainMsgViewHolder7(View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder7(View itemView, boolean showDelBtn) {
        super(itemView, showDelBtn);
    }

    @Override
    public void findView() {
        titleView = (TextView) itemView.findViewById(R.id.txt_invite_info);
        sponsorNameView = (TextView) itemView.findViewById(R.id.txt_challenger_name);
        sponsorAvatarView = (CircleImageView) itemView.findViewById(R.id.img_challenger_avatar);
        myNameView = (TextView) itemView.findViewById(R.id.txt_my_name);
        myAvatarView = (CircleImageView) itemView.findViewById(R.id.img_my_avatar);
        timeView = (TextView) itemView.findViewById(R.id.txt_time);
        delBtn = (ImageView) itemView.findViewById(R.id.img_header_delete);
        // Visibility depends only on showDelBtn as passed at construction, not on the bound data.
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindView(final NewMsgBean data) {
        // A null header skips all binding, including the click listeners, so a reused row keeps
        // its earlier state.
        if (data.getHeader() != null) {
            timeView.setText(getTimeStr(data.getHeader().getTime()));
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onNoticeClickListener != null) {
                        onNoticeClickListener.onClickDelBtn(data);
                    }
                }
            });
            bindContentView(data);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onNoticeClickListener != null) {
                        onNoticeClickListener.onClickNotice(data);
                    }
                }
            });
        }
    }

    /**
     * Unlike the hometown row, no view is hidden here: every text and avatar view stays visible
     * whatever the JSON holds.
     */
    private void bindContentView(NewMsgBean data) {
        if (data.getContent() != null) {
            titleView.setText(JSONUtils.getString(data.getContent(), "title"));

            String sponsorName = JSONUtils.getString(data.getContent(), "sponsorName");
            sponsorNameView.setText(sponsorName);

            String myName = JSONUtils.getString(data.getContent(), "myName");
            myNameView.setText(myName);

            String myAvatar = JSONUtils.getString(data.getContent(), "myAvatar");
            String sponsorAvatar = JSONUtils.getString(data.getContent(), "sponsorAvatar");

            // Both avatars load independently, and each falls back to the same default drawable.
            ImageLoaderHelper.displayImage(myAvatar, myAvatarView, R.mipmap.icon_default_avatar);
            ImageLoaderHelper.displayImage(sponsorAvatar, sponsorAvatarView, R.mipmap.icon_default_avatar);
        }
    }


}
