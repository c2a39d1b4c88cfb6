/*
 * Static helpers that run a live PK match. They log the current user into the PomeloManager socket
 * with a capped retry. They send invites, answers, props and completion notices stamped with the
 * current user's uid, and install or clear the callbacks for incoming events through
 * PomeloManager's setters. Incoming events are filtered by pk id and by the current question in
 * PkQuestionSetManager, update that shared question list, and become Handler messages for
 * PkAnswerActivity. loadQuestionData fills PkQuestionSetManager before play, and
 * submitPkAnswerData reads it back to post the result over HTTP through PKApi. tryTime and the two
 * flag_getData fields are static state shared across calls.
 */
package com.pelrano.ciq.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.entities.PkHistoryEntity;
import com.pelrano.ciq.bean.PkQuestionEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.ui.pk.PkAnswerActivity;
import com.pelrano.ciq.ui.pk.PkQuestionSetManager;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.webapi.PKApi;
import com.netease.pomelo.ConnectCallBack;
import com.netease.pomelo.DataCallBack;

import io.socket.SocketIOException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so all state lives in the static fields below and in the
 * PomeloManager and PkQuestionSetManager singletons.
 */
public class PkUtil {
    public static boolean isPking = false;
    /**
     * Gates the log calls wrapped in if(isShowLog); several log calls further down are not guarded
     * by it.
     */
    private static boolean isShowLog=true;
    /**
     * Counts consecutive failed connect attempts: it is raised on each socket error, and reset to
     * 0 on a successful login or once it passes 3.
     */
    public static int tryTime=0;
    /**
     * Cleared when the result is requested in receiveSuccessSubmitFromPomelo; this class never
     * sets it to true.
     */
    public static boolean flag_getData_fromHttp=false;
    /**
     * Set once the opponent's submit notice arrives after the local questions are done; the result
     * is requested only when both flags are true.
     */
    public static boolean flag_getData_fromPomelo=false;
    /**
     * 初始化监听
     */
    public static void initListen(){
        // Only forwards to the PomeloManager singleton.
        PomeloManager.getInstance().initPomeloListen();
    }
    /**
     * 连接PK服务器
     * @param context
     */
    public static synchronized void connectPk(final Context context){
        // Stamped before any early return, so even a skipped attempt updates
        // PomeloManager.lastConnectTime.
        PomeloManager.lastConnectTime=System.currentTimeMillis();
        if(!NetWorkUtil.IsNetWorkEnable(context)){
            return;
        }
        // Retry cap: each error raises tryTime and calls connectPk again, so attempts run with
        // tryTime 0, 1, 2 and 3 (four tries). The call that sees 4 resets the counter and gives
        // up, so the next outside call starts fresh.
        if(tryTime>3){
            tryTime=0;
            return;
        }
        // Login payload; every value is sent as a string, and cType is the fixed string "1".
        JSONObject json=new JSONObject();
        try {
            ConfigUtil config =new ConfigUtil(context);
            // With no logged-in user (uid -1) there is nothing to log in, so no request is sent.
            if(config.getCurrentUid()==-1){
                return;
            }
            json.put("userId",""+ UserHelper.getCurrentUid(context));
            json.put("cCompany",""+UserHelper.getCurrentCid(context));
            json.put("cVersion",""+Utils.getVersionName(context));
            json.put("cType",1+"");
            json.put("cTime",""+Utils.getMillisTimeStamp());
            // enter takes two callbacks: the connect-level error callback drives the retry, and
            // the data callback marks success.
            PomeloManager.getInstance().enter(json, new ConnectCallBack() {
                @Override
                public void onError(SocketIOException exception) {
                    // Counts the failure, drops the old socket, then tries again; the cap at the
                    // top of connectPk ends the chain.
                    tryTime++;
                    disconnectPk(context);
                    connectPk(context);
                }
            }, new DataCallBack() {
                @Override
                public void responseData(JSONObject message) {
                    // A successful login clears the failure count, so later errors get the full
                    // set of retries.
                    tryTime=0;
                    if(isShowLog){
                        LogUtil.d("PkUtil","Success login to pk server "+message.toString());
                    }
                }
            });
        }catch (Exception e){
            // Exceptions while building or sending the login are only logged; no retry follows.
            if(isShowLog){
                LogUtil.i("PkUtil","login to pk server exception "+e.getMessage());
            }
        }

    }

