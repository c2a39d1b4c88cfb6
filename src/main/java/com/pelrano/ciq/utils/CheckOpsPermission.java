/*
 * Asks AppOpsManager, through reflection, whether this app's own uid and package may perform an
 * app op, and offers shortcuts to open system settings screens. getPermisionResult turns the
 * parameter-type names and the op, uid and package values into Class and Object arrays with
 * ReflectUtil, then calls the named method on the service. isPermisionGranted treats every mode
 * except MODE_IGNORED as granted, and on API levels below 19 always returns true. The
 * per-permission wrappers pass an op code from PermisionValue and return false if anything throws.
 */
package com.pelrano.ciq.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CheckOpsPermission {
    // 参数类型：op, uid, packageName
    private static final String []type={"int","int","string"};
    @TargetApi(19)
    private static int getPermisionResult(Context context,int op,String methodName){
        // Stays 0 when the API level is below 19 or the reflective call fails; 0 equals
        // AppOpsManager.MODE_ALLOWED, so isPermisionGranted reports such a failure as granted.
        int result=0;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager localAppOpsManager=(AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
                Class cls=localAppOpsManager.getClass();
                Method declaredMethod=cls.getMethod(methodName, ReflectUtil.getMethodClass(type));
                // Values are passed as strings and converted by getMethodObject: op and uid are
                // parsed to Integer, and the package name stays a String.
                result=(Integer)declaredMethod.invoke(localAppOpsManager, ReflectUtil.getMethodObject(type, new String[]{op+"",""+ Process.myUid(),context.getPackageName()}));
            }
        }catch (Exception e){
            // The exception is only logged; the caller gets the default result.
            Log.i("TAG", "--->getPermisionResult exception");
        }

        return result;
    }
    /**
     * 判断相应权限
     * 通过反射调用 android.app.AppOpsManager 的 checkOp，
     * 只有结果为 MODE_IGNORED 时视为未授权
     **/
    @TargetApi(19)
    public static boolean isPermisionGranted(Context context,int op){
        boolean result=false;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                // Only MODE_IGNORED means denied; MODE_ALLOWED, MODE_ERRORED and MODE_DEFAULT all
                // give true.
                result=getPermisionResult(context, op, "checkOp")!=AppOpsManager.MODE_IGNORED;

            }else{
                return true;
            } 
        }catch (Exception e){
            return false;
        }

        return result;
    }

    public static void openSecurityPager(Context context){
        openSystemPager(context, Settings.ACTION_SECURITY_SETTINGS);
    }
    public static void openSettingPager(Context context){
        openSystemPager(context, Settings.ACTION_SETTINGS);
    }
    /**
     * The intent carries only the action, with no flags or data, and is started from the given
     * context.
     */
    public static void openSystemPager(Context context,String action){
        Intent intent=new Intent();
        intent.setAction(action);
        context.startActivity(intent);
    }

    /**
     * Each wrapper below passes one op code to isPermisionGranted and turns any thrown exception
     * into false.
     */
    public static boolean isLocationPermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_FINE_LOCATION);

        }catch (Exception e){
            return false;
        }
    }
    public static boolean isCameraPermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_CAMERA);

        }catch (Exception e){
            return false;
        }
    }

    public static boolean isFloatWindowPermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_SYSTEM_ALERT_WINDOW);

        }catch (Exception e){
            return false;
        }
    }
    public static boolean isReadContactPermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_READ_CONTACTS);

        }catch (Exception e){
            return false;
        }
    }
    public static boolean isWriteContactPermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_WRITE_CONTACTS);

        }catch (Exception e){
            return false;
        }
    }
    public static boolean isCallPhonePermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_CALL_PHONE);

        }catch (Exception e){
            return false;
        }
    }
    public static boolean isRecordAudioPermisionGranted(Context context){

        try {
            return isPermisionGranted(context, PermisionValue.OP_RECORD_AUDIO);

        }catch (Exception e){
            return false;
        }
    }
    /**
     * Op codes handed to the reflective call as its op argument, plus text labels keyed by op
     * code.
     */
    public static class PermisionValue {
        public static final int OP_COARSE_LOCATION=0;
        public static final int OP_FINE_LOCATION=1;
        public static final int OP_GPS=2;
        public static final int OP_CAMERA=26;

        public static final int OP_CALL_PHONE=13;
        public static final int OP_RECORD_AUDIO=27;
        public static final int OP_PLAY_AUDIO=28;

        public static final int OP_READ_CONTACTS=4;
        public static final int OP_WRITE_CONTACTS=5;

        public static final int OP_SYSTEM_ALERT_WINDOW=24;

        public static final int OP_UNSURE_GRANTED=3;
        public static final int OP_GRANTED=1;
        public static final int OP_NO_GRANTED=2;
        /**
         * Holds a label for each op that has a check wrapper above, keyed by op code.
         */
        public static final Map<Integer,String> permisionMap=new HashMap<Integer,String>();
        static{
            permisionMap.put(OP_FINE_LOCATION, "");
            permisionMap.put(OP_CAMERA, "拍照权限");
            permisionMap.put(OP_SYSTEM_ALERT_WINDOW, "悬浮窗权限");
            permisionMap.put(OP_READ_CONTACTS, "读取联系人权限");
            permisionMap.put(OP_WRITE_CONTACTS, "添加联系人权限");
            permisionMap.put(OP_CALL_PHONE, "拨号权限");
            permisionMap.put(OP_RECORD_AUDIO, "录音权限");
        }

    }
    public static class ReflectUtil {
        /**
         * 直接设置参数类型（和值的类型必须一致）
         * 方法的参数类型，字符串表示，包装类名也转为基本类型
         * @return  参数类型Class数组
         */
        public static Class[] getMethodClass(String[] type) {
            // A null or blank name leaves its slot null; both primitive and wrapper names map to
            // the primitive class, and any other name gives String. Example:
            // {"int","int","string"} gives {int.class, int.class, String.class}.
            int len = type.length;
            Class[] methodClass = new Class[len];
            for (int i = 0; i < len; i++) {
                if(type[i]==null||type[i].trim().equals("")){
                    continue;
                }
                if (type[i].equals("int")||type[i].equals("Integer")){
                    methodClass[i] = int.class;
                }else if(type[i].equals("float")||type[i].equals("Float")){
                    methodClass[i] = float.class;
                }else if(type[i].equals("double")||type[i].equals("Double")){
                    methodClass[i] = double.class;
                }else if(type[i].equals("boolean")||type[i].equals("Boolean")){
                    methodClass[i] = boolean.class;
                }else {
                    methodClass[i] = String.class;
                }
            }
            return methodClass;
        }

        /**
         * 按参数类型把字符串值转为对应的对象
         * @return 方法的参数  转为对应的对象数组
         */
        @SuppressLint("UseValueOf")
        public static Object[] getMethodObject(String []type,String[] value) {
            // Length comes from the value array and type is read at the same index, so type must
            // be at least as long. A null or blank value leaves its slot null. Example:
            // {"26","10050","pkg"} with the default types gives {Integer 26, Integer 10050,
            // "pkg"}.
            int len = value.length;
            Object[] object = new Object[len];
            for (int i = 0; i < len; i++) {
                if(value[i]==null||value[i].trim().equals("")){
                    continue;
                }
                if (type[i].equals("int")||type[i].equals("Integer")){
                    // A value that is not a valid number throws NumberFormatException here, which
                    // reaches the catch in getPermisionResult.
                    object[i] = new Integer(value[i]);
                }else if(type[i].equals("float")||type[i].equals("Float")){
                    object[i] = new Float(value[i]);
                }else if(type[i].equals("double")||type[i].equals("Double")){
                    object[i] = new Double(value[i]);
                }else if(type[i].equals("boolean")||type[i].equals("Boolean")){
                    // new Boolean(String) is true only for "true", ignoring case; any other text
                    // gives false.
                    object[i] = new Boolean(value[i]);
                }else {
                    object[i] = value[i];
                }
            }
            return object;
        }
    }

}
