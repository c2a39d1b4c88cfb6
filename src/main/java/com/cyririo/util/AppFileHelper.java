/*
 * Builds the paths the app uses for files and creates any missing directories along the way. There
 * is a private base directory under the app's files directory, with a picture cache and an upload
 * folder nested below it, plus an image download folder chosen by Android version, permission and
 * free storage. The nested getters call down the chain, upload to cache to base, so each parent
 * exists before its child is made with mkdir.
 */
package com.cyririo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

/**
 * 功能描述： 应用目录管理器<br>
 * 调用场景：挑头像图片，聊天照相等<br>
 */
public class AppFileHelper {

    /**
     * Name of the base folder inside the app's files directory. The leading dot hides it from
     * plain directory listings.
     */
    private static final String sdcardDirName = ".cyririo";

    /**
     * 获得应用内部存储基目录路径,主目录为.cyririo
     *
     * @return 返回基目录路径
     */
    public static String getBaseDir(Context context) {
        String basepath = null;
        // The path stays null when Utils.getInternalStorageSpace() returns -1, and then this
        // method returns null.
        if (Utils.getInternalStorageSpace() != -1) {
            basepath = context.getFilesDir().getPath() + File.separator + sdcardDirName;
        }

        if (basepath != null) {
            File baseDir = new File(basepath);
            // The .nomedia marker is only checked and created when the base directory did not
            // exist before this call.
            if (!baseDir.exists()) {
                baseDir.mkdir();
                File noMedia = new File(basepath, ".nomedia");
                // 防止媒体库对目录中的图片进行扫描收集
                if (!noMedia.exists()) {
                    try {
                        // A failure to create the marker is printed and ignored, so the base path
                        // is still returned.
                        noMedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return basepath;
    }

    public static String getUploadPicPath(Context ctx){
        // getPicCachePath runs first and creates tempPics, so the single-level mkdir below can
        // create uploadTemp inside it.
        String path = getPicCachePath(ctx) + File.separator + "uploadTemp";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    public static String getUnhandledUserPhotoPath(Context ctx, String originFileName) {
        // The name and suffix are joined with no separator, so originFileName "a" gives
        // ".../tempPics/uploadTemp/aunhandled.jpg". Only the directories are created here, not the
        // file.
        return getUploadPicPath(ctx) + File.separator + originFileName + "unhandled.jpg";
    }

    /**
     * 获得聊天相关图片缓存路径,应用主目录下tempPics
     *
     * @return 返回缓存路径
     */
    public static String getPicCachePath(Context ctx) {
        String path = getBaseDir(ctx) + File.separator + "tempPics";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    /**
     * The whole result path, including fileName as its last part, is created as a directory. For
     * path "Pictures" and fileName "x" with permission on API 30+, the result is the public
     * Pictures directory + "/x". The method returns null if mkdirs fails.
     */
    public static String getImageDownloadDirPath(Context ctx,String fileName,String path){
        boolean isRequestSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the read-images permission is checked, and on older versions the
            // external-write permission, to decide whether shared storage may be used.
            isRequestSuccess = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            isRequestSuccess = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        String basepath = null;
        if(isRequestSuccess){
            if (Utils.getExternalStorageSpace() != -1) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    basepath =  Environment.getExternalStoragePublicDirectory(path) + File.separator + fileName;
                }else{
                    basepath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + path + File.separator + fileName;
                }
            } else if (Utils.getInternalStorageSpace() != -1) {
                basepath = ctx.getFilesDir().getPath() +  File.separator + fileName;
            }
        } else {
            if (Utils.getInternalStorageSpace() != -1) {
                basepath = ctx.getFilesDir().getPath() +  File.separator + fileName;
            }
        }

        if (basepath != null) {
            File baseDir = new File(basepath);
            if (!baseDir.exists()) {
                boolean b = baseDir.mkdirs();
                if (!b){
                    return null;
                }
            }
        }
        return basepath;
    }
}
