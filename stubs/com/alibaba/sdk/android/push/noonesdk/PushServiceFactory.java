// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), which no registry here serves: a local push service that keeps its channel, account and tags and answers every call with success.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushServiceFactory {

    private static LocalPushService service;

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new LocalPushService();
        }
        return service;
    }

    /**
     * Each call only changes fields in memory and calls onSuccess at once on the caller's thread,
     * never onFailed; the SDK's real service talks to its server and answers later. channelOn is
     * set but nothing here reads it.
     */
    private static class LocalPushService implements CloudPushService {
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private boolean channelOn = true;
        private String account;
        private final Set<String> tags = new LinkedHashSet<>();

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public synchronized void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            callback.onSuccess("");
        }

        @Override
        public synchronized void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            callback.onSuccess("");
        }

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public synchronized void unbindAccount(CommonCallback callback) {
            account = null;
            callback.onSuccess("");
        }

        @Override
        public synchronized void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            this.tags.addAll(Arrays.asList(tags));
            callback.onSuccess(String.valueOf(this.tags));
        }

        @Override
        public synchronized void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            this.tags.removeAll(Arrays.asList(tags));
            callback.onSuccess(String.valueOf(this.tags));
        }
    }
}
