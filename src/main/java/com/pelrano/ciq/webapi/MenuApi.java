/*
 * Replaces the whole local menu table with the server's current menu set and records the menu
 * version that came with it. handlerMenuData deletes every stored menu first, flattens each
 * position group's items into one list, inserts that list in one batch, and then saves the
 * version. getMenuListWithPosition later reads the stored rows for one position.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.MenuEntity;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单操作类
 */
public class MenuApi {

    /**
     * 获取菜单数据
     *
     * @param context
     * @param requestCallback
     */
    public static void getMenuData(Context context, IHttpRequestCallback requestCallback) {
        RequestParams requestParams = new RequestParams();
        // No parameters are sent, so the server always returns the full menu rather than changes.
        MBAsyncHttpClient.getInstance().get(context, MBApiInterface.System.getMenuData(), requestParams, requestCallback);
    }

    /**
     * 解析菜单数据
     *
     * @param context
     * @param httpResult
     */
    public static void handlerMenuData(Context context, HttpResult httpResult) {
        // The version is read up front but is saved only when a "menus" array is present.
        int menuVersion = JSONUtils.getInt(httpResult.Data, "version");
        JSONArray menuJA = JSONUtils.getJSONArray(httpResult.Data, "menus");
        if (menuJA != null) {
            MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(context);
            // The old rows are cleared before parsing. If every item fails, the table is left
            // empty while the new version is still stored.
            menuEntityDaoHelper.deleteAll();
            ArrayList<MenuEntity> dataList = new ArrayList<>();
            for (int i = 0; i < menuJA.length(); i++) {
                try {
                    JSONObject menuJo = menuJA.getJSONObject(i);
                    // Every item inherits its group's "position", so one group's items are all
                    // filed under the same position.
                    int menuPosition = JSONUtils.getInt(menuJo, "position");
                    JSONArray menuItemJA = JSONUtils.getJSONArray(menuJo, "items");
                    if (menuItemJA != null) {
                        for (int j = 0; j < menuItemJA.length(); j++) {
                            try {
                                JSONObject menuItemJo = menuItemJA.getJSONObject(j);
                                MenuEntity menuEntity = new MenuEntity();
                                menuEntity.setMenuId(JSONUtils.getInt(menuItemJo, "id"));
                                menuEntity.setType(JSONUtils.getInt(menuItemJo, "type"));
                                menuEntity.setName(JSONUtils.getString(menuItemJo, "name"));
                                // Keys are upper-cased, so "home" is stored as "HOME".
                                menuEntity.setKey(JSONUtils.getString(menuItemJo, "key").toUpperCase());
                                menuEntity.setThumb(JSONUtils.getString(menuItemJo, "thumb"));
                                menuEntity.setHighLightThumb(JSONUtils.getString(menuItemJo, "highlightThumb"));
                                menuEntity.setUrl(JSONUtils.getString(menuItemJo, "url"));
                                menuEntity.setSortId(JSONUtils.getInt(menuItemJo, "sortId"));
                                menuEntity.setPosition(menuPosition);
                                // The badge count starts at 0 for every freshly loaded item.
                                menuEntity.setRedPointNum(0);
                                dataList.add(menuEntity);
                            } catch (JSONException e) {
                                // A bad item is skipped alone, and a bad group skips only its own
                                // items at the outer catch.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // All parsed items are inserted together in a single transaction after the loops.
            menuEntityDaoHelper.getMenuEntityDao().insertInTx(dataList, true);

            CompanyParametersDaoHelper daoHelper = new CompanyParametersDaoHelper(context);
            // The menu version is recorded after the insert.
            daoHelper.setMenuVersion(menuVersion);
        }
    }

    /**
     * 根据位置获取对应的菜单
     * @param context
     * @param position
     * @return
     */
    public static List<MenuEntity> getMenuListWithPosition(Context context, int position) {
        MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(context);
        // Only rows whose position matches the argument are returned.
        return menuEntityDaoHelper.getDataWithPosition(position);
    }

}
