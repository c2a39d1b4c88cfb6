/*
 * Gets the list of packages from two sources, the server and the asset file
 * htmlzip/packageInfo.json, and parses both with parseAppPackage into entities holding package
 * name, version and url. The network call only starts the request; the caller then passes the
 * returned HttpResult to handlerPackageResult.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.db.entities.common.AppPackageEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPackageApi {
    
    public static RequestHandle getNetPackageList(Context context, final IHttpRequestCallback requestCallback) {
        return MBAsyncHttpClient.getInstance().get(context, MBApiInterface.System.getCheckPackageList(), null, requestCallback);
    }
    
    public static ArrayList<AppPackageEntity> handlerPackageResult(HttpResult result) {
        // Reads the list from DataList, so the server reply must carry its packages as an array
        // there.
        JSONArray ja = result.DataList;
        return parseAppPackage(ja);
    }
    
    /**
     * Never returns null. A null array gives an empty list, and an element that raises
     * JSONException is skipped, so a three-element array with one bad entry yields two entities.
     */
    public static ArrayList<AppPackageEntity> parseAppPackage(JSONArray ja) {
        ArrayList<AppPackageEntity> packageEntities = new ArrayList<AppPackageEntity>();
        
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                try {
                    AppPackageEntity entity = new AppPackageEntity();
                    JSONObject jo = (JSONObject) ja.get(i);
                    entity.setPackageName(JSONUtils.getString(jo, "package"));
                    entity.setVersion(JSONUtils.getInt(jo, "version"));
                    entity.setUrl(JSONUtils.getString(jo, "url"));
                    packageEntities.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return packageEntities;
    }
    
    public static ArrayList<AppPackageEntity> getAssetAppPackageEntities(Context context) {
        ArrayList<AppPackageEntity> assetPackageEntities = new ArrayList<AppPackageEntity>();
        AssetManager am = context.getAssets();
        try {
            // The size reported by available() is taken as the whole file length, and the file is
            // read in one call.
            InputStream is = am.open("htmlzip" + File.separator + "packageInfo.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            // The bytes are decoded with the platform default charset.
            String packageInfoJsonStr = new String(buffer);
            try {
                JSONObject jsonObject = new JSONObject(packageInfoJsonStr);
                JSONArray ja = jsonObject.getJSONArray("data");
                // On any IO or JSON failure the method keeps the empty list created at the start,
                // so callers never get null.
                assetPackageEntities = parseAppPackage(ja);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return assetPackageEntities;
    }
}
