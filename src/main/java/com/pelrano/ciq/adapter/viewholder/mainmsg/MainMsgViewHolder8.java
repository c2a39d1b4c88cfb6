/*
 * Binds a list row that shows up to three invitee avatars from a JSON "list", a time, an optional
 * delete button and a divider. The divider's look depends on the header status. bindView styles
 * the divider, sets the time and the listeners, then calls bindContentView to fill the avatar
 * slots. Delete and row taps go to onNoticeClickListener when set. Nothing is bound when the
 * header is null.
 */
package com.pelrano.ciq.adapter.viewholder.mainmsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.NewMsgBean;
import com.pelrano.ciq.customviews.CircleImageView;
import com.pelrano.ciq.helper.ImageLoaderHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class MainMsgViewHolder8 extends MainMsgBaseViewHolder {

    public CircleImageView avatar1;
    public CircleImageView avatar2;
    public CircleImageView avatar3;
    public TextView timeView;
    public ImageView delBtn;

    /**
     * Divider whose visibility and color are reset on each bind that has a header.
     */
    public View dividerView;

    public MainMsgViewHolder8(View itemView) {
        super(itemView);
    }

    public MainMsgViewHolder8(View itemView, boolean showDelBtn) {
        super(itemView, showDelBtn);
    }

    @Override
    public void findView() {
        avatar1 = (CircleImageView) itemView.findViewById(R.id.avatar1);
        avatar2 = (CircleImageView) itemView.findViewById(R.id.avatar2);
        avatar3 = (CircleImageView) itemView.findViewById(R.id.avatar3);
        timeView = (TextView) itemView.findViewById(R.id.txt_time);
        delBtn = (ImageView) itemView.findViewById(R.id.img_header_delete);
        delBtn.setVisibility(showDelBtn ? View.VISIBLE : View.GONE);

        dividerView = itemView.findViewById(R.id.main_msg_divider);
    }

    @Override
    public void bindView(final NewMsgBean data) {

        if (data.getHeader() != null) {

            // Status 1 makes the divider INVISIBLE, so it still takes up its space. Any other
            // status shows it, tinted with the current skin color.
            if(data.getHeader().getStatus() == 1) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                dividerView.setBackgroundColor(SkinHelper.getSkinColor(itemView.getContext()));
            }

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

    private void bindContentView(NewMsgBean data) {
        if (data.getContent() != null) {

            // Each array element is expected to be an object with an "avatar" string.
            JSONArray jsonArray = JSONUtils.getJSONArray(data.getContent(), "list");
            //头像最多三个，当邀请人少于三个时，不显示多余的头像框

            try {
                // The three slots fill in order from indexes 0 to 2. With a list of 2, avatar1 and
                // avatar2 load and avatar3 is GONE. With 5, only the first three show.
                if(jsonArray.length() > 0) {
                    avatar1.setVisibility(View.VISIBLE);
                    String avatar = jsonArray.getJSONObject(0).getString("avatar");
                    ImageLoaderHelper.displayImage(avatar, avatar1, R.mipmap.icon_default_avatar);
                } else {
                    avatar1.setVisibility(View.GONE);
                }

                if(jsonArray.length() > 1) {
                    avatar2.setVisibility(View.VISIBLE);
                    String avatar = jsonArray.getJSONObject(1).getString("avatar");
                    ImageLoaderHelper.displayImage(avatar, avatar2, R.mipmap.icon_default_avatar);
                } else {
                    avatar2.setVisibility(View.GONE);
                }

                if(jsonArray.length() > 2) {
                    avatar3.setVisibility(View.VISIBLE);
                    String avatar = jsonArray.getJSONObject(2).getString("avatar");
                    ImageLoaderHelper.displayImage(avatar, avatar3, R.mipmap.icon_default_avatar);
                } else {
                    avatar3.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
