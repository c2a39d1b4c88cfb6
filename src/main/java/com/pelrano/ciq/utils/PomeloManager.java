/*
 * Wraps one shared Pomelo socket client for a two-player PK session and its chat. It connects,
 * subscribes to server push routes, and sends requests on named handler routes. enter builds a new
 * client through initPomeloListen, which registers one DataListener per push route, then starts
 * the connection and sends the enter request. Each push has its "body" JSON unpacked into typed
 * arguments and handed to whichever listener interface has been set; if none is set, the push is
 * dropped. Outgoing methods build a JSON payload and pass the server reply unchanged to the
 * caller's DataCallBack, with failures showing up as a log line or a null reply.
 */
package com.pelrano.ciq.utils;

import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.bean.IMMessage;
import com.netease.pomelo.ConnectCallBack;
import com.netease.pomelo.DataCallBack;
import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;

import org.json.JSONObject;

/**
 * PK项目使用的pomelosocket
 */
public class PomeloManager {

    /**
     * Version constants for the PK exchange; the current one is sent as a string by
     * finishDownload.
     */
    public static final int PK_VERSION_100 = 100;
    public static final int PK_VERSION_110 = 110;

    /**
     * Mutable and static, so changing it affects every later finishDownload, e.g. 110 goes out as
     * "110".
     */
    public static int PK_CUR_VERSION = PK_VERSION_110;


    /**
     * Lazily created shared manager; listener fields and the client live on this single object
     * across callers.
     */
    private static PomeloManager instance;
    /**
     * Replaced by a new client each time enter runs while disconnected, and set to null by a
     * successful destroySocket.
     */
    private PomeloClient clientPomelo;

    /**
     * Listener fields are read only when a push arrives, so setters may be called before or after
     * connecting; a null field means that push is parsed and then ignored.
     */
    private ReceiveKickedListener receiveKickedListener;//被踢下线
    private ReceivePKRequestListener receivePKRequestListener;//接收到pk请求
    private ReceivePKResponseListener receivePKResponseListener;//接收到PK响应
    private ReceiveRevokePKRequestListener receiveRevokePKRequestListener;//接收到PK撤销
    private ReceivePKDownloadListenr receiveDownloadListenr;//接收到对方完成下载
    private ReceivePKAnswerListener receivePKAnswerListener;//接收到对方答案
    private SuccessSubmitDataListener successSubmitDataListener;//提交数据成功
    private ReceiveUsePkPropsListener receiveUsePkPropsListener;
    private ReceiveInviteAgainListener receiveInviteAgainListener;
    private ReceiveChatMessageListener receiveChatMessageListener;
    public static long lastConnectTime = 0;

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static PomeloManager getInstance() {
        if (instance == null) {
            instance = new PomeloManager();
        }
        return instance;
    }

    /**
     * Creates a fresh client from the configured host and port, then registers a handler on each
     * of the ten push routes on that new client. Handlers registered on an earlier client are not
     * moved over, which is why enter calls this before every new connection.
     */
    public void initPomeloListen() {
        // The previous client, if any, is simply replaced here and is not disconnected.
        clientPomelo =
                new PomeloClient(Configuration.getPomeloDomin(), Configuration
                        .getPomeloPort());
        onReceiveKicked(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                // A null event arrives when registering the route failed, because on() and
                // onReceiveKicked pass null to the listener from their catch blocks.
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveKicked");
                } else {
                    // A missing key or a value of the wrong type throws inside this block. The
                    // exception is caught below, so the app listener is not called and only a log
                    // line is written.
                    try {
                        LogUtil.i("PkUtil",
                                "onReceiveKicked message route " + event.getMessage().getString
                                        ("route"));
                        if (receiveKickedListener != null) {
                            // Unlike the other routes, the kick reason is read from the top-level
                            // message, not from its "body" object.
                            receiveKickedListener
                                    .OnReceived(event.getMessage().getString("reason"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil",
                                "onReceiveKicked message exception " + e.getMessage());
                    }
                }
            }
        });

