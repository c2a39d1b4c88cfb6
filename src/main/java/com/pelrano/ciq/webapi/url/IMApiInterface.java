package com.pelrano.ciq.webapi.url;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;

/**
 * Builds URLs for the IM service. getIMApiUrl gives the base, and every IM method returns a path
 * relative to it with no leading slash.
 */
public class IMApiInterface {
    /**
     * IM 域名
     *
     * @return https://
     */
    public static String getIMApiUrl() {
        return getProtocolIMApiUrl(HttpsConfiguration.HTTPS_PROTOCOL);
    }

    public static String getProtocolIMApiUrl(boolean isHttps) {
        if (isHttps) {
            return "https://" + DomainHelper.getDomainIM() + "/";
        } else {
            return "http://" + DomainHelper.getDomainIM() + "/";
        }
    }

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
            return "api/report/add";
        }


        /**
         * 发送聊天文件
         */
        public static String sendChatFileUrl() {
            return "api/chat/send-file-msg";
        }
    }
}
