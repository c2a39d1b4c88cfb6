/*
 * Maps the app's numeric request codes to Android runtime permissions and runs the request flow
 * through EasyPermissions. requestPermission stores the calling activity and an optional
 * MBPermissionResultCallback in the shared singleton, asks the system for the permission and, when
 * given a callback, also shows an explanatory dialog. The host activity must pass its permission
 * results to onMBRequestPermissionsResult, which lets EasyPermissions call onPermissionsGranted or
 * onPermissionsDenied. These deliver the callback once, clear it and close the dialog. A permanent
 * denial opens a dialog pointing to the app settings, and a phone-state denial is remembered so
 * that code 906 later needs no permission.
 */
package com.pelrano.ciq.helper.permission;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.R;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.dialog.CustomAlertDialog;
import com.pelrano.ciq.utils.LogUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MBPermissionChecker implements EasyPermissions.PermissionCallbacks {
    /**
     * The activity of the latest request; onPermissionsDenied and showSettingTips read strings and
     * build dialogs from it.
     */
    public Activity activity;
    /**
     * The explanatory dialog shown next to the system prompt; it is closed when a result arrives.
     */
    public CustomAlertDialog alertDialog;
    /**
     * Persistent config, used to remember that phone-state access was refused.
     */
    public ConfigUtil baseConfigUtil = new ConfigUtil(MBApplication.getInstance().getApplicationContext());

    public static MBPermissionChecker mInstance;
    /**
     * Holds one pending callback at a time: a new request replaces it, and each result clears it
     * after use.
     */
    public MBPermissionResultCallback resultCallback;


    /**
     * A lazily created singleton, so the activity and callback fields are shared by every caller.
     */
    public static MBPermissionChecker getInstance() {
        if(mInstance == null){
            synchronized (MBPermissionChecker.class){
                if(mInstance == null){
                    mInstance = new MBPermissionChecker();
                }
            }
        }
        return mInstance;
    }

    /**
     * 校验权限接口. 无需申请的权限视为已有
     * @param activity
     * @param requestCode 请求码
     * @return
     */
    public boolean checkPermission(Activity activity, int requestCode){
        // Codes with no mapping, or whose permission does not apply on this device, yield "" and
        // count as granted.
        String permissionName = getPermissionKey(activity, requestCode);
        if (TextUtils.isEmpty(permissionName)){
            return true;
        }
        return EasyPermissions.hasPermissions(activity,permissionName);
    }

    /**
     * 请求权限接口.
     * @param activity
     * @param requestCode 请求码
     *                    阿里云推送 请求码为905
     */
    public void requestPermission(Activity activity, int requestCode){
        if (!isLiving(activity)){
            return;
        }
        String permissionName = getPermissionKey(activity, requestCode);
        if (!TextUtils.isEmpty(permissionName)){
            this.activity = activity;
            // Clears any callback left from an earlier request so the coming result is not
            // delivered to it; this variant shows no explanatory dialog.
            resultCallback = null;
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
        }
    }


    /**
     * A null or finishing activity returns without calling resultCallback. An empty mapping needs
     * no permission, as in checkPermission, so it calls onGranted at once and shows no system dialog.
     */
    public void requestPermission(Activity activity, int requestCode, MBPermissionResultCallback resultCallback) {
        if (!isLiving(activity)){
            return;
        }
        String permissionName = getPermissionKey(activity, requestCode);
        if (TextUtils.isEmpty(permissionName)){
            resultCallback.onGranted();
        }else{
            this.activity = activity;
            this.resultCallback = resultCallback;
            ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
            // The dialog is shown after the system request so it accompanies the prompt;
            // permissions without explanatory text get none.
            showPermissionAlert(activity, permissionName);
        }
    }

    /**
     * @param activity 当前 Activity
     * @param requestCode 自定义的权限请求码
     */
    public final String getPermissionKey(Activity activity, int requestCode){
        // Codes map as 901 camera, 902 fine location and 904 storage write; 905 and 906 depend on
        // the conditions below, and every other code, 900 included, returns "".
        if(requestCode == 901){
            return Manifest.permission.CAMERA;
        }
        else if(requestCode == 904){
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        else if(requestCode == 906){
            // Phone state is requested only when SDKVersionUtils.isMinQ() holds and no earlier
            // denial set the disable flag; after a denial, code 906 returns "" and counts as
            // granted.
            if(SDKVersionUtils.isMinQ() && !new ConfigUtil(activity).getDisableReadPhoneState()) {
                return Manifest.permission.READ_PHONE_STATE;
            }
        }
        else if(requestCode == 905){
            // The notification permission is mapped only when SDKVersionUtils.isTIRAMISU() holds;
            // otherwise code 905 needs nothing.
            if(SDKVersionUtils.isTIRAMISU()) {
                return Manifest.permission.POST_NOTIFICATIONS;
            }
        }
        else if(requestCode == 902){
            return Manifest.permission.ACCESS_FINE_LOCATION;
        }
        return "";
    }

    public final boolean checkPermissionsIsDenied(Activity activity, String perms){
        // True when EasyPermissions reports that the named permission was denied.
        boolean somePermissionDenied = EasyPermissions.somePermissionDenied(activity, perms);
        return somePermissionDenied;
    }

    public void onMBRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.d("Permission","onMBRequestPermissionsResult");
        // EasyPermissions matches the results and calls onPermissionsGranted or
        // onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 请求成功确认工作
     * @param requestCode
     * @param permissions
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissions) {
        // The callback fires once and is cleared, so a later result for another request cannot
        // reach it.
        if(resultCallback!=null){
            resultCallback.onGranted();
            resultCallback=null;
        }
        closeAlertToast();
        LogUtil.d("Permission","onPermissionsGranted");
    }

    /**
     * 请求失败确认工作
     * @param requestCode
     * @param permissions
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissions) {
        if(resultCallback!=null){
            resultCallback.onDenied();
            resultCallback=null;
        }
        closeAlertToast();
        LogUtil.d("Permission","onPermissionsDenied");
        // Only codes 900 and 906, with phone state among the denied permissions, persist the flag;
        // from then on getPermissionKey(906) returns "".
        if (requestCode == 900
                || requestCode == 906) {
            if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                baseConfigUtil.setDisableReadPhoneState(true);
            }
        }

        // Check whether the user denied any permissions and whether they really mean it
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)) {

            // Known codes get their own description, and any other code builds one from the denied
            // permissions.
            switch (requestCode){
                case 902:
                    showSettingTips(902, activity.getString(R.string.tips_permission_location));
                    break;
                case 901:
                    showSettingTips(901, MBApplication.getInstance().getString(R.string.tips_permission_camera));
                    break;
                case 904:
                    showSettingTips(904, activity.getString(R.string.tips_permission_storage));
                    break;
                case 905:
                    showSettingTips(905, activity.getString(R.string.push_channel_name));
                    break;
                default:
                    // Example: if camera and phone state are denied, the text is the camera tip,
                    // "/", the phone tip and a trailing "/" that substring removes; if nothing
                    // matches, no dialog is shown.
                    String strTips = "";
                    if(permissions.contains(Manifest.permission.CAMERA)) {
                        strTips += activity.getString(R.string.tips_permission_camera) + "/";
                    }
                    if(permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                       || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        strTips += activity.getString(R.string.tips_permission_storage) + "/";
                    }
                    if(permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                        strTips += activity.getString(R.string.tips_permission_phone) + "/";
                    }

                    if(TextUtils.isEmpty(strTips)){
                        return;
                    }
                    strTips=strTips.substring(0,strTips.length()-1);
                    showSettingTips(0, strTips);
                    break;
            }
        }
    }

    /**
     * A null or finishing activity cannot host the system prompt or dialogs, so requests stop
     * here.
     */
    private boolean isLiving(Activity activity) {
        if (activity == null) {
            LogUtil.d("activity == null");
            return false;
        }
        if (activity.isFinishing()) {
            LogUtil.d("activity is finishing");
            return false;
        }
        return true;
    }

    public void showSettingTips(int requestCode, String permissionDesc) {
        String strRemark;
        String strInfo;
        // Code 905, and the 0 passed from the default branch, get no remark line before the
        // general text.
        if (requestCode == 901) {
            strRemark = MBApplication.getInstance().getString(R.string.perm_camera_remark) + "\n";
        } else if (requestCode == 904) {
            strRemark = MBApplication.getInstance().getString(R.string.perm_storage_remark) + "\n";
        } else if (requestCode == 906) {
            strRemark = MBApplication.getInstance().getString(R.string.perm_phonestate_remark) + "\n";
        } else if (requestCode == 902) {
            strRemark = MBApplication.getInstance().getString(R.string.perm_location_remark) + "\n";
        } else {
            strRemark = "";
        }

        // permissionDesc fills the placeholder in tips_permission_all; the activity field must
        // already be set by an earlier request.
        strInfo = strRemark + String.format(activity.getString(R.string.tips_permission_all), permissionDesc);
        // AppSettingsDialog from EasyPermissions offers to open the app settings, where a
        // permanently denied permission can still be granted.
        AppSettingsDialog dialog = new AppSettingsDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setRationale(strInfo)
                .build();
        dialog.show();
    }

    public void showPermissionAlert(Activity activity, String perm) {
        String info = "";
        // Only phone state, camera, storage and fine location have explanatory text; other
        // permissions, such as POST_NOTIFICATIONS, return without a dialog.
        if (perm.equals(Manifest.permission.READ_PHONE_STATE)) {
            info = activity.getString(R.string.perm_phonestate_remark);
        } else if (perm.equals(Manifest.permission.CAMERA)) {
            info = activity.getString(R.string.perm_camera_remark);
        } else if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            info = activity.getString(R.string.perm_storage_remark);
        }
        else if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            info =  activity.getString(R.string.perm_location_remark);
        } else{
            return;
        }
        showToastLong(activity, info);
    }

    /**
     * The reference is kept after dismissing, so repeated calls dismiss the same dialog again.
     */
    public void closeAlertToast() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void showToastLong(Activity activity, String message) {
        // Dismisses the previous dialog before replacing the reference, so no earlier dialog is
        // left open without being tracked.
        closeAlertToast();
        alertDialog = new CustomAlertDialog(activity);
        alertDialog.setShowInfo(activity.getString(R.string.perm_title), message);
        alertDialog.show();
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Required by the callback interface; results arrive through onMBRequestPermissionsResult
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
