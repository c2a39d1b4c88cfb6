/*
 * Decides which remote packages need downloading and seeds local storage from zips bundled in the
 * app's assets. checkPackageUpdate compares the remote list against the stored records.
 * syncAssetHtmlToLocal unpacks each bundled zip into its package directory, then stores the
 * bundled package records. It leaves out any package whose unzip failed, so that package is not
 * treated as current.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelrano.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.pelrano.ciq.db.entities.common.AppPackageEntity;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.UpZipUtils;
import com.pelrano.ciq.webapi.AppPackageApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 应用的压缩包（module，html等）
 */
public class AppPackageHelper {

    /**
     * 读取需要更新的application list
     *
     * @param netPackageEntities 网络获取的包列表
     */
    public static ArrayList<AppPackageEntity> checkPackageUpdate(AppPackageDaoHelper daoHelper, ArrayList<AppPackageEntity> netPackageEntities) {
        ArrayList<AppPackageEntity> needUpdatePackageEntities = new ArrayList<AppPackageEntity>();

        for (AppPackageEntity netEntity : netPackageEntities) {
            AppPackageEntity localEntity = daoHelper.getDataById(netEntity.getPackageName());
            // A remote package is kept when no record exists under its name or the stored version
            // is lower. Stored 3 against remote 4 is kept; stored 3 against remote 3, or stored 5
            // against remote 4, is not.
            if (localEntity == null || (localEntity.getPackageName().equals(netEntity.getPackageName()) && localEntity.getVersion() < netEntity.getVersion())) {
                needUpdatePackageEntities.add(netEntity);
            }
        }

        return needUpdatePackageEntities;
    }

    /**
     * 同步本地asset里面的压缩包到本地存储
     */
    public static void syncAssetHtmlToLocal(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] assetStrings = assetManager.list("htmlzip");
            ArrayList<String> upZipFailedFileNames = new ArrayList<>();
            // When there are no bundled files, the method returns before touching the database.
            if (assetStrings != null && assetStrings.length > 0) {
                for (String fileName : assetStrings) {
                    if (fileName.contains(".zip")) {
                        // Only names containing .zip are handled, and the package name is the file
                        // name with .zip removed, so news.zip unpacks into the news package
                        // directory. An IOException while opening a file ends the whole method and
                        // skips the database step.
                        InputStream inInputStream = assetManager.open("htmlzip" + File.separator + fileName);
                        String targetPath = AppPackageUrlHelper.getPackagePath(context, fileName.replace(".zip", ""));
                        try{
                            UpZipUtils.unzip(inInputStream, targetPath);
                            LogUtil.d("解压asset zip到本地成功！！ NAME ::" + fileName);
                        } catch (Exception e){
                            e.printStackTrace();
                            // 记录包名（不含.zip），以便与包实体的包名比较
                            upZipFailedFileNames.add(fileName.replace(".zip", ""));
                            LogUtil.d("解压asset zip到本地失败！！ NAME ::" + fileName);
                        }
                    }
                }
            } else {
                return;
            }

            // The records come from AppPackageApi, not from the zip names. They are matched
            // against the failed unzips by package name.
            AppPackageDaoHelper appPackageDaoHelper = new AppPackageDaoHelper(context);
            ArrayList<AppPackageEntity> assetPackageEntities = AppPackageApi.getAssetAppPackageEntities(context);
            for (AppPackageEntity appPackageEntity : assetPackageEntities) {
                if (!upZipFailedFileNames.contains(appPackageEntity.getPackageName())){
                    appPackageDaoHelper.addData(appPackageEntity);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
