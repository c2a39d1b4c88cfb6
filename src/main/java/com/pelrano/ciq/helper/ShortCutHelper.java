/*
 * Asks the launcher to pin a home-screen shortcut that opens a given Uri with a view intent. The
 * single static method checks the platform version and shortcut-manager support, builds the icon
 * from whichever icon type was passed, and sends the request to the system with an empty broadcast
 * as the callback.
 */
package com.pelrano.ciq.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.widget.Toast;

import com.pelrano.ciq.R;

public class ShortCutHelper {


    /**
     * Android 8.0创建快捷图标的方法
     *
     * @param activity 上下文
     * @param icon     快捷图标
     * @param title    快捷图标名字
     */
    public static void AddShortCutNew(Context activity, Parcelable icon, String title, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE);
            // When the manager is missing or pinning is unsupported, the method ends without any
            // message; the toast below covers only pre-8.0 devices.
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutInfoIntent = new Intent();
                shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
                shortcutInfoIntent.setData(uri);
                shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
                // An Icon is used as is, a Bitmap is wrapped, and anything else, including null,
                // falls back to a bundled mipmap resource; every call uses the same fixed shortcut
                // id.
                ShortcutInfo info = new ShortcutInfo.Builder(activity, "id111")
                        .setIcon(icon instanceof Icon ? (Icon) icon
                                : icon instanceof Bitmap ? Icon.createWithBitmap((Bitmap) icon)
                                : Icon.createWithResource(activity, R.mipmap.btn_continue_recorder_a))
                        .setShortLabel(title)
                        .setIntent(shortcutInfoIntent)
                        .build();

                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(activity, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
            }
        } else {
            Toast.makeText(activity, "设备不支持在桌面创建快捷图标！", Toast.LENGTH_LONG).show();
        }
    }

}
