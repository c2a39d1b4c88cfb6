/*
 * Models one chat or push message: sender, receiver, content, id, send time, direction, send
 * status, message kind and delivery type. Extra key-value attributes live in the extList map.
 * encodeExt serializes that map into extJson, and decodeExt parses a JSON string back into it, so
 * extJson only reflects the map as of the last encode or decode call. Each nested enum maps its
 * constants to int codes through value() and an int overload of valueOf, and each falls back to a
 * default constant for unknown codes.
 */
package com.pelrano.ciq.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONStringer;

public class IMMessage implements Serializable {
    private String from;
    private String to;
    private String content;
    private String msgid;
    private Long msgSendTime;
    private DIRECT direct;
    /**
     * A new message starts as not yet sent and as a text message unless these are set.
     */
    private SEND_STATUS sendStatus = SEND_STATUS.NONE;
    private MSGTYPE msgtype = MSGTYPE.TXT;
    private TYPE type;
    private HashMap<String, Object> extList = new HashMap<String, Object>();
    /**
     * Starts as an empty JSON object, so getExtJson returns valid JSON before any encode or
     * decode.
     */
    private String extJson = "{}";

    public IMMessage() {
        // The send time starts at 0 rather than null, so getMsgTime returns 0 until a time is set.
        msgSendTime = 0L;
    }

    public SEND_STATUS getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SEND_STATUS sendStatus) {
        this.sendStatus = sendStatus;
    }

    public DIRECT getDirect() {
        return this.direct;
    }

    public void setDirect(DIRECT direct) {
        this.direct = direct;
    }

    /**
     * 获取uuid
     *
     * @return 消息id
     */
    public String getMsgID() {
        return this.msgid;
    }

    /**
     * 设置uuid
     *
     * @param msgid 消息id
     */
    public void setMsgID(String msgid) {
        this.msgid = msgid;
    }

    /**
     * 获取消息发送时间, 单位是ms
     *
     * @return 时间戳
     */
    public Long getMsgTime() {
        return msgSendTime;
    }

    /**
     * 设置消息发送时间
     *
     * @param time 收发消息的时间,单位是ms
     */
    public void setMsgTime(Long time) {
        this.msgSendTime = time;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * 设置消息内容
     *
     * @param content 消息内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    public MSGTYPE getMSGType() {
        return this.msgtype;
    }

    /**
     * 设置消息类型，必须是IMMessage.MSGTYPE里的一种
     *
     * @param msgtype
     */
    public void setMSGType(MSGTYPE msgtype) {
        this.msgtype = msgtype;
    }

    public TYPE getType() {
        // An unset type reads as PUSH, while TYPE.valueOf falls back to CHAT for unknown codes.
        if (this.type == null)
            return TYPE.PUSH;
        return this.type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAttribute(String key, String defaultVaule) {
        // Both a missing key and a key stored with null return the default; any other value is
        // returned through toString.
        return extList.get(key) != null ? extList.get(key).toString()
                : defaultVaule;
    }

    public void setAttribute(String key, String value) {
        extList.put(key, value);
    }

    public String getExtJson() {
        return extJson;
    }

    /**
     * 将扩展字段写入json中
     *
     * @return json
     */
    public String encodeExt() {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            // The map is a HashMap, so the key order in the produced JSON is not fixed.
            Iterator<?> iter = extList.keySet().iterator();
            String key = "";
            jsonStringer = jsonStringer.object();
            while (iter.hasNext()) {
                key = iter.next().toString();
                jsonStringer.key(key).value(extList.get(key));
            }

            extJson = jsonStringer.endObject().toString();
            return extJson;

        } catch (Exception e) {
            // On any failure the stored JSON is reset to an empty object and returned, so this
            // method never throws.
            e.printStackTrace();
            extJson = "{}";
            return extJson;
        }
    }

    /**
     * 从json中解析扩展字段
     *
     * @param json 消息json
     */
    public void decodeExt(String json) {
        // Null or empty input returns at once and leaves both extJson and extList as they were.
        if (json == null || json.equals(""))
            return;
        // extJson is replaced before parsing, so if the text is not valid JSON, extJson holds that
        // text while extList keeps its old entries, because parsing fails before the clear.
        extJson = json;
        try {
            JSONObject obj = new JSONObject(extJson);
            extList.clear();
            Iterator<?> iterator = obj.keys();

            String key = "";
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                // Every attribute is stored as the String returned by getString, whatever its JSON
                // type.
                extList.put(key, obj.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static enum TYPE {
        /**
         * 聊天类型
         */
        CHAT(0),
        /**
         * 群聊类型
         */
        GROUPCHAT(1),
        /**
         * 推送类型
         */
        PUSH(2),
        /**
         * 发送这种类型的消息，类似于透传消息
         */
        SILENT(3);

        /**
         * The initial 0 is always replaced by the constructor argument.
         */
        private int value = 0;

        private TYPE(int value) {
            this.value = value;
        }

        /**
         * This int overload sits beside the enum's built-in valueOf(String). Codes outside 0 to 3
         * return CHAT.
         */
        public static TYPE valueOf(int value) {
            switch (value) {
                case 0:
                    return CHAT;
                case 1:
                    return GROUPCHAT;
                case 2:
                    return PUSH;
                case 3:
                    return SILENT;
                default:
                    return CHAT;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public static enum MSGTYPE {
        /**
         * 文本消息
         */
        TXT(0),
        /**
         * 图片消息
         */
        IMAGE(1),
        /**
         * 语音消息
         */
        VOICE(2),
        /**
         * 文本，图像或表情的混合消息
         */
        MIX(3),
        /**
         * 错误的消息类型
         */
        NONE(-1);

        private int value = 0;

        private MSGTYPE(int value) {
            this.value = value;
        }

        /**
         * Codes outside 0 to 3 return NONE, which is also the constant whose own value is -1.
         */
        public static MSGTYPE valueOf(int value) {
            switch (value) {
                case 0:
                    return TXT;
                case 1:
                    return IMAGE;
                case 2:
                    return VOICE;
                case 3:
                    return MIX;
                default:
                    return NONE;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public static enum DIRECT {
        /**
         * 发送消息
         */
        SEND(0),
        /**
         * 接受消息
         */
        RECEIVE(1);

        private int value = 0;

        private DIRECT(int value) {
            this.value = value;
        }

        public static DIRECT valueOf(int value) {
            // Any code other than 1 returns SEND.
            switch (value) {
                case 0:
                    return SEND;
                case 1:
                    return RECEIVE;
                default:
                    return SEND;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public static enum SEND_STATUS {
        FAIL(0), SUCCESS(1), SENDING(2), NONE(3);

        /**
         * The constructor always overwrites this 3, so it never survives.
         */
        private int value = 3;

        private SEND_STATUS(int value) {
            this.value = value;
        }

        public static SEND_STATUS valueOf(int value) {
            // Codes outside 0 to 2, including 3 itself, return NONE.
            switch (value) {
                case 0:
                    return FAIL;
                case 1:
                    return SUCCESS;
                case 2:
                    return SENDING;
                default:
                    return NONE;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