    /**
     * 断开PK服务器
     */
    public static void disconnectPk(Context context){
        // Destroys the shared PomeloManager socket; connectPk's retry path calls this before each
        // new attempt.
        PomeloManager.getInstance().destroySocket();
    }

    /**
     * 清除所有监听
     */
    public static void clearAllOnListen(){
        // Passes null to the five in-match listener setters; the kick, invite-request, revoke and
        // invite-again listeners are left as they were.
        onSuccessSubmitData(null);
        onReceiveAnswer(null);
        onSucessFinishDownload(null);
        onReceivePKResponse(null);
        onReceiveUsePkProps(null);
    }

    /**
     * 清除发起邀请方所有监听
     */
    public static void clearInviteListen(){
        // Only the download and response listeners, which the inviting side waits on before play,
        // are replaced with null.
        onSucessFinishDownload(null);
        onReceivePKResponse(null);
    }
    /**
     * 被踢出监听
     * @param listener
     */
    public static void onReceiveKicked(PomeloManager.ReceiveKickedListener listener){
        PomeloManager.getInstance().setReceiveKickedListener(listener);
    }
    /**
     * 邀请他人
     * @param context
     */
    public static void inviteOthersPk(final Context context,final String uid,final String myName,final String myAvatar,final String pkId,final String categoryId,final String categoryName,final DataCallBack callBack){
        // The sender id is always the current user's uid as a string; a null reply is taken as a
        // broken connection.
        PomeloManager.getInstance().invitePk("" + UserHelper.getCurrentUid(context), uid,myName,myAvatar,pkId,categoryId,categoryName, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                // One retry: reconnect and resend the same invite. A second null reply shows the
                // server-error toast, finishes the screen and reconnects again, and callBack is
                // never called.
                if (message==null){
                    disconnectPk(context);
                    connectPk(context);
                    PomeloManager.getInstance().invitePk("" + UserHelper.getCurrentUid(context), uid,myName,myAvatar,pkId,categoryId,categoryName, new DataCallBack() {
                        @Override
                        public void responseData(JSONObject message) {
                            if(message==null){
                                // context must be an Activity here, since it is cast to finish the
                                // screen.
                                PageUtil.DisplayToast(context.getResources().getString(R.string.pk_server_err));
                                ((Activity)context).finish();
                                disconnectPk(context);
                                connectPk(context);
                            }else {
                                callBack.responseData(message);
                            }
                        }});
                }else {
                    // A non-null reply on the first try goes straight to the caller's callback.
                    callBack.responseData(message);
                }

            }});
    }

    /**
     * 接收邀请的监听
     */
    public static void onReceivePKRequest(PomeloManager.ReceivePKRequestListener listener){
        PomeloManager.getInstance().setReceivePKRequestListener(listener);
    }

    /**
     * 回复别人的邀请
     * @param status 回复状态
     */
    public static void responseOthersPk(Context context,String uid,String pkId,int status){
        // status is passed through unchanged; the server reply is only logged.
        PomeloManager.getInstance().responsePK(""+ UserHelper.getCurrentUid(context), uid, pkId, status, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                if(isShowLog){
                    LogUtil.i("PkUtil", "response others pk & receive message is " + message);
                }
            }
        });
    }

    /**
     * 他人回复您的邀请接收
     */
    public static void onReceivePKResponse(PomeloManager.ReceivePKResponseListener listener){
        if(isShowLog) {
            LogUtil.i("PkUtil", "onReceivePKResponse run");
        }
        PomeloManager.getInstance().setReceivePKResponseListener(listener);
    }

    /**
     * 撤销邀请
     */
    public static void RevokePkRequest(final Context context,String uid,String pkId){
        PomeloManager.getInstance().revokePKRequest("" + UserHelper.getCurrentUid(context), uid, pkId, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                // A null reply finishes the calling screen (context must be an Activity) and
                // rebuilds the connection; non-null replies are ignored.
                if(message==null){
                    ((Activity) context).finish();
                    disconnectPk(context);
                    connectPk(context);
                }
            }});
    }

    /**
     * 接收对方撤销邀请
     */
    public static void onReceiveRevokePKRequestListener(PomeloManager.ReceiveRevokePKRequestListener listener){
        if(isShowLog) {
            LogUtil.i("PkUtil", "onReceiveRevokePKRequestListener run");
        }
        PomeloManager.getInstance().setReceiveRevokePKRequestListener(listener);
    }

    /**
     * 下载完数据成功
     */
    public static void SuccessFinishDownload(Context context,String toUid,String pkId){
        // Sends the finished-download notice to toUid for this pk; the reply is only logged.
        PomeloManager.getInstance().finishDownload(""+ UserHelper.getCurrentUid(context), toUid, pkId, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                if(isShowLog) {
                    LogUtil.i("PkUtil", "SuccessFinishDownload return is " + message);
                }
            }});
    }

    /**
     * 接收到对方下载完数据的通知
     */
    public static void onSucessFinishDownload(PomeloManager.ReceivePKDownloadListenr listener){
        PomeloManager.getInstance().setReceiveDownloadListenr(listener);
    }

    /**
     * 提交当前题目答案
     * @param indexId    题目位置索引
     * @param questionId    题目ID
     * @param optionId    答案ID
     * @param score    得分
     */
    public static void submitAnswer(final Context context,String toUid,String indexId,String pkId,String questionId,String optionId,String score){
        // indexId, questionId, optionId and score are sent as given; on the receiving side,
        // receiveAnswerFromPomelo matches indexId against its current question index.
        PomeloManager.getInstance().finishAnswer("" + UserHelper.getCurrentUid(context), toUid,indexId,pkId, questionId,optionId,score, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                if(isShowLog) {
                    LogUtil.i("PkUtil", "submit answer return is " + message);
                }
            }});
    }

    /**
     * 接收到对方提交答案的通知
     */
    public static void onReceiveAnswer(PomeloManager.ReceivePKAnswerListener listener){
        PomeloManager.getInstance().setReceiveAnswerListener(listener);
    }

    /**
     * 填完所有题目提交数据成功
     */
    public static void SuccessSubmitData(Context context,String toUid,String pkId){
        // Sends the all-answers-submitted notice; the reply is only logged.
        PomeloManager.getInstance().noticeSubmitDataSuccess("" + UserHelper.getCurrentUid(context), toUid, pkId, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                if(isShowLog) {
                    LogUtil.i("PkUtil", "success submit answer data is " + message);
                }
            }});
    }

    /**
     * 接收对方答完所有题目提交数据成功
     */
    public static void onSuccessSubmitData(PomeloManager.SuccessSubmitDataListener listener){
        PomeloManager.getInstance().setSuccessSubmitDataListener(listener);
    }

    /**
     * pk中使用道具
     * @param toUid
     * @param pkId
     * @param questionId
     * @param propsId   道具ID
     */
    public static void usePkProps(final Context context,String toUid,String pkId,String questionId,String propsId){
        // propsId is forwarded as given; receiveUsePkPropsFromPomelo acts only on the two ids it
        // checks.
        PomeloManager.getInstance().usePkProps("" + UserHelper.getCurrentUid(context), toUid, pkId, questionId, propsId, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                if(isShowLog) {
                    LogUtil.i("PkUtil", "use pk props return is " + message);
                }
            }});
    }

    /**
     * 收到对方使用道具
     * @param listener
     */
    public static void onReceiveUsePkProps(PomeloManager.ReceiveUsePkPropsListener listener){
        PomeloManager.getInstance().setReceiveUsePkPropsListener(listener);
    }

    /**
     * 再次邀请
     */
    public static void inviteAgain(Context context,String toUid,String pkId){
        // The reply is only logged.
        PomeloManager.getInstance().inviteAgain("" + UserHelper.getCurrentUid(context), toUid, pkId, new DataCallBack() {
            @Override
            public void responseData(JSONObject message) {
                if(isShowLog) {
                    LogUtil.i("PkUtil", "invite again return is " + message);
                }
            }});
    }

    /**
     * 接收再次邀请
     */
    public static void onReceiveInviteAgain(PomeloManager.ReceiveInviteAgainListener listener){
        PomeloManager.getInstance().setReceiveInviteAgainListener(listener);
    }

    /**
     * 接收到对方提交答案的通知
     * 仅在 onlineMode 为 1 时注册监听
     */
    public static void receiveAnswerFromPomelo(final Handler handler,int onlineMode,final String pkId){
        // For any other onlineMode no setter is called, so an answer listener set earlier stays in
        // place.
        if(onlineMode==1){
            onReceiveAnswer(new PomeloManager.ReceivePKAnswerListener() {

                @Override
                public void OnReceived(String fromUid, String toUid,String indexId,String remotepkId,String questionId,String optionId,String score) {
                    LogUtil.i("receive answer success ");
                    // Notices for a different match are dropped.
                    if(!pkId.equals(remotepkId)){
                        return;
                    }
                    try{
                        // Only an answer for the question now shown is applied. With current index
                        // 2, an indexId of "3" is ignored; a non-numeric indexId or a manager
                        // error also drops the notice.
                        if(PkQuestionSetManager.getInstance().getCurrentIndex()!=Integer.parseInt(indexId)){
                            return;
                        }
                    }catch(Exception e){
                        return;
                    }

                    // indexId was already parsed in the check above, so this parse succeeds.
                    PkQuestionEntity q = PkQuestionSetManager.getInstance().getQuestionList().get(Integer.parseInt(indexId));
                    // Every option whose id equals optionId is marked as the opponent's choice;
                    // earlier marks are not cleared.
                    for(int i=0;i<q.getOptions().size();i++){
                        if(q.getOptions().get(i).getOptionId().equals(optionId)){//处理对方选择项的值
                            q.getOptions().get(i).setRightChoosed(true);
                            LogUtil.i("this is optionId is "+q.getOptions().get(i).getOptionId()+"    "+optionId);
                        }
                    }
                    try{
                        // The opponent's total only moves up: a reported 30 over a stored 20
                        // becomes 30, while a reported 10 leaves 20. A non-numeric score is
                        // ignored.
                        int opponentScore=Integer.parseInt(score);
                        if(opponentScore>q.getRightTotalScore()){
                            q.setRightTotalScore(opponentScore);
                        }
                    }catch (Exception e){

                    }
                    // Sent even when no option matched, so the screen refreshes after every notice
                    // that passed the checks.
                    handler.sendEmptyMessage(PkAnswerActivity.MSG_REFRESH_RIGHT_STATUS);
                }
            });
        }
    }
    /**
     * 接收到对方成功提交答案的通知
     * 仅在 onlineMode 为 1 时注册监听
     */
    public static void receiveSuccessSubmitFromPomelo(final Handler handler,int onlineMode,final String pkId){
        if(onlineMode==1) {
            onSuccessSubmitData(new PomeloManager.SuccessSubmitDataListener() {
                @Override
                public void OnSuccess(String fromUid, String toUid,String remotepkId) {
                    if(!pkId.equals(remotepkId)){
                        return;
                    }
                    // A manager error drops the notice just as an unfinished local set does.
                    try{
                        if(PkQuestionSetManager.getInstance().getNextIndex()!=-1)
                        {//本方题目尚未做完时忽略该通知
                            return;
                        }
                    }catch (Exception e){
                        return;
                    }

                    // Hides loading, then records that the opponent's data arrived; nothing here
                    // sets flag_getData_fromPomelo back to false.
                    handler.sendEmptyMessage(PkAnswerActivity.MSG_HIDE_LOADING);
                    flag_getData_fromPomelo=true;
                    // The result is requested only after the HTTP side has also reported. Clearing
                    // flag_getData_fromHttp means a repeated notice alone will not request it
                    // again.
                    if (flag_getData_fromHttp && flag_getData_fromPomelo) {
                        flag_getData_fromHttp = false;
                        handler.sendEmptyMessage(PkAnswerActivity.MSG_HIDE_LOADING);
                        handler.sendEmptyMessage(PkAnswerActivity.MSG_GET_PK_RESULT);
                    }
                }
            });
        }
    }
    /**
     * 接收到pk过程中对方使用道具
     * 仅在 onlineMode 为 1 时注册监听
     */
    public static void receiveUsePkPropsFromPomelo(final Handler handler,int onlineMode,final String pkId){
        if(onlineMode==1) {
            PkUtil.onReceiveUsePkProps(new PomeloManager.ReceiveUsePkPropsListener() {
                @Override
                public void OnSuccess(String fromUid, String toUid, String remotepkId, String questionId, String propsId) {
                    // Props from a different match are dropped.
                    if(!pkId.equals(remotepkId)){
                        return;
                    }
                    // The prop must target the question now shown; a prop for any other question
                    // is dropped.
                    int currentIndex= PkQuestionSetManager.getInstance().getCurrentIndex();
                    if(questionId.equals(PkQuestionSetManager.getInstance().getQuestion(currentIndex).getQuestionId())){
                        // Only these two ids produce a message; any other id returns before it is
                        // recorded on the question.
                        if(propsId.equals("pkProp_1001")){
                            handler.sendEmptyMessage(PkAnswerActivity.MSG_PROPS_USE_FLIP_OPTIONS);
                        }else if(propsId.equals("pkProp_1003")){
                            handler.sendEmptyMessage(PkAnswerActivity.MSG_PROPS_USE_THROW_EGG);
                        }else{
                            return;
                        }
                        // Records the prop against the current question after its message has been
                        // queued.
                        PkQuestionSetManager.getInstance().getQuestion(currentIndex).setPropsAttrackMeList(propsId);

                    }
                }
            });
        }
    }
    /**
     * 解析题目数据
     */
    public static boolean loadQuestionData(String pkId,String pkData){
        // A fresh list is built and handed to PkQuestionSetManager only after every question
        // parses. A failure leaves the old list in place, but the pk id has already been set.
        ArrayList<PkQuestionEntity> questionEntityArrayList=new ArrayList<PkQuestionEntity>();
        try {
            PkQuestionSetManager.getInstance().setPkId(pkId);

            JSONArray questionListJSONArray = new JSONArray(pkData);
            for (int i = 0; i < questionListJSONArray.length(); i++) {
                PkQuestionEntity pkq=new PkQuestionEntity();
                // A missing key throws JSONException and aborts the whole load.
                pkq.setQuestionId(questionListJSONArray.getJSONObject(i).getString("questionId"));//设置问题id
                // Any resourceType other than "4" or "1" falls through to text only, and the
                // image-only case stores an empty title.
                if(questionListJSONArray.getJSONObject(i).getString("resourceType").equals("4")){//题目文本+图片
                    pkq.setTitleType(PkQuestionEntity.TitleType.TitleTypeTxtAndImage);//设置题目为图片和文字
                    pkq.setImage(questionListJSONArray.getJSONObject(i).getString("resourcePath"));//设置题目图片
                    pkq.setTitle(questionListJSONArray.getJSONObject(i).getString("questionTitle"));;//设置题目标题
                }else if(questionListJSONArray.getJSONObject(i).getString("resourceType").equals("1")){//题目只有图片
                    pkq.setTitleType(PkQuestionEntity.TitleType.TitleTypeImage);//设置题目为图片
                    pkq.setTitle("");   //设置题目标题
                    pkq.setImage(questionListJSONArray.getJSONObject(i).getString("resourcePath"));   //设置题目图片
                }else{//题目只有文本
                    pkq.setTitleType(PkQuestionEntity.TitleType.TitleTypeTxt);      //设置题目为文本
                    pkq.setTitle(questionListJSONArray.getJSONObject(i).getString("questionTitle")); //设置题目标题
                }
                pkq.setCorrectOptionId(questionListJSONArray.getJSONObject(i).getString("rightOptionId"));
                // Default that the option loop overrides on its first pass.
                pkq.setOptionType(PkQuestionEntity.OptionType.OptionTypeTxt);   //默认是文本
                JSONArray optionListJSONArray = questionListJSONArray.getJSONObject(i).getJSONArray("optionList");//处理问题下面的选项
                // The type of the option at j 0 becomes the question's option type. Later options
                // set that same saved type again whatever their own kind, so a text first option
                // keeps the question text even if later options have images.
                PkQuestionEntity.OptionType peviousOT= PkQuestionEntity.OptionType.OptionTypeTxt;
                for(int j=0;j<optionListJSONArray.length();j++){
                    // Option resourceType "0" marks an option with an image; a non-empty
                    // optionContent then makes it text-and-image rather than image only.
                    if(optionListJSONArray.getJSONObject(j).getString("resourceType").equals("0")){//带图片的选项

                        if(optionListJSONArray.getJSONObject(j).getString("optionContent").length()>0){//文本+图片选项
                            if(j>0){//如果不是第一个
                                pkq.setOptionType(peviousOT);   //设置选项类型
                            }else{//只有第一次设置选项类型，后面的只要判断类型是否相同即可
                                peviousOT= PkQuestionEntity.OptionType.OptionTypeTxtAndImage;
                                pkq.setOptionType(peviousOT);   //设置选项类型
                            }
                            pkq.addTxtAndImageOption(optionListJSONArray.getJSONObject(j).getString("optionId"),optionListJSONArray.getJSONObject(j).getString("optionContent"),optionListJSONArray.getJSONObject(j).getString("resourcePath"));
                        }else{//图片选项
                            if(j>0){//如果不是第一个
                                pkq.setOptionType(peviousOT);   //设置选项类型
                            }else{//只有第一次设置选项类型，后面的只要判断类型是否相同即可
                                peviousOT= PkQuestionEntity.OptionType.OptionTypeImage;
                                pkq.setOptionType(peviousOT);   //设置选项类型
                            }
                            pkq.addImageOption(optionListJSONArray.getJSONObject(j).getString("optionId"),optionListJSONArray.getJSONObject(j).getString("resourcePath"));  //增加选项
                        }
                    }else{//文本选项
                        if(j>0){//如果不是第一个
                            pkq.setOptionType(peviousOT);   //设置选项类型
                        }else{//只有第一次设置选项类型，后面的只要判断类型是否相同即可
                            peviousOT= PkQuestionEntity.OptionType.OptionTypeTxt;
                            pkq.setOptionType(peviousOT);   //设置选项类型
                        }
                        pkq.addTxtOption(optionListJSONArray.getJSONObject(j).getString("optionId"),optionListJSONArray.getJSONObject(j).getString("optionContent"));//增加选项
                    }
                    // When sponsorAnswerId is not "0", it is compared with the option just added:
                    // each branch above adds one option, so index j is that option.
                    if(!questionListJSONArray.getJSONObject(i).getString("sponsorAnswerId").equals("0")){
                        if(pkq.getOptions().get(j).getOptionId().equals(questionListJSONArray.getJSONObject(i).getString("sponsorAnswerId"))){//处理发起者选择项的值
                            pkq.getOptions().get(j).setRightChoosed(true);
                        }
                    }
                    // The sponsor's score is parsed from a string; a non-numeric value throws and
                    // fails the whole load.
                    pkq.setRightTotalScore(Integer.parseInt(questionListJSONArray.getJSONObject(i).getString("sponsorScore")));//设置发起者正确得分

                }
                questionEntityArrayList.add(pkq);//添加一个问题
            }
            PkQuestionSetManager.getInstance().setQuestionList(questionEntityArrayList);//设置pk的整组问题
        }catch (Exception e){
            // Any parse error is logged and shown as a toast, and the method returns false without
            // replacing the question list.
            LogUtil.i(e.getMessage()+"");
            PageUtil.DisplayToast("题目有误");
           return false;
        }

        return true;
    }
    /**
     * Serializes each question's id, score, timing and the option chosen on this side (the left
     * choice) into a JSON array, posts it with PKApi, and turns the HTTP callbacks into
     * PkAnswerActivity handler messages.
     */
    public static void submitPkAnswerData(
            final Context mContext,
            final Handler handler,
            final int onlineMode,
            final int isSponsor
    ){
        LogUtil.i("this is submitAnswerData");
        String jsonResultData="";
        try {
            JSONArray questionListArray=new JSONArray();
            ArrayList<PkQuestionEntity> questionEntityArrayList= PkQuestionSetManager.getInstance().getQuestionList();
            for(int i=0;i<questionEntityArrayList.size();i++){
                PkQuestionEntity pke=questionEntityArrayList.get(i);
                JSONObject q1 =new JSONObject();
                q1.put("questionId",pke.getQuestionId());
                q1.put("score",pke.getScore());
                // Each answer window is capped at 10 s. Start 5000 with no end gets end 15000; end
                // 20000 with no start gets start 10000; start 1000 with end 30000 is cut to end
                // 11000. Both 0 stays 0, giving spendTime 0. The fixes are written back into the
                // shared entities.
                if(pke.getStartTimestamp()>0&&pke.getEndTimestamp()==0){//如果只有开始时间
                    pke.setEndTimestamp(pke.getStartTimestamp()+10*1000);
                }else if(pke.getStartTimestamp()==0&&pke.getEndTimestamp()>0){   //如果只有结束时间
                    pke.setStartTimestamp(pke.getEndTimestamp()-10*1000);
                }else if(pke.getStartTimestamp()>0&&pke.getEndTimestamp()>0&&(pke.getEndTimestamp()-pke.getStartTimestamp())>10*1000){//如果开始结束时间都存在，但是大于10*1000
                    pke.setEndTimestamp(pke.getStartTimestamp()+10*1000);
                }
                q1.put("startTime",pke.getStartTimestamp());
                q1.put("endTime",pke.getEndTimestamp());
                q1.put("spendTime",pke.getEndTimestamp()-pke.getStartTimestamp());
                // Stays empty when no option is left-chosen; if several are, the last one in list
                // order wins.
                q1.put("answerId","");
                for(int j=0;j<pke.getOptions().size();j++){
                    if(pke.getOptions().get(j).getLeftChoosed()){
                        q1.put("answerId",pke.getOptions().get(j).getOptionId());
                    }
                }
                questionListArray.put(q1);
            }
            jsonResultData=questionListArray.toString();
        }catch (Exception e){

        }
        LogUtil.i("this is submitAnswerData "+jsonResultData);
        // The pk id comes from PkQuestionSetManager, where loadQuestionData stored it.
        PKApi.submitPkData(mContext,
                PkQuestionSetManager.getInstance().getPkId(),//pkId
                onlineMode,
                isSponsor,
                jsonResultData, new HttpRequestCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading indicator shown here is hidden again by the MSG_HIDE_LOADING
                        // sent from onFinish.
                        handler.sendEmptyMessage(PkAnswerActivity.MSG_SHOW_LOADING);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        // The entity returned by onPreSuccess travels to the screen in msg.obj.
                        Message msg=new Message();
                        msg.what=PkAnswerActivity.MSG_SUCCESS_SUBMIT_PK_DATA;
                        msg.obj=entity;
                        handler.sendMessage(msg);
                    }
                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        // Parsing of the raw result is handed to PKApi.
                        return PKApi.handlerSubmitPkDataResult(result);
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        handler.sendEmptyMessage(PkAnswerActivity.MSG_HIDE_LOADING);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        // Status and message are dropped; only the message type reaches the
                        // screen.
                        handler.sendEmptyMessage(PkAnswerActivity.MSG_FAIL_SUBMIT_PK_DATA);
                    }
                });
    }
    /**
     * Opponent status 0 means waiting, whatever the scores. Otherwise myScroe is compared with
     * pkScroe: 80 vs 70 gives WIN, 70 vs 70 PING, and 60 vs 70 LOST.
     */
    public static PkHistoryEntity.STATUS calPkResult(int oppentStatus,int myScroe,int pkScroe){
        if(oppentStatus==0){
            return PkHistoryEntity.STATUS.WAITING;
        }else if(myScroe>pkScroe){
            return PkHistoryEntity.STATUS.WIN;
        }else if(myScroe==pkScroe){
            return PkHistoryEntity.STATUS.PING;
        }else {
            return PkHistoryEntity.STATUS.LOST;
        }
    }

    /**
     * 翻转道具选项
     * @param view
     */
    public static void propsRotateOptionWithAnim(final View view){
        // Skipped when the view is already at 180, so repeated calls do not restart the flip.
        if(view.getRotation()!=180){
            // Turns -180 degrees around the view's centre over 300 ms.
            RotateAnimation anim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);// 设置动画持续时间
            // The animation's transform is dropped when it ends; onAnimationEnd sets the rotation
            // property so the view stays flipped.
            anim.setFillAfter(false);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This is the value the guard above checks and resumePropsRotateOption resets.
                    view.setRotation(180);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(anim);
        }
    }
    /**
     * 归位道具选项
     * @param view
     */
    public static void resumePropsRotateOption(final View view){
        // Snaps back to 0 without animation; nothing changes when the view is not rotated.
        if(view.getRotation()!=0){
            view.setRotation(0);
        }
    }
}
