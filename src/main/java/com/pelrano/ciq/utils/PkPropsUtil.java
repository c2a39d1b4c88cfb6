/*
 * Tracks how many of each PK prop the user holds, decides whether a prop may be used on the
 * current question, and spends one. SyncPkPropsNum fills the shared static list from the server
 * and asks the handler to refresh the view. isEnableProps gates use by count, online mode and
 * whether the prop was already used on the question at PkQuestionSetManager's current index.
 * ConsumePkProps then marks the question, lowers the local count and reports the new balance.
 * isEnableProps must have been called with true before ConsumePkProps does anything, because it
 * stores the flag that consumption checks.
 */
package com.pelrano.ciq.utils;

import android.content.Context;
import android.os.Handler;

import com.pelrano.ciq.entities.PkPropsEntity;
import com.pelrano.ciq.ui.pk.PkAnswerActivity;
import com.pelrano.ciq.ui.pk.PkQuestionSetManager;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.PKApi;

import java.util.ArrayList;

public class PkPropsUtil {

    public static final String CODE_PROPS_FLIPOPTION = "pkProp_1001";
    public static final String CODE_PROPS_DEFENDS = "pkProp_1002";
    public static final String CODE_PROPS_THROWEGG = "pkProp_1003";
    public static final String CODE_PROPS_SHOWRIGHT = "pkProp_1004";

    /**
     * Shared local copy of prop counts; each successful sync replaces it wholesale, and
     * consumption decrements it in place.
     */
    public static ArrayList<PkPropsEntity> pkPropsEntityArrayList = new ArrayList<>();
    /**
     * Only isEnableProps sets this; ConsumePkProps does nothing while it is false.
     */
    private static Boolean isForcedShowed = false;
    //获得匹配用户拥有的pk道具数量，没有这个道具时返回0


    public static int getPropsNum(String code) {
        // Returns the count of the first entry whose id matches; a code that is not in the list
        // counts as zero.
        for (int i = 0; i < pkPropsEntityArrayList.size(); i++) {
            if (pkPropsEntityArrayList.get(i).getId().equals(code)) {
                return (pkPropsEntityArrayList.get(i).getNum());
            }
        }
        return 0;
    }

    public static void setPropsNum(String code, int num) {

    }

