package com.pelrano.ciq.webapi.url;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;

public class IMApiInterface {
    /**
     * IM 域名
     *
     * @return https://
     */
    public static String getIMApiUrl() {
        // Takes the scheme from the shared HttpsConfiguration flag, so every IM URL here follows
        // the app-wide setting rather than a per-call choice.
        return getProtocolIMApiUrl(HttpsConfiguration.HTTPS_PROTOCOL);
    }

    /**
     * The two branches differ only in the scheme, and both append the trailing slash that every
     * relative path below relies on.
     */
    public static String getProtocolIMApiUrl(boolean isHttps) {
        if (isHttps) {
            return "https://" + DomainHelper.getDomainIM() + "/";
        } else {
            return "http://" + DomainHelper.getDomainIM() + "/";
        }
    }

    /**
     * 群应用页, 后接群id
     */
    public static String getGroupAppUrl() {
        // Returns an absolute URL that stops at "groupId=", so the caller must concatenate the
        // group id directly after it; if nothing is appended, the query value is left empty.
        return getIMApiUrl() + "web/group/app?groupId=";
    }

    /**
     * 群公告列表页, 后接群id
     */
    public static String getGroupNoticeListUrl() {
        // Same shape as getGroupAppUrl: it is absolute, and the group id is expected right after
        // "groupId=".
        return getIMApiUrl() + "web/group/notice?groupId=";
    }

    /**
     * Every method here returns a path with no scheme or host, so a caller must prefix a base URL;
     * nothing in this class does that joining.
     */
    public static class IM {
        /**
         * 聊天列表
         */
        public static String getChatLisUrl() {
            return "api/chat/list";
        }

        /**
         * 获取聊天信息 通过会话id
         */
        public static String getChatWithChatIdUrl() {
            return "api/chat/chat-detail";
        }

        /**
         * 获取聊天信息 通过用户id
         */
        public static String getChatWithUserIdUrl() {
            return "api/chat/chat-user-detail";
        }

        /**
         * 发送聊天信息
         */
        public static String sendChatMessageUrl() {
            return "api/chat/send-message";
        }

        /**
         * 举报
         */
        public static String sendChatReportUrl() {
            // The report path sits under api/report rather than api/chat, although it is grouped
            // with the chat calls.
            return "api/report/add";
        }


        /**
         * 发送聊天文件
         */
        public static String sendChatFileUrl() {
            return "api/chat/send-file-msg";
        }

        /**
         * 融云 token
         */
        public static String getRongTokenUrl() {
            return "api/rong/token";
        }

        /**
         * 我的群列表
         */
        public static String getGroupListUrl() {
            return "api/group/list";
        }

        /**
         * 用户信息
         */
        public static String getUserInfoUrl() {
            // Not the same path as MBApiInterface.User.getUserInfoUrl, which points at
            // user/user/user-info on the main service.
            return "api/user/info";
        }

        /**
         * 个人主页
         */
        public static String getPersonHomepageUrl() {
            return "api/user/homepage";
        }

        /**
         * 群详情
         */
        public static String getGroupDetailUrl() {
            return "api/group/detail";
        }

        /**
         * 创建群
         */
        public static String createGroupUrl() {
            return "api/group/create";
        }

        /**
         * 是否可以建群
         */
        public static String checkCreateGroupAuthUrl() {
            return "api/group/create-auth";
        }

        /**
         * 修改群名称
         */
        public static String updateGroupNameUrl() {
            return "api/group/update-name";
        }

        /**
         * 修改群头像
         */
        public static String setGroupIconUrl() {
            return "api/group/set-icon";
        }

        /**
         * 七牛上传 token
         */
        public static String getQiNiuTokenUrl() {
            // Has the same method name as MBApiInterface.System.getQiNiuTokenUrl but returns a
            // different path, so the two are not interchangeable.
            return "api/qiniu/token";
        }

        /**
         * 群成员
         */
        public static String getGroupMemberListUrl() {
            return "api/group/members";
        }

        /**
         * 添加群成员
         */
        public static String addGroupMemberUrl() {
            return "api/group/add-member";
        }

        /**
         * 移除群成员
         */
        public static String delGroupMemberUrl() {
            return "api/group/del-member";
        }

        /**
         * 设置管理员
         */
        public static String addAdminUrl() {
            return "api/group/add-admin";
        }

        /**
         * 取消管理员
         */
        public static String removeAdminUrl() {
            return "api/group/remove-admin";
        }

        /**
         * 禁言
         */
        public static String addGagUrl() {
            return "api/group/add-gag";
        }

        /**
         * 取消禁言
         */
        public static String removeGagUrl() {
            return "api/group/remove-gag";
        }

        /**
         * 申请入群
         */
        public static String requestJoinGroupUrl() {
            return "api/group/request-join";
        }

        /**
         * 同意入群
         */
        public static String agreeJoinGroupUrl() {
            return "api/group/agree-join";
        }

        /**
         * 拒绝入群
         */
        public static String refuseJoinGroupUrl() {
            return "api/group/refuse-join";
        }

        /**
         * 群文件上传 token
         */
        public static String getFileTokenUrl() {
            // Group files get their own upload-token path, separate from getQiNiuTokenUrl above.
            return "api/group/file-token";
        }

        /**
         * 保存群文件
         */
        public static String saveGroupFileUrl() {
            return "api/group/save-file";
        }
    }
}
