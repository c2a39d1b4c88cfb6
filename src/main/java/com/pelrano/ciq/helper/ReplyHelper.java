/*
 * Connects the app to the CyriRio reply SDK. initCyriRioConfig sets the SDK's static configuration
 * from an Application and installs a CyriRioInterface, through which the SDK calls back for
 * navigation, toasts, time formatting, token refresh and environment flags. The seeAllReplys
 * overloads and openPostComment then open the SDK's screens for a topic id. Each first loads the
 * current user, returns silently if there is none, and converts that user into the SDK's own
 * UserEntity. Comment time limits default to the company parameter read through
 * CompanyParametersDaoHelper.
 */
package com.pelrano.ciq.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.core.content.ContextCompat;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.utils.MyDateUtils;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.Utils;
import com.pelrano.ciq.webapi.ReplyTokenApi;
import com.cyririo.CyriRioConfig;
import com.cyririo.CyriRioInterface;
import com.cyririo.entity.UserEntity;

public class ReplyHelper {
    /**
     * Builds the topic id for a course's comments; course 42 gives "Course_42".
     */
    public static String getCourseTopicId(long courseId) {
        return "Course_" + courseId;
    }

    /**
     * Reply Sdk 配置
     *
     * @param application
     */
    public static void initCyriRioConfig(Application application) {
        CyriRioConfig.setBaseContext(application);

        CyriRioConfig.setReplySHAKey("YOUR_REPLY_SHA_KEY");
        CyriRioConfig.setDebugEnable(true);
        CyriRioConfig.setThemeColor(ContextCompat.getColor(application, R.color.colorTheme));
        // Supplies the reply list header: the top-bar layout, a height of 50 dp converted to
        // pixels, and the ids of its back button, title and right button.
        CyriRioConfig.setReplyListHeadView(R.layout.common_top_bar_with_right_txt, Utils.dip2px(application, 50), R.id.back_btn_top_bar, R.id.title_top_bar, R.id.right_btn_top_bar);
        CyriRioConfig.setReplyListHeadRightIcon(R.mipmap.ic_add);
        // The SDK calls these methods back; each one delegates to an app helper or configuration
        // value.
        CyriRioConfig.setCyriRioInterface(new CyriRioInterface() {


            /**
             * 到个人首页
             * @param context
             * @param user
             */
            @Override
            public void GoToPersonalPage(Context context, UserEntity user) {

                // The SDK passes the id as a string; it must parse as an int, or parseInt throws
                // before any navigation happens.
                ModuleHelper.goToUserZone(context, Integer.parseInt(user.getId()));
            }

            /**
             * toast
             * @param toast
             */
            @Override
            public void showToast(String toast) {
                PageUtil.DisplayToast(toast);
            }

            /**
             * 格式化时间
             * @param time
             * @return
             */
            @Override
            public String getFormatTime(long time) {
                return MyDateUtils.getFormatFriendlyDate(application, time);
            }

            /**
             * 重新获取Token（http请求）
             *
             * @return
             */
            @Override
            public String RetryGet(Context context) {
                return ReplyTokenApi.getToken(context);
            }

            /**
             * 获取Tag参数
             * @return
             */
            @Override
            public String TagGet(Context context) {
                String tag = "";

                // The tag is the current cid as text; cid 7 gives "7".
                tag = "" + UserHelper.getCurrentCid(context);

                return tag;
            }


            /**
             * 获取预发布环境开关
             * @return
             */
            @Override
            public boolean getPreReleaseMode() {
                return Configuration.isPreEnvironment();
            }


            /**
             * 获取环境开关 正式
             *
             * @return
             */
            @Override
            public boolean getRelease() {
                return Configuration.isProductionEnvironment();
            }

            /**  国际化取值
             *
             * @return
             */
            @Override
            public boolean getIntl() {

                return Configuration.INTL_MODE;
            }

            /**   语言编码
             *
             * @return
             */
            @Override
            public String getLanguage() {
                return LanguageHelper.getCurrentLanguageCode();
            }
        });
    }


