/*
 * Requests the bulletin settings and turns the reply into a BulletinDataEntity that is also cached
 * through BulletinHelper. display_style picks the content: style 1 carries a list page url, and
 * style 2 carries an array of notices. A reply without data or without display_style clears the
 * local cache and yields null, so callers treat null as no bulletin.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.entities.BulletinDataEntity;
import com.pelrano.ciq.entities.BulletinEntity;
import com.pelrano.ciq.helper.BulletinHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinApi {

    /**
     * 从网络请求公告数据
     */
    public static RequestHandle getBulletinFromNet(Context context, final IHttpRequestCallback callback) {
        return MBAsyncHttpClient.getInstance().get(context, MBApiInterface.Company.getBulletinUrl(), null, callback);
    }
    
    public static BulletinDataEntity handlerBulletinData(Context context, HttpResult result) {
        BulletinDataEntity bulletinDataEntity = null;
        
        if (result.Data == null) {
            BulletinHelper.clearLocal(context);
        } else {
            int display_style= -1;
            try {
                // A missing key keeps the value -1, which is handled the same way as a reply with
                // no data.
                display_style = result.Data.getInt("display_style");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (display_style == -1) {
                BulletinHelper.clearLocal(context);
            } else {
                bulletinDataEntity = new BulletinDataEntity();
                bulletinDataEntity.setDisplayStyle(display_style);
                
                // Styles other than 1 and 2 keep only the style value, but they are still saved
                // below.
                if (bulletinDataEntity.getDisplayStyle() == 1) {
                    bulletinDataEntity.setListUrl(JSONUtils.getString(result.Data, "listUrl"));
                } else if (bulletinDataEntity.getDisplayStyle() == 2) {
                    try {
                        JSONArray bulletinDataArray = result.Data.getJSONArray("notice");
                        ArrayList<BulletinEntity> bulletinList = new ArrayList<BulletinEntity>();
                        if (bulletinDataArray.length() > 0) {
                            for (int i = 0; i < bulletinDataArray.length(); i++) {
                                JSONObject bulletinObj = (JSONObject) bulletinDataArray.getJSONObject(i);
                                BulletinEntity bulletinEntity = new BulletinEntity();
                                bulletinEntity.setId(JSONUtils.getInt(bulletinObj, "id"));
                                // Only the value 1 allows closing; any other value gives false.
                                bulletinEntity.setAllowClose(JSONUtils.getInt(bulletinObj, "is_allow_close") == 1);
                                bulletinEntity.setUrl(JSONUtils.getString(bulletinObj, "url"));
                                
                                bulletinList.add(bulletinEntity);
                            }
                        }
                        
                        // If reading the notice array throws, this call is skipped, so the saved
                        // entity has style 2 but no bulletin list.
                        bulletinDataEntity.setBulletinEntities(bulletinList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                // Example: display_style 2 with notice [{id:5, is_allow_close:1, url:u}] is saved
                // and returned as one closable bulletin with id 5.
                BulletinHelper.saveToLocal(context, bulletinDataEntity);
            }
        }
        
        return bulletinDataEntity;
    }
}
