package com.pelrano.ciq.utils;

import android.text.TextUtils;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import java.util.UUID;

/**
 * The id of this install: made once and kept in the settings.
 */
public class DeviceUuidFactory {

    public static String getDeviceId() {
        ConfigUtil configUtil = new ConfigUtil(MBApplication.getInstance());
        String deviceId = configUtil.getCacheDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            configUtil.setCacheDeviceId(deviceId);
        }
        return deviceId;
    }
}