    public static boolean isShowProps() {
        if (pkPropsEntityArrayList.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isEnableProps(int onlineMode, String code, Boolean isShowed) {
        // The flag is stored before any check, so a call with false also blocks later consumption.
        isForcedShowed = isShowed;
        boolean isEnable = false;
        if (isForcedShowed) {
            if (getPropsNum(code) > 0) {
                // 1 = online mode
                if (onlineMode == 1) {
                    isEnable = true;
                } else {
                    // Offline, only the show-right prop can be enabled; for example, holding 2
                    // throw-egg props offline still gives false.
                    isEnable = isSupportOffline(code);
                }
            } else isEnable = false;
            if (isEnable) {
                // A prop can be enabled at most once per question.
                if (isUsedPropsWithCurrentIndex(code)) {
                    isEnable = false;
                }
            }
        }
        return isEnable;
    }

    public static boolean isUsedPropsWithCurrentIndex(String code) {
        int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();
        return PkQuestionSetManager.getInstance().getQuestion(indexId).getPropsISUsed(code);

    }

    public static boolean isSupportOffline(String code) {
        return code.equals(CODE_PROPS_SHOWRIGHT);
    }


    //获取probs数据
    public static void SyncPkPropsNum(final Handler handler, Context context) {
        PKApi.getPkProps(context, new com.pelrano.ciq.utils.http.IHttpRequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public Object onPreSuccess(HttpResult result) {
                return PKApi.handlerPkProps(result);
            }

            @Override
            public void onSuccess(Object entity) {
                // The list becomes whatever handlerPkProps parsed, so the counts follow the server
                // after each sync.
                pkPropsEntityArrayList = (ArrayList<PkPropsEntity>) entity;
                handler.sendEmptyMessage(PkAnswerActivity.MSG_PROPS_REFRESH_VIEW);
            }

            @Override
            public void onFailure(int status, String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }


    //消费pk道具
    public static void ConsumePkProps(final Handler handler, final Context context, int onlineMode,
                                      final String rightUid, final String pkId, final String propCode) {
        // Delegates with no completion callback.
        ConsumePkProps(handler, context, onlineMode,
                rightUid, pkId, propCode, null);
    }

    /**
     * Synchronized on the class, so two consumptions cannot both pass the used check for the same
     * question and prop.
     */
    public static synchronized void ConsumePkProps(final Handler handler, final Context context, int onlineMode,
                                                   final String rightUid, final String pkId, final String propCode, OnConsumePkPropsCallBack onConsumePkPropsCallBack) {

        if (isForcedShowed && isEnableProps(onlineMode, propCode, isForcedShowed)) {
            int indexId = PkQuestionSetManager.getInstance().getCurrentIndex();

            // Re-checks the used flag under the lock; the question is marked before any count
            // changes.
            if (!PkQuestionSetManager.getInstance().getQuestion(indexId).getPropsISUsed(propCode)) {
                PkQuestionSetManager.getInstance().getQuestion(indexId).setPropsUsed(propCode);
                if (propCode.equals(PkPropsUtil.CODE_PROPS_SHOWRIGHT)) {
                    Boolean leftChoosed = false;
                    for (int i = 0; i < PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().size(); i++) {
                        if (PkQuestionSetManager.getInstance().getQuestion(indexId).getOptions().get(i).getLeftChoosed()) {
                            leftChoosed = true;
                        }
                    }
                    // For show-right, if any option is already chosen on the left, the method
                    // returns after marking the prop used, with no refresh, no count change and no
                    // report.
                    if (leftChoosed) {
                        return;
                    }
                }
                //1.数量更新
                handler.sendEmptyMessage(PkAnswerActivity.MSG_PROPS_REFRESH_VIEW);
                // If the list held duplicate ids, each would be lowered and the last one's balance
                // reported. Example: holding 3, the entry becomes 2 and 2 is sent as the balance.
                int BalanceQty = 0;
                for (int i = 0; i < pkPropsEntityArrayList.size(); i++) {
                    if (pkPropsEntityArrayList.get(i).getId().equals(propCode)) {
                        BalanceQty = pkPropsEntityArrayList.get(i).getNum() - 1;
                        pkPropsEntityArrayList.get(i).setNum(BalanceQty);
                    }
                }

                if (onConsumePkPropsCallBack != null) {
                    onConsumePkPropsCallBack.OnFinished(propCode);
                }
                // The report below carries this question id and indexId + 1, the one-based
                // question position.
                String questionId = PkQuestionSetManager.getInstance().getQuestion(indexId).getQuestionId();
                // Only online mode sends the prop to the opponent identified by rightUid; the
                // consumption report goes out in both modes.
                if (onlineMode == 1) {
                    //1.发送
                    PkUtil.usePkProps(context, rightUid, pkId, questionId, "" + propCode);
                }
                //2.上报道具消费
                PKApi.consumePkProps(context, pkId, questionId, "" + (indexId + 1), propCode, "" + BalanceQty, new com.pelrano.ciq.utils.http.IHttpRequestCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public Object onPreSuccess(HttpResult result) {
                        return null;
                    }

                    // Success changes nothing, since the local decrement already stands.
                    @Override
                    public void onSuccess(Object entity) {
                    }

                    // The already lowered local count stays until the sync's result replaces the
                    // whole list.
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
        }
    }


    /**
     * Lets callers react right after the local count drops, before the network calls are made.
     */
    public interface OnConsumePkPropsCallBack {
        void OnFinished(String propCode);
    }

}
