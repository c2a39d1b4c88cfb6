/*
 * Models one chat or push message and is Serializable. Four nested enums each pair a constant with
 * an int code and decode codes through a static valueOf(int), which returns a default for unknown
 * codes. Extra attributes live in the extList map and are mirrored in the JSON string extJson.
 * encodeExt writes the map into extJson, and decodeExt parses JSON back into the map, so the
 * matching one must be called before the other side is read.
 */
package com.pelrano.ciq.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class IMMessage implements Serializable {

    public String from;
    public String to;
    public TYPE type;

    public enum TYPE {
        CHAT(0),
        GROUPCHAT(1),
        PUSH(2),
        SILENT(3);

        public int value = 0;

        TYPE(int value) {
            this.value = value;
        }

        /**
         * This overloads the built-in valueOf(String) by its parameter type. Unknown codes such as
         * 7 give CHAT, while getType returns PUSH for an unset field, so the two defaults differ.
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

    /**
     * Defaults to TXT, so a new message counts as plain text.
     */
    public MSGTYPE msgtype = MSGTYPE.TXT;

    public enum MSGTYPE {
        TXT(0),
        IMAGE(1),
        VOICE(2),
        MIX(3),
        NONE(-1);

        public int value = 0;

        MSGTYPE(int value) {
            this.value = value;
        }

        /**
         * Any code outside 0 to 3 decodes to NONE, whose own code is -1.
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

    public enum SEND_STATUS {
        FAIL(0),
        SUCCESS(1),
        SENDING(2),
        NONE(3);

        public int value = 0;

        SEND_STATUS(int value) {
            this.value = value;
        }

        /**
         * A code of 3 or more, or any negative code, decodes to NONE.
         */
        public static SEND_STATUS valueOf(int value) {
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

    public enum DIRECT {
        SEND(0),
        RECEIVE(1);

        public int value = 0;

        DIRECT(int value) {
            this.value = value;
        }

        /**
         * Unknown direction codes decode to SEND.
         */
        public static DIRECT valueOf(int value) {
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
    public String msgid;
    /**
     * Starts as NONE rather than null.
     */
    public SEND_STATUS sendStatus = SEND_STATUS.NONE;
    /**
     * A boxed Long set to 0, so getMsgTime returns 0 rather than null until a time is set.
     */
    public Long msgSendTime = 0l;
    public String content;
    public DIRECT direct;
    /**
     * Values are typed as Object. The code here only puts strings, but getAttribute calls
     * toString, so other values also read back as text.
     */
    public HashMap<String, Object> extList = new HashMap<String, Object>();
    /**
     * Starts as an empty JSON object, so getExtJson does not return null before any encode or
     * decode.
     */
    public String extJson = "{}";

    public IMMessage() {
    }

    public SEND_STATUS getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SEND_STATUS status) {
        this.sendStatus = status;
    }

    public DIRECT getDirect() {
        return direct;
    }

    public void setDirect(DIRECT direct) {
        this.direct = direct;
    }

    public String getMsgID() {
        return this.msgid;
    }

    public void setMsgID(String msgID) {
        this.msgid = msgID;
    }

    public Long getMsgTime() {
        return this.msgSendTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgSendTime = msgTime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MSGTYPE getMSGType() {
        return this.msgtype;
    }

    public void setMSGType(MSGTYPE msgType) {
        this.msgtype = msgType;
    }

    /**
     * An unset type reads as PUSH.
     */
    public TYPE getType() {
        return type == null ? TYPE.PUSH : type;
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

    /**
     * Looks the key up twice. A missing key or a null value returns defaultValue; for example,
     * getAttribute("k", "x") on an empty map returns "x".
     */
    public String getAttribute(String key, String defaultValue) {
        if (extList.get(key) != null) {
            return extList.get(key).toString();
        } else {
            return defaultValue;
        }
    }

    /**
     * Changes only the map, so extJson stays stale until encodeExt runs.
     */
    public void setAttribute(String key, String value) {
        extList.put(key, value);
    }

    /**
     * Writes extList into extJson and returns it; on a failure extJson is "{}".
     */
    public String encodeExt() {
        try {
            // Serialises the whole map into a new JSON object, and on any exception resets extJson
            // to an empty object.
            extJson = new JSONObject(extList).toString();
        } catch (Exception e) {
            extJson = "{}";
        }
        return extJson;
    }

    public String getExtJson() {
        return extJson;
    }

    /**
     * Null or empty input leaves both fields unchanged. Otherwise extJson is replaced first, and
     * the map is cleared only after parsing succeeds, so invalid JSON keeps the old map while
     * extJson holds the bad text.
     */
    public void decodeExt(String ext) {
        if (ext == null || ext.equals("")) {
            return;
        } else {
            extJson = ext;

            try {
                JSONObject obj = new JSONObject(extJson);
                extList.clear();
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Android's getString converts numbers and booleans to text, so {"n":1} stores
                    // "1".
                    extList.put(key, obj.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
