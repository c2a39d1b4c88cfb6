/*
 * Maps chat messages between the IMMessage model and UserMessageEntity rows, and wraps the message
 * DAO for reads, inserts, updates and deletes. Rows store the peer in jid and the local user in
 * user_id, so the two converters swap from and to according to direction. Most methods build a
 * fresh UserMessageEntityDaoHelper per call and swallow any exception, reporting it only as a
 * false, null or empty result. The insert paths remove any row with the same message id before
 * adding it; the update paths add without removing.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.pelrano.ciq.db.daohelper.user.UserMessageEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.UserMessageEntity;
import com.pelrano.ciq.bean.IMMessage;
import com.pelrano.ciq.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {
    public int REFRESH_NONE_TYPE = 0;
    public int REFRESH_CONTACTS_TYPE = 1;

    public static ArrayList<IMMessage> getChatMessages(Context context, String jid, IMMessage.TYPE type, long timestamp) {
        ArrayList<IMMessage> imMessages = new ArrayList<IMMessage>();
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            // Returns an empty list, never null, when the query gives null or throws.
            List<UserMessageEntity> entities = daoHelper.getAllMsgByJidAndTime(jid, timestamp, type);
            if (entities != null) {
                for (UserMessageEntity entity : entities) {
                    imMessages.add(convertToIMMessage(entity));
                }
            }
        } catch (Exception e) {

        }
        return imMessages;
    }

    public static String formatTimestamp(int mTime, int preTime) {
        // Returns the formatted time only when the two times are more than 300 apart, otherwise an
        // empty string. For example, 1000 against 600 gives a date, while 1000 against 800, or
        // times exactly 300 apart, give an empty string.
        if (Math.abs(mTime - preTime) > 300) {
            return Utils.toDateTime(mTime);
        }

        return "";

    }

    public static IMMessage convertToIMMessage(UserMessageEntity entity) {
        IMMessage message = new IMMessage();
        int direct_type = entity.getDirection_type();
        // A received row has the peer as sender and the user as recipient; any other direction
        // value is read as a sent message.
        if (direct_type == IMMessage.DIRECT.RECEIVE.value()) {
            message.setDirect(IMMessage.DIRECT.RECEIVE);
            message.setFrom(entity.getJid());
            message.setTo(entity.getUser_id().toString());
        } else {
            message.setDirect(IMMessage.DIRECT.SEND);
            message.setTo(entity.getJid());
            message.setFrom(entity.getUser_id().toString());
        }
        // Status, message type and chat type are rebuilt from the stored values through each
        // enum's valueOf, reversing the value() calls in convertToUserMessage.
        message.setSendStatus(IMMessage.SEND_STATUS.valueOf(entity.getStatus()));
        message.setMSGType(IMMessage.MSGTYPE.valueOf(entity.getType()));
        message.setType(IMMessage.TYPE.valueOf(entity.getJid_type()));
        message.setMsgID(entity.getMessage_id());
        message.setContent(entity.getContent());
        message.setMsgTime(entity.getUpdate_time());
        // The extra data was stored as the JSON from getExtJson and is decoded back here.
        message.decodeExt(entity.getExtra_data());
        return message;
    }

    public static UserMessageEntity convertToUserMessage(IMMessage message) {
        UserMessageEntity entity = new UserMessageEntity();
        // A content_id attribute, when present, replaces the message's own id as the stored
        // message_id, so later inserts, lookups and deletes work on that id.
        String contentId = message.getAttribute("content_id", null);
        if (TextUtils.isEmpty(contentId)) {
            entity.setMessage_id(message.getMsgID());
        } else {
            entity.setMessage_id(contentId);
        }

        entity.setDirection_type(message.getDirect().value());
        if (message.getDirect() == IMMessage.DIRECT.RECEIVE) {
            entity.setJid(message.getFrom());
            entity.setUser_id(message.getTo());
        } else {
            entity.setJid(message.getTo());
            entity.setUser_id(message.getFrom());
        }
        entity.setJid_type(message.getType().value());
        entity.setType(message.getMSGType().value());
        entity.setContent(message.getContent());
        entity.setUpdate_time(message.getMsgTime());
        entity.setExtra_data(message.getExtJson());
        entity.setTitle(message.getContent());
        entity.setStatus(message.getSendStatus().value());
        return entity;

    }

    public static IMMessage getMessage(Context context, String msgID) {
        IMMessage message = null;
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            // Null when no row has this id or when the lookup throws.
            UserMessageEntity entity = daoHelper.getDataById(msgID);
            if (entity != null) {
                message = convertToIMMessage(entity);
            }
        } catch (Exception e) {

        }
        return message;
    }

    /**
     * 插入消息
     */
    public static boolean insertMessage(Context context, IMMessage message) {
        UserMessageEntity messageEntity = convertToUserMessage(message);
        ArrayList<UserMessageEntity> list = new ArrayList<UserMessageEntity>();
        list.add(messageEntity);
        return insertUserMessage(context, list, true, false,false);
    }

    /**
     * 插入消息
     */
    public static boolean insertMessage(Context context, List<IMMessage> messages) {
        ArrayList<UserMessageEntity> list = new ArrayList<UserMessageEntity>();
        for (IMMessage imMessage : messages) {
            UserMessageEntity entity = convertToUserMessage(imMessage);
            list.add(entity);
        }
        return insertUserMessage(context, list, true, false,false);

    }


    /**
     * 插入消息
     */
    public static boolean insertUserMessage(Context context, ArrayList<UserMessageEntity> messageEntities) {
        return insertUserMessage(context, messageEntities, false, false, false);
    }


    /**
     * 插入消息
     */
    public static boolean insertUserMessage(Context context, ArrayList<UserMessageEntity> messageEntities, boolean isShowProState, boolean isHasUnReadMsg, boolean isAlterTime) {
        boolean result = false;
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            // Deleting and then adding gives replace-by-id behaviour. If an entity fails partway,
            // the earlier entities stay written and the method returns false.
            for (UserMessageEntity entity : messageEntities) {
                daoHelper.deleteData(entity.getMessage_id());
                daoHelper.addData(entity);
            }

            result = true;

        } catch (Exception e) {

        }

        return result;
    }


    /**
     * 插入发送消息
     */
    public static boolean insertSendMessage(Context context, IMMessage message) {
        // Changes the caller's own message object, so it reads as SEND after this call.
        message.setDirect(IMMessage.DIRECT.SEND);
        return insertMessage(context, message);
    }


    /**
     * 删除消息
     */
    public static boolean deleteMessage(Context context, String msg_id) {
        boolean result = false;
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            // True means no exception was thrown, not that a row existed.
            daoHelper.deleteData(msg_id);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 删除全部消息
     */
    public static boolean deleteAllMessage(Context context, String jid) {
        boolean result = false;
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            // Removes every stored row for this peer jid.
            daoHelper.deleteAllMsgByJid(jid);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 更新发送消息的状态
     */
    public static boolean updateSendMessageStatus(Context context, String message_id, int status) {
        boolean result = false;
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            // Changes only the stored status of the row with this message id.
            daoHelper.updateMsgSendStatus(message_id, status);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


    public static boolean updateIMMessage(Context context, IMMessage imMessage) {
        boolean result = false;
        try {
            // Unlike insertUserMessage, this adds the row without deleting the old one first.
            UserMessageEntity entity = MessageHelper.convertToUserMessage(imMessage);
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            daoHelper.addData(entity);
            result = true;
        } catch (Exception e) {

        }
        return result;
    }


    public static void updateUserMessage(Context context, UserMessageEntity entity) {
        // Failures are swallowed and there is no result to report them.
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            daoHelper.addData(entity);
        } catch (Exception e) {
        }
    }


    public static void updateUserMessage(Context context, ArrayList<UserMessageEntity> entities) {
        // The whole list is passed to the DAO in a single call, and failures are swallowed.
        try {
            UserMessageEntityDaoHelper daoHelper = new UserMessageEntityDaoHelper(context);
            daoHelper.addData(entities);
        } catch (Exception e) {
        }

    }


}
