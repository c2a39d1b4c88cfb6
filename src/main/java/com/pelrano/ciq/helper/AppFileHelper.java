/*
 * Builds and creates the app's folders on disk, all under a hidden base folder that sits either in
 * external storage or in the app's internal files folder. getBaseDir picks external storage when
 * write permission is granted and space can be read, otherwise internal storage.
 * getInternalBaseDirPath uses internal storage only. The other path methods append a subfolder to
 * one of these two bases and create it on first use. The overloads without a Context pass the
 * application instance. A base folder, when first made, also gets a .nomedia file.
 */
package com.pelrano.ciq.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AppFileHelper {

    /**
     * Name of the base folder under either storage root. The leading dot makes it a hidden folder.
     */
    private static final String sdcardDirName=".ciq3";
    /**
     * 获取文件存储根目录(优先选择sdcard，再次选择内存)
     */
    public static String getBaseDir(Context context){
        String baseDirPath=null;
        // Order of choice: with write permission, external storage if it reports space, else
        // internal storage; without permission, internal storage. A space of -1 marks that storage
        // as unusable, and if every usable check fails the result stays null.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            long availableSDCardSpace = Utils.getExternalStorageSpace();
            if(availableSDCardSpace!=-1){//sdcard可用
                baseDirPath=Environment.getExternalStorageDirectory()+ File.separator+sdcardDirName;
            }else if(Utils.getInternalStorageSpace()!=-1){//sdcard不可用,报存到应用内部存储
                baseDirPath = context.getFilesDir().getPath()+ File.separator+sdcardDirName;
            }
        }else if(Utils.getInternalStorageSpace()!=-1){//sdcard无权限，存入应用内部存储
            baseDirPath=context.getFilesDir().getPath()+File.separator+sdcardDirName;
        }
        if(baseDirPath!=null){
            File basePath=new File(baseDirPath);
            // The .nomedia file is created only on the run that makes the folder.
            if(!basePath.exists()){
                // 这里创建完成该目录后还需要创建.nomedia文件以避免资源文件被系统媒体扫描器扫描
                basePath.mkdir();
                File noMediaFile = new File(baseDirPath, ".nomedia");
                if(!noMediaFile.exists()){
                    try {
                        noMediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when no storage passed the checks above.
        return baseDirPath;
    }

    public static String getUploadPicPath(Context context){
        // 上传图片的临时目录
        String uploadTempPath = getPicCachePath(context) + File.separator + "uploadTemp";
        File baseFile = new File(uploadTempPath);
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }
        return uploadTempPath;
    }

    /**
     * 获取用户上传的未裁剪图片的存储路径
     * @param context getApplicationContext
     * @return 文件全名
     */
    public static String getUnhandledUserPhotoPath(Context context){
        // Returns the same fixed path on every call. Only the folder is created here, not the
        // file.
        String filePath= getUploadPicPath(context)+
                File.separator+"unhandled.jpg";
        return filePath;
    }
    /**
     * 获取用户上传的裁剪后图片的存储路径
     * @param context getApplicationContext
     * @return 文件全名
     */
    public static String getHandledUserPhotoPath(Context context){
        // Sits next to unhandled.jpg in the same upload folder, under its own fixed name. The file
        // itself is not created.
        String filePath= getUploadPicPath(context)+
                File.separator+"handled.jpg";
        return filePath;
    }

    /**
     * 获取图像在sdcard的存储路径
     * @param context getApplicationContext
     * @return 存储路径
     */
    public static String getPicCachePath(Context context){
        // 项目在sdcard中的存储位置
        String cacheFilePath = getBaseDir(context)+ File.separator+"tempPics";
        // Built on getBaseDir, so whether this lands in external or internal storage depends on
        // the permission at call time.
        File baseFile = new File(cacheFilePath);
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }
        return cacheFilePath;
    }

    // app数据在内部存储存取方法
    /**
     * 获取数据文件存储根目录(存在内部存储中)
     * @param context getApplicationContext
     * @return 路径
     */
    public static String getInternalBaseDirPath(Context context) {
        String dirPath=null;
        // Uses internal storage only. The path is null when internal space reads -1, getFilesDir
        // is null, or its path is empty.
        if(Utils.getInternalStorageSpace()!=-1&&context.getFilesDir()!=null){//内部内存可用
            String filePath= context.getFilesDir().getPath();
            if (!TextUtils.isEmpty(filePath)) {
                dirPath = filePath + File.separator + sdcardDirName;
            }
        }
        if(dirPath!=null){
            File basePath=new File(dirPath);
            if(!basePath.exists()){
                // 这里创建完成该目录后还需要创建.nomedia文件以避免资源文件被系统媒体扫描器扫描
                basePath.mkdir();
                File noMediaFile = new File(dirPath, ".nomedia");
                if(!noMediaFile.exists()){
                    try {
                        noMediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return dirPath;
    }

    /**
     * 获取应用包在内部存储或者sdcard的存储根目录
     * @param context getApplicationContext
     * @return app包存储根目录
     */
    public static String getAppPackagePath(Context context){
        String cacheFilePath=null;
        // Prefers the internal base and falls back to getBaseDir. When both are null it returns
        // null without creating anything. Each getter call repeats its own folder checks.
        if(getInternalBaseDirPath(context)!=null){
            cacheFilePath=getInternalBaseDirPath(context)+File.separator+"appPackages";
        }else {
            if(getBaseDir(context)!=null){
                cacheFilePath = getBaseDir(context) + File.separator + "appPackages";
            }else {
                return null;
            }
        }
        File baseFile = new File(cacheFilePath);
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }
        return cacheFilePath;
    }

    /**
     * 获取zip包路径
     * @param context getApplicationContext
     * @return zip包临时目录
     */
    public static String getAppPackageZipPath(Context context){
        // tempZips sits inside appPackages. mkdir needs appPackages to exist, which
        // getAppPackagePath has just ensured.
        String cacheFilePath=getAppPackagePath(context)+File.separator+"tempZips";

        File baseFile = new File(cacheFilePath);
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }
        return cacheFilePath;
    }

    /**
     * 获取课程包zip目录
     */
    public static String getCourseZipPath(Context context) {
        // Null when getBaseDir finds no usable storage. Otherwise courseZips sits under the base
        // folder and is created on first use.
        String cacheFilePath = null;
        if (getBaseDir(context) != null) {
            cacheFilePath = getBaseDir(context) + File.separator + "courseZips";
            File baseFile = new File(cacheFilePath);
            if (!baseFile.exists()) {
                baseFile.mkdir();
            }
        }
        return cacheFilePath;
    }

    /**
     * 根据名称获取启动图片路径
     */
    public static String getLaunchPicPath(Context context,String picFileFullName){
        // 项目在sdcard中的存储位置
        String cacheFilePath = getBaseDir(context)+ File.separator+"launchPics";
        File baseFile = new File(cacheFilePath);
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }

        // Appends the given name as is, so "a.png" gives base/launchPics/a.png. Only the folder is
        // created, not the picture file.
        String picFilePath = cacheFilePath + File.separator + picFileFullName;
        return picFilePath;
    }

    /**
     * 生成二维码图片目录路径
     */
    public static String get2dBarcodePicPath(Context context, String uid) {
        String cacheFilePath = getBaseDir(context) + File.separator + uid;
        File baseFile = new File(cacheFilePath);
        if (!baseFile.exists()) {
            // Uses mkdirs, so the uid folder and any missing parents are created in one call.
            baseFile.mkdirs();
        }
        return cacheFilePath;
    }

    /**
     * 获取课程目录
     */
    public static String getCoursePath(Context context, String taskId) {
        String cacheFilePath = null;
        if (getBaseDir(context) != null) {
            cacheFilePath = getBaseDir(context) + File.separator + "course" + File.separator + taskId;
            File baseFile = new File(cacheFilePath);
            if (!baseFile.exists()) {
                // mkdir makes only the last level, so the task folder is created only if
                // base/course already exists.
                baseFile.mkdir();
            }
        }
        return cacheFilePath;
    }

    /**
     * The overloads from here on use the application instance as the Context, for callers that
     * have none.
     */
    public static String getUploadPicPath() {
        return getUploadPicPath(MBApplication.getInstance());
    }

    public static String getPicCachePath() {
        return getPicCachePath(MBApplication.getInstance());
    }

    public static String get2dBarcodePicPath(String uid) {
        return get2dBarcodePicPath(MBApplication.getInstance(), uid);
    }

    public static String getCourseZipPath() {
        return getCourseZipPath(MBApplication.getInstance());
    }

    public static String getCoursePath(String taskId) {
        return getCoursePath(MBApplication.getInstance(), taskId);
    }

    /**
     * 获取应用内部存储根目录
     */
    public static String getBasInternalDir() {
        return getInternalBaseDirPath(MBApplication.getInstance());
    }

    /**
     * 获取数据缓存目录
     */
    public static String getDataCachePath(Context context) {
        // Built on the internal base only, so the data cache stays in the app's own files folder
        // whatever the storage permission is.
        String cacheFilePath = getInternalBaseDirPath(context) + File.separator + "dataCache";
        File baseFile = new File(cacheFilePath);
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }
        return cacheFilePath;
    }

    /**
     * 课程目录下的文件名（按名称排序）
     */
    public static ArrayList<String> getCourseNewFileList(String taskId) {
        ArrayList<String> list = new ArrayList<>();
        // Lists the task's course folder, skips names starting with a dot such as .nomedia, then
        // sorts in String order, so "10" comes before "9".
        for (String name : new File(getCoursePath(taskId)).list()) {
            if (!name.startsWith(".")) {
                list.add(name);
            }
        }
        java.util.Collections.sort(list);
        return list;
    }

    public static boolean deleteFile(String filePath) {
        // Returns false when nothing was deleted. File.delete fails on a non-empty folder, so use
        // deleteDirectory for those.
        return new File(filePath).delete();
    }

    /**
     * 删除目录及其中的文件
     */
    public static boolean deleteDirectory(String dirPath) {
        File dir = new File(dirPath);
        // listFiles is null when the path is not a folder or cannot be read; then only the delete
        // of the path itself is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Deletes depth first, so children go before their folder, because File.delete
                    // fails on a folder that still has entries.
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        // Only this final delete decides the result; failures on single children are not reported,
        // but they leave the folder non-empty so this returns false.
        return dir.delete();
    }
}
