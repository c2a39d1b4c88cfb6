/*
 * Handles a broadcast whose extras may name a red point and a jump target. It clears the named red
 * point, then opens MainActivity, passing the extras along only when they describe a jump.
 */
package com.pelrano.ciq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrano.ciq.helper.PushHelper;
import com.pelrano.ciq.ui.mainV2.MainActivity;
import com.pelrano.ciq.utils.LogUtil;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // MENUKEY names the red point to clear; it is cleared whether or not a jump follows.
        if(bundle != null && bundle.containsKey("MENUKEY")) {
            PushHelper.clearRedPointByKey(context,bundle.getString("MENUKEY"));
            LogUtil.i("NotificationClickReceiver",bundle.getString("MENUKEY"));
        }

        // 带跳转信息时把参数交给首页，否则直接打开首页
        if (bundle != null && bundle.getBoolean("JUMP") && bundle.containsKey("MODULENAME")) {
            // For example, JUMP false with MODULENAME present still opens MainActivity without
            // extras.
            Intent intentMain = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentMain.putExtras(bundle);
            context.startActivity(intentMain);
        } else {
            Intent intentMain = new Intent(context, MainActivity.class);
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentMain);
        }
    }
}