    /**
     * 关闭证书校验
     *
     * @param closeCertificate
     */
    public static void setCloseCheckCertificate( Boolean closeCertificate){
        CyriRioConfig.setCloseCertificate(closeCertificate);

    }


    /**
     * Opens the reply list with caller-chosen audit flags. commentLimitTimet must be non-null
     * because equals is called on it, and an empty string falls back to the company's stored
     * comment limit time.
     */
    public static void seeAllReplys(Activity context, String topicId, String topicTitle, String topicWebLink, boolean auditComment, boolean replyAudit, String commentLimitTimet) {
        com.pelrano.ciq.db.entities.user.UserEntity currentUserEntity = UserHelper.getCurrentUserEntity(context);
        if (currentUserEntity == null) {
            return;
        }

        // The app user's numeric id becomes a string by concatenation, for example 15 becomes
        // "15", to fit the SDK's UserEntity.
        CyriRioConfig.openReplyListActivity(context,
                topicId,
                topicTitle,
                topicWebLink,
                Boolean.valueOf(auditComment),
                Boolean.valueOf(replyAudit),
                (commentLimitTimet.equals("") ?   new CompanyParametersDaoHelper(context.getApplicationContext())
                        .getCommentLimitTime() : commentLimitTimet),
                new UserEntity(currentUserEntity.getId() + "", currentUserEntity.getName(), currentUserEntity.getAvatar()));
    }

    /**
     * Same as the previous overload, but it always uses the stored comment limit time.
     */
    public static void seeAllReplys(Activity context, String topicId, String topicTitle, String topicWebLink, boolean auditComment, boolean replyAudit) {

        com.pelrano.ciq.db.entities.user.UserEntity currentUserEntity = UserHelper.getCurrentUserEntity(context);

        if (currentUserEntity == null) {
            return;
        }
        CyriRioConfig.openReplyListActivity(context,
                topicId,
                topicTitle,
                topicWebLink,
                Boolean.valueOf(auditComment),
                Boolean.valueOf(replyAudit),
                new CompanyParametersDaoHelper(context.getApplicationContext()).getCommentLimitTime(),
                new UserEntity(currentUserEntity.getId() + "", currentUserEntity.getName(), currentUserEntity.getAvatar()));
    }

    /**
     * Uses Configuration.auditComment for both the comment-audit and the reply-audit flag,
     * together with the stored limit time.
     */
    public static void seeAllReplys(Activity context, String topicId, String topicTitle, String topicWebLink) {

        com.pelrano.ciq.db.entities.user.UserEntity currentUserEntity = UserHelper.getCurrentUserEntity(context);

        if (currentUserEntity == null) {
            return;
        }
        CyriRioConfig.openReplyListActivity(context, topicId, topicTitle, topicWebLink, Boolean.valueOf(Configuration.auditComment), Boolean.valueOf(Configuration.auditComment),
                new CompanyParametersDaoHelper(context.getApplicationContext()).getCommentLimitTime()
                , new UserEntity(currentUserEntity.getId() + "", currentUserEntity.getName(), currentUserEntity.getAvatar()));
    }

    /**
     * 打开发送评论
     *
     * @param activity
     * @param topicId
     * @param topicTitle
     */
    public static void openPostComment(Activity activity, String topicId, String topicTitle ) {
        com.pelrano.ciq.db.entities.user.UserEntity currentUserEntity = UserHelper.getCurrentUserEntity(activity);
        if (currentUserEntity == null) {
            return;
        }

        // The audit flag comes from Configuration.auditComment and the limit from the company
        // parameters, matching the shortest seeAllReplys.
        CyriRioConfig.openPostCommentActivity(activity, topicId, topicTitle,
                new UserEntity(currentUserEntity.getId() + "", currentUserEntity.getName(), currentUserEntity.getAvatar()),
                Configuration.auditComment,
                new CompanyParametersDaoHelper(activity.getApplicationContext()).getCommentLimitTime());
    }
}
