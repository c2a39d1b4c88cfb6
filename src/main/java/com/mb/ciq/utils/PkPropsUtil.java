/*
 * Tracks the user's PK prop counts in a static list and decides whether a prop can be used on the
 * current question. isEnableProps applies its rules in order: the forced-show switch, a positive
 * count, online mode or offline support, and whether the current question has already used the
 * prop. ConsumePkProps repeats those checks, marks the prop used, lowers the local count, calls
 * the callback and reports the use to the server. SyncPkPropsNum replaces the list with the
 * server's data and runs again if that report fails. isEnableProps must run before ConsumePkProps,
 * because it sets the static switch that ConsumePkProps checks first.
 */
package com.mb.ciq.utils;

import android.content.Context;
import android.os.Handler;

import com.mb.ciq.entities.PkPropsEntity;
import com.mb.ciq.entities.PkQuestionEntity;
import com.mb.ciq.helper.PKHelper;
import com.mb.ciq.ui.pk.PkQuestionSetManager;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;

import java.util.ArrayList;

public class PkPropsUtil {

    /**
     * These codes are matched against getId() of the entries in pkPropsEntityArrayList.
     */
    public static final String CODE_PROPS_FLIPOPTION = "pkProp_1001";
    public static final String CODE_PROPS_DEFENDS = "pkProp_1002";
    public static final String CODE_PROPS_THROWEGG = "pkProp_1003";
    public static final String CODE_PROPS_SHOWRIGHT = "pkProp_1004";

    /**
     * SyncPkPropsNum replaces this list as a whole; while it is empty, isShowProps returns false.
     */
    public static ArrayList<PkPropsEntity> pkPropsEntityArrayList = new ArrayList<>();

    private static  Boolean isForcedShowed = false;             // 是否设置过是否强制显示PK道具的开关状态

    /**
     * Does a linear search and stops at the first matching id; an absent code gives 0, so with the
     * list [pkProp_1001 num 2], getPropsNum("pkProp_1004") returns 0.
     */
    public static int getPropsNum(String code){
        int tempNum = 0;
        for (int i = 0; i < pkPropsEntityArrayList.size(); i++) {
            if(pkPropsEntityArrayList.get(i).getId().equals(code)) {
                tempNum = pkPropsEntityArrayList.get(i).getNum();
                break;
            }
        }
        return tempNum;
    }

    public static void setPropsNum(String code,int NewNum){

    }

    public static boolean isShowProps(){
        return pkPropsEntityArrayList.size() > 0;
    }

    public static boolean isEnableProps(int onlineMode,String code,Boolean isShowed){

        boolean isEnable = false;

        // Stores the caller's flag statically, so later ConsumePkProps calls see the last value
        // passed here.
        isForcedShowed = isShowed;// 是否强制显示PK道具

        // 策略1.查看是否设置了强制显示PK道具的开关。
        if(!isForcedShowed){
            return false;
        }

        // 策略2.查看用户是否持有该道具。
        if(getPropsNum(code) <= 0){
            return false;
        }

        // 策略3.联网判断，如果联网，则通过，离线判断，如果离线，查看是否是离线支持的道具
        if(onlineMode == 1){
            isEnable = true;
        }else{
            isEnable = isSupportOffline(code);
        }

        // 策略4.查看该题目是否已经使用过该道具
        // 如果上述判断都能通过，判断当前index的道具是否使用过
        if(isEnable){
            isEnable = !isUsedPropsWithCurrentIndex(code);
        }

        return isEnable;
    }

    public static boolean isUsedPropsWithCurrentIndex(String code){
        // Looks up the question at PkQuestionSetManager's current index, so a question must be
        // loaded at that index.
        int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
        return  PkQuestionSetManager.getInstance().getQuestion(indexId).getPropsISUsed(code);
    }


    public static boolean isSupportOffline(String code){
        if(code.equals(PkPropsUtil.CODE_PROPS_SHOWRIGHT)){
            return true;
        }
        return false;
    }

