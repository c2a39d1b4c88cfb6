/*
 * Builds addresses for the message service. getMsgApiUrl assembles the scheme from
 * HttpsConfiguration and the message domain into a base ending in "/". The other methods return
 * bare paths under api/ that a caller must join to a base. The domain is fetched from DomainHelper
 * on each call, with nothing cached.
 */
package com.pelrano.ciq.webapi.url;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;

/**
 * 消息接口路径
 */

public class MsgApiInterface{
    /**
     * 消息域名
     *
     * @return https://
     */
    public static String getProtocolMsgApiUrl(boolean isHttps) {
        if (isHttps) {
            return "https://" + DomainHelper.getDomainMsg() + "/";
        } else {
            return "http://" + DomainHelper.getDomainMsg() + "/";
        }
    }
    /**
     * 消息域名
     *
     * @return https://
     */
    public static String getMsgApiUrl() {
        return getProtocolMsgApiUrl(HttpsConfiguration.HTTPS_PROTOCOL);
    }

    /**
     *拿到消息列表
     */
    public static String newMessageListUrl(){
        return "api/newMessage/list";
    }

    /**
     *更新消息状态
     */
    public static String updateMessageUrl(){
        return "api/newMessage/update";
    }
    /**
     *删除消息
     */
    public static String deleteMessageUrl(){
        return "api/newMessage/delete";
    }

    /**
     *搜索
     */
    public static String syncSearchMsgUrl(){
        return "api/newMessage/search";
    }

    /**
     * 待办消息列表
     * */
    public static String getTodoList(){
        // Unlike the api/newMessage paths above, the to-do list sits under api/user.
        return "api/user/todo-list";
    }

   }
