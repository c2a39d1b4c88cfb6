/*
 * Builds and updates a single notice strip for the top of the home screen and decides what its
 * right-hand button and a tap on the strip do. initNoticeView inflates the view and must run
 * before refreshData or either dismiss method, since they use noticeView. Each refreshData call
 * resets the button, picks icon, button image and visibility from the notice's net-error,
 * show-always and show-close flags and its type, and attaches a fresh NoticeClickListener. Notices
 * the user closes or opens are recorded per user in UserConfigUtil under "notice_no_popup"
 * followed by the notice id.
 */
package com.mb.ciq.ui.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.ciq.R;
import com.mb.ciq.entities.NoticeEntity;
import com.mb.ciq.helper.ModuleHelper;
import com.mb.ciq.helper.UserHelper;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.webview.WebOpenPageHelper;

public class MainTopNoticeViewHelper {

    private Context context;
    public View noticeView;
    /**
     * Bound to the user id current at construction time, so the stored notice flags belong to that
     * user.
     */
    private UserConfigUtil userConfigUtil;
    /**
     * The notice last passed to refreshData; dismissNetErrorNotice checks its kind.
     */
    private NoticeEntity noticeEntity;

    public MainTopNoticeViewHelper(Context context){
        this.context = context;
        userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
    }

    public void initNoticeView(NoticeEntity noticeEntity) {
        noticeView = View.inflate(context, R.layout.dialog_top_tips, null);
        // LinearLayout parameters because MainPageFragment inserts this view into a LinearLayout,
        // filling the width and wrapping the height.
        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeView.setLayoutParams(paramsTop);

        refreshData(noticeEntity);
    }

    public void refreshData(final NoticeEntity noticeEntity) {
        this.noticeEntity = noticeEntity;
        TextView tipsTextView = (TextView) noticeView.findViewById(R.id.top_tips_txt);
        ImageView tipsIconView = (ImageView) noticeView.findViewById(R.id.top_tips_icon);
        ImageView rightBtn = (ImageView) noticeView.findViewById(R.id.top_tips_right_btn);
        // The view is reused across notices, so a close handler left from an earlier notice must
        // be removed before the new one is applied.
        rightBtn.setOnClickListener(null);
        rightBtn.setClickable(false);

        if(noticeEntity.getMessage() != null){
            tipsTextView.setText(noticeEntity.getMessage());
        }

        // Branch order sets priority: a network error wins over show-always, which wins over
        // show-close; a notice with both show-always and show-close gets an arrow or a hidden
        // button, never a close button.
        if(noticeEntity.isNetErrorNotice()){
            tipsIconView.setImageResource(R.mipmap.icon_top_tips_net_erro);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.mipmap.icon_top_tips_arrow);
        } else{
            tipsIconView.setImageResource(R.mipmap.icon_top_tips_surprised);
            // type 0: notice without a jump target
            if(noticeEntity.isShowAlways()){
                if(noticeEntity.getType() == 0){
                    // INVISIBLE rather than GONE keeps the button's space, so the text layout does
                    // not shift.
                    rightBtn.setVisibility(View.INVISIBLE);
                } else {
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setImageResource(R.mipmap.icon_top_tips_arrow);
                }
            } else if(noticeEntity.isShowClose()){
                rightBtn.setImageResource(R.mipmap.icon_top_tips_close);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dismissNoticeBar();
                        // Closing records the notice id so it is not popped up again for this
                        // user.
                        userConfigUtil.putBoolean("notice_no_popup" + noticeEntity.getId(), true);
                    }
                });
            } else {
                if(noticeEntity.getType() == 0){
                    rightBtn.setVisibility(View.INVISIBLE);
                } else {
                    rightBtn.setImageResource(R.mipmap.icon_top_tips_arrow);
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        // Makes the strip visible again even if it was dismissed for an earlier notice.
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setOnClickListener(new NoticeClickListener(noticeEntity));
    }

    public void dismissNoticeBar() {
        if(noticeView != null){
            noticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the strip only while it shows a network-error notice, so an ordinary notice is left up
     * when the network returns.
     */
    public void dismissNetErrorNotice() {
        if(noticeEntity != null && noticeEntity.isNetErrorNotice()){
            if(noticeView != null){
                dismissNoticeBar();
            }
        }
    }

    class NoticeClickListener implements View.OnClickListener{

        /**
         * Captured at refresh time, so each listener acts on the notice it was created for.
         */
        private NoticeEntity noticeEntity;

        public NoticeClickListener(NoticeEntity noticeEntity){
            this.noticeEntity = noticeEntity;
        }

        @Override
        public void onClick(View v) {
            // A network-error tap opens system settings and leaves the strip visible.
            if(noticeEntity.isNetErrorNotice()){
                goToConfigNetworkPage();
            } else {
                switch (noticeEntity.getType()){
                    case 1:  // web page
                        ModuleHelper.goToWebActivity(context, noticeEntity.getUrl(), noticeEntity.getUrlTitle());
                        break;

                    case 2:
                    case 3:  // in-app page
                        WebOpenPageHelper.openPage(context, noticeEntity.getMenu(), noticeEntity.getData());
                        break;

                    default:
                        break;
                }

                // Notices that are not show-always are dismissed and recorded after any tap,
                // including type 0 or unknown types that open nothing.
                if(!noticeEntity.isShowAlways()){
                    dismissNoticeBar();
                    userConfigUtil.putBoolean("notice_no_popup" + noticeEntity.getId(), true);
                }
            }
        }

        private void goToConfigNetworkPage(){
            Intent intent;
            // Above API 10 the public Wi-Fi settings action is used; on API 10 and below the
            // settings app's wireless screen is started by explicit component.
            if(Build.VERSION.SDK_INT > 10 ){
                intent = new Intent("android.settings.WIFI_SETTINGS");
            }else{
                intent = new Intent();
                ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                intent.setComponent(component);
                intent.setAction("android.intent.action.VIEW");
            }
            context.startActivity(intent);
        }
    }
}
