/*
 * Click handler for a name span that passes the stored context and user to GoToPersonalPage on the
 * interface registered in CyriRioConfig.
 */
package com.cyririo.listen;

import android.content.Context;
import android.text.SpannableString;

import com.cyririo.CyriRioConfig;
import com.cyririo.entity.UserEntity;
import com.cyririo.spannable.ISpanClick;

public class NameClickListener implements ISpanClick {
    private SpannableString userName;
    private UserEntity userEntity;
    private Context mContext;

    public NameClickListener(Context context, SpannableString userName, UserEntity userEntity) {
        this.userName = userName;
        this.userEntity = userEntity;
        this.mContext = context;
    }

    @Override
    public void onClick(int position) {

        // The position argument is ignored, and the click does nothing when no interface is
        // registered.
        if (CyriRioConfig.getCyriRioInterface() != null) {
            CyriRioConfig.getCyriRioInterface().GoToPersonalPage(mContext, userEntity);
        }
    }
}
