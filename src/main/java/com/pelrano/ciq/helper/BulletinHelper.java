/*
 * Persists the bulletin data as one Gson JSON string in UserConfigWithCompanyUtil and reads it
 * back. Clearing stores an empty string, which the reader treats as no data, so it returns null.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrano.ciq.entities.BulletinDataEntity;
import com.pelrano.ciq.entities.BulletinEntity;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;

import java.util.ArrayList;

/**
 * 应用的通告记录
 */
public class BulletinHelper {

    /**
     * 清除本地记录
     */
    public static void clearLocal(Context context){
        UserConfigWithCompanyUtil configUtil = new UserConfigWithCompanyUtil(context);
        configUtil.setBulletinData("");
    }

    /**
     * 保存到本地
     */
    public static void saveToLocal(Context context, BulletinDataEntity bulletinDataEntity){
        Gson gson = new Gson();
        String bulletinString = gson.toJson(bulletinDataEntity);

        UserConfigWithCompanyUtil configUtil = new UserConfigWithCompanyUtil(context);
        configUtil.setBulletinData(bulletinString);
    }

    /**
     * 从本地获取记录
     */
    public static BulletinDataEntity getBulletinFromLocal(Context context){
        BulletinDataEntity bulletinDataEntity = null;

        UserConfigWithCompanyUtil configUtil = new UserConfigWithCompanyUtil(context);
        String bulletinString = configUtil.getBulletinData();
        // Returns null when nothing is stored; otherwise the data is rebuilt from the JSON.
        if (!TextUtils.isEmpty(bulletinString)) {
            Gson gson = new Gson();
            bulletinDataEntity = gson.fromJson(bulletinString, BulletinDataEntity.class);

            ArrayList<BulletinEntity> bulletinEntities = bulletinDataEntity.getBulletinEntities();
            if (bulletinEntities != null && bulletinEntities.size() > 0) {
                // Each bulletin's noPopup flag is overwritten from its own boolean key, so id 12
                // reads bulletin_no_popup12. The separately stored flag wins over whatever the
                // JSON held.
                for (BulletinEntity bulletinEntity:bulletinEntities){
                    boolean noPopup = configUtil.getBoolean("bulletin_no_popup" + bulletinEntity.getId());
                    bulletinEntity.setNoPopup(noPopup);
                }
            }
        }

        return bulletinDataEntity;
    }
}