        onReceivePKRequest(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceivePKRequest");
                } else {
                    try {
                        LogUtil.i("PkUtil", "receive pk request & receive message route " +
                                event.getMessage().getString("route"));
                        LogUtil.i("PkUtil", "receive pk request & receive message is " +
                                event.getMessage().getString("body"));
                        // The PK request fields all live inside the "body" object of the pushed
                        // message.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receivePKRequestListener != null) {
                            // All nine fields are required. pkType is read as an int and time as a
                            // long, and if any one is missing the whole request is dropped through
                            // the catch below.
                            receivePKRequestListener
                                    .OnReceived(jsonObject.getString("from"), jsonObject.getString
                                                    ("name"), jsonObject.getString("avatar"),
                                            jsonObject.getString("to"), jsonObject.getInt("pkType"),
                                            jsonObject.getString("pkId"), jsonObject.getString
                                                    ("categoryId"),
                                            jsonObject.getString("categoryName"), jsonObject
                                                    .getLong("time"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive pk request & receive message exception "
                                + e.getMessage());
                    }
                }
            }
        });

        onReceivePKResponse(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceivePKResponse");
                } else {
                    try {
                        LogUtil.i("PkUtil", "receive pk response & receive message route " +
                                event.getMessage().getString("route"));
                        LogUtil.i("PkUtil", "receive pk response & receive message is " +
                                event.getMessage().getString("body"));
                        // The response carries from, to, pkId and a numeric status, which is
                        // passed through without being interpreted here.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receivePKResponseListener != null) {
                            receivePKResponseListener
                                    .OnReceived(jsonObject.getString("from"), jsonObject.getString
                                                    ("to"),
                                            jsonObject.getString("pkId"),
                                            jsonObject.getInt("status"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive pk response & receive message exception "
                                + e.getMessage());
                    }
                }
            }
        });

        onReceiveRevokePkRequest(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveRevokePkRequest");
                } else {
                    try {
                        LogUtil.i("PkUtil",
                                "receive pk revoke request message route " +
                                        event.getMessage().getString("route"));
                        LogUtil.i("PkUtil",
                                "receive pk revoke request message is " +
                                        event.getMessage().getString("body"));
                        // Revoke pushes carry only from, to and pkId; the listener receives
                        // exactly these three strings.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receiveRevokePKRequestListener != null) {
                            receiveRevokePKRequestListener
                                    .OnReceived(jsonObject.getString("from"), jsonObject.getString
                                                    ("to"),
                                            jsonObject.getString("pkId"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive pk revoke request message exception "
                                + e.getMessage());
                    }
                }
            }
        });

        onReceiveDownload(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveDownload");
                } else {
                    try {
                        LogUtil.i("PkUtil", "receive pk download message route " + event
                                .getMessage().getString("route"));
                        LogUtil.i("PkUtil",
                                "receive pk download message is  " +
                                        event.getMessage().getString("body"));
                        // pkVersion is read as a string, matching the string form that
                        // finishDownload sends, e.g. "110".
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receiveDownloadListenr != null) {
                            receiveDownloadListenr
                                    .OnFinish(jsonObject.getString("from"), jsonObject.getString
                                                    ("to"),
                                            jsonObject.getString("pkId"), jsonObject.getString
                                                    ("pkVersion"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive pk download is " + e.getMessage());
                    }
                }
            }
        });

        onReceiveAnswer(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveAnswer");
                } else {
                    try {
                        LogUtil.i("PkUtil", "receive pk answer & receive message route " +
                                event.getMessage().getString("route"));
                        LogUtil.i("PkUtil", "receive pk answer & receive message is " +
                                event.getMessage().getString("body"));
                        // Every answer field, including score, is read as a string; the listener
                        // does any numeric conversion.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receivePKAnswerListener != null) {
                            receivePKAnswerListener.OnReceived(jsonObject.getString("from"),
                                    jsonObject.getString("to"),
                                    jsonObject.getString("indexId"),
                                    jsonObject.getString("pkId"),
                                    jsonObject.getString("questionId"),
                                    jsonObject.getString("optionId"),
                                    jsonObject.getString("score"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive answer & exception is " + e.getMessage());
                    }
                }
            }
        });

        onReceiveSuccessSubmitData(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveSuccessSubmitData");
                } else {
                    try {
                        LogUtil.i("PkUtil", "receive pk submit success & receive message route "
                                + event.getMessage().getString("route"));
                        LogUtil.i("PkUtil", "receive pk submit success & receive message is "
                                + event.getMessage().getString("body"));
                        // The submit-success push carries the same from/to/pkId triple as the
                        // revoke push.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (successSubmitDataListener != null) {
                            successSubmitDataListener.OnSuccess(jsonObject.getString("from"),
                                    jsonObject.getString("to"),
                                    jsonObject.getString("pkId"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive answer & exception is " + e.getMessage());
                    }
                }
            }
        });

        onReceiveUsePkProps(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveUsePkProps");
                } else {
                    try {
                        // This handler, like the next two, does not log the route or body before
                        // parsing.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receiveUsePkPropsListener != null) {
                            receiveUsePkPropsListener
                                    .OnSuccess(jsonObject.getString("from"),
                                            jsonObject.getString("to"),
                                            jsonObject.getString("pkId"),
                                            jsonObject.getString("questionId"),
                                            jsonObject.getString("propsId"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive answer & exception is " + e.getMessage());
                    }
                }
            }
        });

        onReceiveInviteAgain(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveInviteAgain");
                } else {
                    try {
                        // The invite-again body carries from, to and pkId.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receiveInviteAgainListener != null) {
                            receiveInviteAgainListener
                                    .OnReceived(jsonObject.getString("from"),
                                            jsonObject.getString("to"),
                                            jsonObject.getString("pkId"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive inviteagain & exception is " + e.getMessage());
                    }
                }
            }
        });

        onReceiveChatMessage(new DataListener() {
            @Override
            public void receiveData(DataEvent event) {
                if (event == null) {
                    LogUtil.i("PkUtil", "PK SERVER ERR . from onReceiveChatMessage");
                } else {
                    try {
                        // The chat push needs all nine keys. sendChatMsg puts no "msgId", so a
                        // pushed body without one throws here and the message is only logged. The
                        // "body" key holds the extension JSON as a string, not as a nested object.
                        JSONObject jsonObject = event.getMessage().getJSONObject("body");
                        if (receiveChatMessageListener != null) {
                            receiveChatMessageListener
                                    .OnReceived(jsonObject.getString("direct"),
                                            jsonObject.getString("msgId"),
                                            jsonObject.getString("msgType"),
                                            jsonObject.getString("type"),
                                            jsonObject.getString("from"),
                                            jsonObject.getString("to"),
                                            jsonObject.getString("time"),
                                            jsonObject.getString("title"),
                                            jsonObject.getString("body"));
                        }
                    } catch (Exception e) {
                        LogUtil.i("PkUtil", "receive chat msg is " + e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 链接
     */
    public synchronized void enter(JSONObject paramsJSONObject, ConnectCallBack connectCallBack,
                                   DataCallBack callBack) {
        // Does nothing when already connected; in that case neither connectCallBack nor callBack
        // is ever invoked. The method is synchronized, so two concurrent enter calls cannot both
        // build a client.
        if (false == checkConnected()) {
            // The push routes are registered on the new client before init starts its connection.
            initPomeloListen();
            clientPomelo.init(connectCallBack);
            // The enter request is sent right after init, not from inside connectCallBack. If the
            // request throws, callBack receives null through onRequest.
            onRequest("connector.entryHandler.enterWithKick", paramsJSONObject, callBack);
        }
    }

    /**
     * 检测是否连接
     */
    public Boolean checkConnected() {
        // Returns false when there is no client or when isConnected throws, so callers can treat
        // any failure as disconnected.
        Boolean isConnected = false;
        try {
            isConnected = clientPomelo != null ? clientPomelo
                    .isConnected() : false;
        } catch (Exception e) {
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * 断开连接
     */
    public void destroySocket() {
        // Leaves the listener fields set, so a later enter reconnects with the same app listeners.
        try {
            if (clientPomelo != null) {
                clientPomelo.disconnect();
                // Runs only after disconnect returns normally. If disconnect throws, the old
                // client stays in place and checkConnected keeps querying it.
                clientPomelo = null;
            }
        } catch (Exception e) {
            LogUtil.i("PkUtil", "destroySocket error " + e.getMessage());
        }
    }

    /**
     * 邀请PK
     */
    public void invitePk(String fromUid, String toUid, String myName, String myAvatar,
                         String pkId,
                         String categoryId, String categoryName, final DataCallBack callBack) {
        // Among the send methods, only this one checks the connection first; it replies null to
        // callBack at once and sends nothing. callBack must be non-null here.
        if(!checkConnected()) {
            callBack.responseData(null);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("name", myName);
            jsonObject.put("avatar", myAvatar);
            // The invite type is always 1 for this method; the receiving handler reads it back
            // with getInt.
            jsonObject.put("pkType", 1);
            jsonObject.put("pkId", pkId);
            jsonObject.put("categoryId", categoryId);
            jsonObject.put("categoryName", categoryName);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "invitePk " + e.getMessage());
            return;
        }

        // The wrapper forwards the server reply unchanged. If the request throws, onRequest sends
        // null to this wrapper, which passes it on.
        onRequest("pk.pkHandler.invite", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }

    /**
     * 响应PK
     */
    public void responsePK(String fromUid, String toUid, String pkId, int status,
                           final DataCallBack callBack) {
        // There is no connection check. With no client, the request call throws inside onRequest
        // and callBack receives null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("pkId", pkId);
            jsonObject.put("status", status);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "responsePK " + e.getMessage());
            return;
        }

        // status goes out as an int, matching how the PK response handler reads it back with
        // getInt.
        onRequest("pk.pkHandler.responsePK", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }

    /**
     * 撤销PK邀请
     */
    public void revokePKRequest(String fromUid, String toUid, String pkId, final
    DataCallBack callBack) {
        // Sends the same from/to/pkId triple that the revoke push handler expects.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("pkId", pkId);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "revokePKRequest " + e.getMessage());
            return;
        }

        onRequest("pk.pkHandler.revokePKRequest", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }

    /**
     * 通知对方已完成下载
     */
    public void finishDownload(String fromUid, String toUid, String pkId, final DataCallBack
            callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("pkId", pkId);
            // The version is sent as a string built from the static current version, e.g. 110
            // becomes "110".
            jsonObject.put("pkVersion", PomeloManager.PK_CUR_VERSION + "");
        } catch (Exception e) {
            LogUtil.i("PkUtil", "finishDownload " + e.getMessage());
            return;
        }

        onRequest("pk.pkHandler.finishDownload", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }



    /**
     * 提交答题结果
     */
    public void finishAnswer(String fromUid, String toUid, String indexId, String pkId,
                             String questionId, String optionId, String score, final
                             DataCallBack callBack) {
        // All seven answer fields are sent as strings, in the shape the answer push handler reads
        // back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("indexId", indexId);
            jsonObject.put("pkId", pkId);
            jsonObject.put("questionId", questionId);
            jsonObject.put("optionId", optionId);
            jsonObject.put("score", score);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "finishAnswer " + e.getMessage());
            return;
        }

        onRequest("pk.pkHandler.finishAnswer", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }

    /**
     * 通知对方提交成功
     *
     */
    public void noticeSubmitDataSuccess(String fromUid, String toUid, String pkId, final
    DataCallBack callBack) {
        // Tells the server that this side's data was submitted; the payload matches the
        // submit-success push.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("pkId", pkId);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "noticeSubmitDataSuccess " + e.getMessage());
            return;
        }

        onRequest("pk.pkHandler.submitDataSuccess", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }

    /**
     * 使用PK道具
     */
    public void usePkProps(String fromUid, String toUid, String pkId, String questionId, String
            propsId,
                           final DataCallBack callBack) {
        // The payload mirrors the keys read by the use-props push handler.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("pkId", pkId);
            jsonObject.put("questionId", questionId);
            jsonObject.put("propsId", propsId);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "usePkProps " + e.getMessage());
            return;
        }

        onRequest("pk.pkHandler.usePkProps", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }

    /**
     * 重新邀请
     */
    public void inviteAgain(String fromUid, String toUid, String pkId, final DataCallBack callBack) {
        // Sends the from/to/pkId triple to the invite-again route.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", fromUid);
            jsonObject.put("to", toUid);
            jsonObject.put("pkId", pkId);
        } catch (Exception e) {
            LogUtil.i("PkUtil", "inviteAgain " + e.getMessage());
            return;
        }

        onRequest("pk.pkHandler.inviteAgain", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }
    /**
     * 发送IM消息
     */
    public void sendChatMsg(IMMessage imMessage, final DataCallBack callBack) {
        // Each value is turned into a string with "" + value, so a null from a getter is sent as
        // the text "null". Content is sent under "title" and the extension JSON under "body".
        JSONObject jsonObject = new JSONObject();
        try {
            // If getDirect, getMSGType or getType returns null, value() throws; the catch logs it
            // and returns without calling callBack.
            jsonObject.put("direct", ""+imMessage.getDirect().value());
            jsonObject.put("msgType", ""+imMessage.getMSGType().value());
            jsonObject.put("type", ""+imMessage.getType().value());
            jsonObject.put("from", ""+imMessage.getFrom());
            jsonObject.put("to", ""+imMessage.getTo());
            jsonObject.put("time", ""+imMessage.getMsgTime());
            jsonObject.put("title", ""+imMessage.getContent());
            jsonObject.put("body", ""+imMessage.getExtJson());
        } catch (Exception e) {
            LogUtil.i("PkUtil", "sendChatMsg " + e.getMessage());
            return;
        }

        // The reply to the chat send is forwarded unchanged, or as null when the request throws.
        onRequest("chat.chatHandler.send", jsonObject, new DataCallBack() {
            @Override
            public void responseData(JSONObject msg) {
                callBack.responseData(msg);
            }
        });
    }



    /**
     * 接收踢出下线
     */
    public void onReceiveKicked(DataListener dataListener) {
        // Subscribes to the "onKick" push route. Registration failures reach the listener as a
        // null event rather than as an exception.
        try {
            on("onKick", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * 接收PK请求
     */
    public void onReceivePKRequest(DataListener dataListener) {
        // Subscribes to the push route of the same name; a failure delivers null to the listener.
        try {
            on("onReceivePKRequest", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * 接收PK响应
     */
    public void onReceivePKResponse(DataListener dataListener) {
        // Subscribes to "onReceivePKResponse"; the listener sees a null event on failure.
        try {
            on("onReceivePKResponse", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * 接收PK撤销
     */
    public void onReceiveRevokePkRequest(DataListener dataListener) {
        // Subscribes to "onReceiveRevokePkRequest"; note the lower-case "k" in the route name.
        try {
            on("onReceiveRevokePkRequest", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * 接收对方完成下载
     */
    public void onReceiveDownload(DataListener dataListener) {
        // Subscribes to "onReceiveDownload"; a failure delivers a null event.
        try {
            on("onReceiveDownload", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * 接收对方回答答案
     */
    public void onReceiveAnswer(DataListener dataListener) {
        // Subscribes to "onReceiveAnswer"; a failure delivers a null event.
        try {
            on("onReceiveAnswer", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * 接收对方提交数据成功
     * onReceiveSuccessSubmitData
     */
    public void onReceiveSuccessSubmitData(DataListener dataListener) {
        // Subscribes to "onReceiveSuccessSubmitData"; a failure delivers a null event.
        try {
            on("onReceiveSuccessSubmitData", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * Subscribes to "onReceiveUsePkProps"; a failure delivers a null event.
     */
    public void onReceiveUsePkProps(DataListener dataListener) {
        try {
            on("onReceiveUsePkProps", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * Subscribes to "onReceiveInviteAgain"; a failure delivers a null event.
     */
    public void onReceiveInviteAgain(DataListener dataListener) {
        try {
            on("onReceiveInviteAgain", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * The route is "onReceiveChatMsg", which differs from this method's name.
     */
    public void onReceiveChatMessage(DataListener dataListener) {
        try {
            on("onReceiveChatMsg", dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * Every outgoing request goes through here. Any exception, including the one thrown when the
     * client is null, becomes a null reply, so callbacks must treat null as failure. A null
     * callBack would itself throw inside the catch.
     */
    private void onRequest(String route, JSONObject jsonMsg, DataCallBack callBack) {
        try {
            clientPomelo.request(route, jsonMsg, callBack);
        } catch (Exception e) {
            callBack.responseData(null);
        }
    }

    /**
     * Sends a one-way message with no reply and no catch, so an exception, such as a null client,
     * reaches the caller.
     */
    private void onInform(String route, JSONObject jsonMsg) {
        clientPomelo.inform(route, jsonMsg);
    }

    /**
     * Registers on the current client. With a null client, the exception is turned into a null
     * event for the listener.
     */
    private void on(String route, DataListener dataListener) {
        try {
            clientPomelo.on(route, dataListener);
        } catch (Exception e) {
            dataListener.receiveData(null);
        }
    }

    /**
     * Receives the kick reason string taken from the top level of the push.
     */
    public interface ReceiveKickedListener {
        public void OnReceived(String msg);
    }

    /**
     * Replaces any earlier listener; passing null stops delivery of kick pushes.
     */
    public void setReceiveKickedListener(ReceiveKickedListener receiveKickedListener) {
        this.receiveKickedListener = receiveKickedListener;
    }

    /**
     * Arguments arrive in this order from the request push: sender, sender name and avatar,
     * receiver, type, PK id, category id and name, time.
     */
    public interface ReceivePKRequestListener {
        public void OnReceived(String from, String name, String avatar, String to, int pkType,
                               String pkId,
                               String categoryId, String categoryName, long time);
    }

    /**
     * Replaces the previous request listener; null disables delivery.
     */
    public void setReceivePKRequestListener(ReceivePKRequestListener receivePKRequestListener) {
        this.receivePKRequestListener = receivePKRequestListener;
    }

    /**
     * Receives the status integer sent by responsePK on the other side.
     */
    public interface ReceivePKResponseListener {
        public void OnReceived(String from, String to, String pkId, int status);
    }

    /**
     * Replaces the previous response listener; null disables delivery.
     */
    public void setReceivePKResponseListener(ReceivePKResponseListener receivePKResponseListener) {
        this.receivePKResponseListener = receivePKResponseListener;
    }

    /**
     * Called when the other side revokes an invitation for the given pkId.
     */
    public interface ReceiveRevokePKRequestListener {
        public void OnReceived(String from, String to, String pkId);
    }

    /**
     * Replaces the previous revoke listener; null disables delivery.
     */
    public void setReceiveRevokePKRequestListener(ReceiveRevokePKRequestListener
                                                          receiveRevokePKRequestListener) {
        this.receiveRevokePKRequestListener = receiveRevokePKRequestListener;
    }

    /**
     * pkVersion arrives as a string, such as "110", taken from the download push.
     */
    public interface ReceivePKDownloadListenr {
        public void OnFinish(String from, String to, String pkId, String pkVersion);
    }

    /**
     * Replaces the previous download listener; null disables delivery.
     */
    public void setReceiveDownloadListenr(ReceivePKDownloadListenr receiveDownloadListenr) {
        this.receiveDownloadListenr = receiveDownloadListenr;
    }

    /**
     * All answer values, including score, are delivered as strings exactly as pushed.
     */
    public interface ReceivePKAnswerListener {
        public void OnReceived(String from, String to, String indexId, String pkId, String
                questionId, String
                                       optionId, String score);
    }

    /**
     * Called with the from/to/pkId triple of the submit-success push.
     */
    public interface SuccessSubmitDataListener {
        public void OnSuccess(String from, String to, String pkId);
    }

    /**
     * Despite its name, OnSuccess here reports a prop used by the other side, as delivered by the
     * use-props push.
     */
    public interface ReceiveUsePkPropsListener {
        public void OnSuccess(String from, String to, String pkId, String questionId, String
                propsId);
    }

    /**
     * Called with the from/to/pkId triple of the invite-again push.
     */
    public interface ReceiveInviteAgainListener {
        public void OnReceived(String from, String to, String pkId);
    }

    /**
     * The title holds the message content and the body holds the extension JSON string, matching
     * the keys sendChatMsg writes.
     */
    public interface ReceiveChatMessageListener {
        public void OnReceived(String direct, String msgId, String msgType, String type, String from, String to, String time, String title, String body);
    }

    /**
     * Replaces the previous answer listener; null disables delivery.
     */
    public void setReceiveAnswerListener(ReceivePKAnswerListener receivePKAnswerListener) {
        this.receivePKAnswerListener = receivePKAnswerListener;
    }


    /**
     * Replaces the previous submit-success listener; null disables delivery.
     */
    public void setSuccessSubmitDataListener(SuccessSubmitDataListener successSubmitDataListener) {
        this.successSubmitDataListener = successSubmitDataListener;
    }


    /**
     * Replaces the previous props listener; null disables delivery.
     */
    public void setReceiveUsePkPropsListener(ReceiveUsePkPropsListener
                                                     receiveUsePkPropsListener) {
        this.receiveUsePkPropsListener = receiveUsePkPropsListener;
    }

    /**
     * Replaces the previous invite-again listener; null disables delivery.
     */
    public void setReceiveInviteAgainListener(ReceiveInviteAgainListener
                                                      receiveInviteAgainListener) {
        this.receiveInviteAgainListener = receiveInviteAgainListener;
    }


    /**
     * Replaces the previous chat listener; null disables delivery of chat pushes.
     */
    public void setReceiveChatMessageListener(ReceiveChatMessageListener receiveChatMessageListener) {
        this.receiveChatMessageListener = receiveChatMessageListener;
    }

}
