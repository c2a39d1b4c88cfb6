/*
 * Maps numeric request codes to at most one Android runtime permission, then uses that mapping
 * both to test whether the permission is held and to ask the user for it. Both public actions call
 * getPermissionKey first, and an empty key means nothing is needed on this device.
 */
package com.pelrano.ciq.helper;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionsHelper {

    public static boolean checkPermission(Activity activity, int requestCode) {
        String key = getPermissionKey(activity, requestCode);
        if (TextUtils.isEmpty(key)) {
            // No permission is needed, so the check passes; for example, code 905 below Android 13
            // ends here.
            return true;
        } else {
            return EasyPermissions.hasPermissions(activity, new String[]{key});
        }
    }

    // Maps a request code to the permission it needs; empty when none is needed on this device.
    public static String getPermissionKey(Activity activity, int requestCode) {
        String key = "";
        if (requestCode == 901) {
            key = Manifest.permission.CAMERA;
        } else if (requestCode == 904) {
            // From Android 13 the image-read permission takes the place of storage write.
            key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (requestCode == 906) {
            // Phone state is only asked for below Android 10, and only when the stored config does
            // not disable it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !new ConfigUtil(activity).getDisableReadPhoneState()) {
                key = Manifest.permission.READ_PHONE_STATE;
            }
        } else if (requestCode == 905) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                key = Manifest.permission.POST_NOTIFICATIONS;
            }
        }
        return key;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        String key = getPermissionKey(activity, requestCode);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The request code is passed through unchanged, so the permission result callback can tell
        // which request it answers.
        ActivityCompat.requestPermissions(activity, new String[]{key}, requestCode);
    }

}