    /**
     * onPreSuccess parses the response with PKHelper.handlerPkProps, and onSuccess replaces the
     * static list with the result and sends empty message 32 to the handler; a failure leaves the
     * list unchanged.
     */
    public static void SyncPkPropsNum(final Handler handler,Context context) {
        PKHelper.getPkProps(context, new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return PKHelper.handlerPkProps(result);
            }

            @Override
            public void onSuccess(Object entity) {
                PkPropsUtil.pkPropsEntityArrayList = (ArrayList<PkPropsEntity>)entity;
                handler.sendEmptyMessage(32);
            }

            @Override
            public void onFailure(int status, String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static void ConsumePkProps(final Handler handler,Context context,int onlineMode, String rightUid,String pkId,final String propCode){
        ConsumePkProps(handler, context, onlineMode, rightUid, pkId, propCode, null);
    }

    /**
     * 使用Props
     * @param onConsumePkPropsCallBack  消耗完毕之后的回调
     */
    public synchronized static void ConsumePkProps(final Handler handler,final Context context,int onlineMode, String rightUid,String pkId,final String propCode,OnConsumePkPropsCallBack onConsumePkPropsCallBack){
        // 未开启强制显示PK道具时不生效
        if(!isForcedShowed){
            return;
        }
        // 根据策略进行道具判断，不满足使用规则，结束
        if(!isEnableProps(onlineMode,propCode,isForcedShowed)){
            return;
        }

        int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();

        // 验证道具是否已经使用过
        if(PkQuestionSetManager.getInstance().getQuestion(indexId).getPropsISUsed(propCode)){
            return;
        }

        // The show-right prop is refused once any option of the current question has
        // getLeftChoosed set.
        if(propCode.equals(PkPropsUtil.CODE_PROPS_SHOWRIGHT)){
            Boolean isHasLeftChoosed = false;
            for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
                if(((PkQuestionEntity.OptionsEntity) PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i)).getLeftChoosed()){
                    isHasLeftChoosed = true;
                }
            }
            if(isHasLeftChoosed){
                return;
            }
        }

        // The question is marked used before the count changes or the network call, so a repeated
        // call returns early at the used check.
        PkQuestionSetManager.getInstance().getQuestion(indexId).setPropsUsed(propCode);
        handler.sendEmptyMessage(32);


        // balanceQty stays 0 if no entry matches; a matching entry with num 3 becomes 2, and 2 is
        // the balance sent to the server.
        int balanceQty = 0;
        for (int i = 0; i < pkPropsEntityArrayList.size(); i++) {
            if(pkPropsEntityArrayList.get(i).getId().equals(propCode)){
               balanceQty = pkPropsEntityArrayList.get(i).getNum() - 1 ;
                pkPropsEntityArrayList.get(i).setNum(balanceQty);
            }
        }

        // The callback runs after the local state has changed but before the server is told.
        if(onConsumePkPropsCallBack != null){
            onConsumePkPropsCallBack.OnFinished(propCode);
        }

        // 联网 （网络正常，持有道具大于0）
        String questionId = PkQuestionSetManager.getInstance().getQuestion(indexId).getQuestionId();
        // Online mode also calls PkUtil.usePkProps with rightUid; the report that follows sends
        // the question number 1-based, so index 0 is sent as "1".
        if(onlineMode == 1){
            PkUtil.usePkProps(context, rightUid, pkId, questionId, "" + propCode);
        }

        // 请求网络
        PKHelper.consumePkProps(context, pkId, questionId, "" + (indexId + 1), propCode, "" + balanceQty,new IHttpRequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                // Returning null passes null to onSuccess, which changes no local state.
                return null;
            }

            @Override
            public void onSuccess(Object entity) {

            }

            @Override
            public void onFailure(int status, String msg) {
                // 上报失败时以服务端数量为准重新同步
                SyncPkPropsNum(handler, context);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The callback receives the consumed prop code once the question flag and local count have
     * been updated.
     */
    public interface OnConsumePkPropsCallBack{
        public void OnFinished(String propCode);
    }

}
