/*
 * Wraps the Alibaba cloud push service for the app process. A lazily built singleton fetches the
 * CloudPushService once, and every operation goes through that field. Turning the channel on or
 * off, binding the account and binding tags are asynchronous SDK calls whose results are only
 * logged, except that a successful account bind goes on to bind the company tag. Unbinding the
 * account or a tag reports back through AliPushOperationCallback, whose onFinish fires on success,
 * on failure and when the call is skipped, so callers can chain teardown steps. Account and
 * company ids pass through getPushBindValue, so non-production builds register prefixed targets.
 */
package com.pelrano.ciq.helper.alipush;

import android.content.Context;
import android.hardware.Sensor;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pelrano.ciq.common.Configuration;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.LogUtil;

public class AliPushHelper {
    public CloudPushService mPushService;
    /**
     * Volatile, so the double-checked read in getInstance sees a fully built helper.
     */
    public static volatile AliPushHelper instance;

    /**
     * Double-checked locking: the lock is taken only while the field is null, and the second check
     * stops two threads that both saw null from each building a helper.
     */
    public static AliPushHelper getInstance(){
        if (instance == null){
            synchronized (Sensor.class){
                if(instance == null){
                    instance = new AliPushHelper();
                }
            }
        }
        return instance;
    }

    public AliPushHelper() {
        // The service is fetched once here and reused by every later call until cleanInstance
        // drops the singleton.
        mPushService = PushServiceFactory.getCloudPushService();
    }

    public void cleanInstance(){
        // Only the static reference is cleared. The next getInstance builds a new helper and
        // fetches the service again, while holders of the old helper keep using it.
        instance = null;
    }

    //开启推送
    public void turnOnPush() {
        // The device id is logged before the call and again in onSuccess, so both values can be
        // compared in the logs.
        LogUtil.d("turnOnPush getDeviceId:" + mPushService.getDeviceId());
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                String deviceId = mPushService.getDeviceId();
                LogUtil.d("turn on push channel success\n");
                LogUtil.d("AliPush", "turnOnPush onSuccess:" + deviceId);
            }

            @Override
            public void onFailed(String code, String message) {
                LogUtil.d("turn on push channel failed." + "errorCode: " + code + ", errorMsg:" + message + "\n");
                LogUtil.d("AliPush", "turnOnPush onFailed:" + message);
            }
        });
    }

    //关闭推送
    public void turnOffPush(){
        mPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("turn off push channel success\n");
                LogUtil.d("AliPush", "turnOffPush onSuccess");
            }

            @Override
            public void onFailed(String code, String message) {
                LogUtil.d("AliPush", "turnOffPush onFailed");
                LogUtil.d("turn off push channel failed." + "errorCode: " + code + ", errorMsg:" + message + "\n");
            }
        });
    }

    public String getPushDeviceId() {
        // Returns an empty string instead of throwing when no service was obtained.
        return (mPushService != null) ? mPushService.getDeviceId() : "";
    }

    public void bindAccount(final Context context) {
        final int useId = UserHelper.getCurrentUid(context);
        // A uid of zero or below means nobody is logged in, so no bind is attempted and no tag is
        // bound.
        if (useId > 0){
            final String strUserId = getPushBindValue(useId);
            mPushService.bindAccount(strUserId, new CommonCallback() {
                @Override
                public void onSuccess(String response) {

                    LogUtil.d("bind account " + strUserId + " success\n");
                    LogUtil.d("AliPush", "bindAccount success:" + useId);
                    // Tag binding runs only after the account bind succeeds; a failed bind leaves
                    // the company tag unbound.
                    bindPushTag(context);
                }

                @Override
                public void onFailed(String code, String message) {
                    LogUtil.d("errorCode: " + code + "; errorMsg:" + message);
                    LogUtil.d("AliPush", "bindAccount failed:" + useId);
                }
            });
        }
    }

    public void unBindAccount(Context context, final AliPushOperationCallback commonCallback) {
        final int useId = UserHelper.getCurrentUid(context);
        if (useId > 0) {
            // Each path of this method calls onFinish once: here on success or failure, and in the
            // else branch when no user is logged in.
            mPushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.d("unbind account: "+ useId + " success\n");
                    LogUtil.d("AliPush", "unBindAccount success:" + useId);
                    commonCallback.onFinish();
                }

                @Override
                public void onFailed(String code, String message) {
                    LogUtil.d("AliPush", "unBindAccount failed:" + useId);
                    commonCallback.onFinish();
                    LogUtil.d("unbind account: "+ useId +" error, errorCode: "+ code + "; errorMsg:" + message);
                }
            });
        }else {
            commonCallback.onFinish();
        }

    }

    public void bindPushTag(final Context context){
        int companyId = UserHelper.getCurrentCid(context);
        // For company 7 this yields "company_tag:7" in production and "company_tag:D7" elsewhere.
        String tagStr ="company_tag:"+ getPushBindValue(companyId);

        bindTag(tagStr);
    }

    public void unBindPushTag(Context context,final AliPushOperationCallback commonCallback){
        int companyId = UserHelper.getCurrentCid(context);
        String pushBindValue = getPushBindValue(companyId);
        if (!TextUtils.isEmpty(pushBindValue)) {
            String tagStr ="company_tag:"+ pushBindValue;

            unBindTag(tagStr, commonCallback);
        } else {
            commonCallback.onFinish();
        }
    }

    /**
     * A single completion signal with no success flag, so callers cannot tell whether the SDK call
     * succeeded.
     */
    public interface AliPushOperationCallback {
        void onFinish();
    }

    // 生产环境时，传入原始值（正式号），否则，传入添加 D 前缀的值（测试号）
    // @param targetValue 阿里推送关联目标的唯一标识（如公司id, 用户id)
    public final String getPushBindValue(int targetValue) {
        // Example: 42 becomes "42" in production and "D42" otherwise, which keeps test and live
        // targets apart.
        String result = Integer.toString(targetValue);
        return Configuration.isProductionEnvironment() ? result : "D"+ result;
    }

    /**
     * 绑定标签，设备可以绑定多个标签。
     * @param tag   标签名
     */
    public final void bindTag(final String tag) {
        CloudPushService pushService = mPushService;
        // Binds a one-element tag array; the outcome is only logged and nothing is reported to the
        // caller.
        pushService.bindTag(2, new String[]{tag}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("bind tag: " + tag + " success\n");
                LogUtil.d("AliPush", "bindTag success:" + tag);
            }

            @Override
            public void onFailed(String code, String message) {
                LogUtil.d("bind tag:  "  + tag + " failed." + "errorCode: " + code + ", errorMsg:" + message + "\n");
                LogUtil.d("AliPush", "bindTag failed:" + tag);
            }

        });
    }


    /**
     * 解除绑定标签，无论成功与否都会回调 commonCallback
     *
     * @param tag
     * @param commonCallback
     */
    public final void unBindTag(final String tag, final AliPushOperationCallback commonCallback) {

        CloudPushService pushService = mPushService;
        // Mirrors bindTag and calls onFinish from both outcomes, so the caller is released either
        // way.
        pushService.unbindTag(2, new String[]{tag}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("AliPush", "unBindTag success:" + tag);
                LogUtil.d("unbind tag: " + tag + " success\n");
                commonCallback.onFinish();
            }

            @Override
            public void onFailed(String code, String message) {
                LogUtil.d("unbind tag:  "  + tag + " failed." + "errorCode: " + code + ", errorMsg:" + message + "\n");
                LogUtil.d("AliPush", "unBindTag failed:" + tag);
                commonCallback.onFinish();
            }

        });
    }

}
