/*
 * Downloads the menu configuration and replaces the stored menu with it. handlerMenuData flattens
 * each group's items into MenuEntity rows tagged with that group's position. It then deletes all
 * old rows, inserts the new ones in one transaction and saves the menu version.
 * getMenuListWithPosition reads the rows back for one position. A missing "menus" array leaves
 * both the stored rows and the version untouched.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.mb.ciq.db.daohelper.user.MenuEntityDaoHelper;
import com.mb.ciq.db.entities.user.MenuEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuHelper
{
	/**
	 * The request handle is not returned, so callers cannot cancel this request.
	 */
	public static void getMenuData(Context context, IHttpRequestCallback requestCallback)
	{
		RequestParams requestParams = new RequestParams();
		MBAsyncHttpClient.getInstance().get(context, WebApi.System.getMenuData(), requestParams, requestCallback);
	}

	public static void handlerMenuData(Context context, HttpResult httpResult)
	{
		// The version is read before the array check but saved only when "menus" is present.
		int menuVersion = JSONUtils.getInt(httpResult.Data, "version");
		JSONArray menuJA = JSONUtils.getJSONArray(httpResult.Data, "menus");
		if (menuJA != null)
		{
			MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(context);
			// Old rows are deleted before parsing, so if every item fails to parse, the menu table
			// ends up empty.
			menuEntityDaoHelper.deleteAll();
			ArrayList<MenuEntity> entities = new ArrayList<MenuEntity>();
			for (int i = 0; i < menuJA.length(); i++)
			{
				// The outer try skips a bad group, and the inner try skips a bad item within a
				// group.
				try
				{
					JSONObject menuJo = menuJA.getJSONObject(i);
					int position = JSONUtils.getInt(menuJo, "position");
					JSONArray menuItemJA = JSONUtils.getJSONArray(menuJo, "items");

					if (menuItemJA != null)
					{
						for (int j = 0; j < menuItemJA.length(); j++)
						{
							try
							{
								JSONObject menuItemJo = menuItemJA.getJSONObject(j);
								MenuEntity menuEntity = new MenuEntity();
								menuEntity.setMenuId(JSONUtils.getInt(menuItemJo, "id"));
								menuEntity.setType(JSONUtils.getInt(menuItemJo, "type"));
								menuEntity.setName(JSONUtils.getString(menuItemJo, "name"));
								// Keys are stored upper-cased; for example, "home" becomes "HOME".
								menuEntity.setKey(JSONUtils.getString(menuItemJo, "key").toUpperCase());
								menuEntity.setThumb(JSONUtils.getString(menuItemJo, "thumb"));
								menuEntity.setHighLightThumb(JSONUtils.getString(menuItemJo, "highlightThumb"));
								menuEntity.setUrl(JSONUtils.getString(menuItemJo, "url"));
								menuEntity.setSortId(JSONUtils.getInt(menuItemJo, "sortId"));
								menuEntity.setPosition(position);
								// The red-point count is reset to 0 for every item on each sync.
								menuEntity.setRedPointNum(0);
								entities.add(menuEntity);
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// In greenDAO, passing true writes the generated primary keys back into the entities
			// after the transactional insert.
			menuEntityDaoHelper.getMenuEntityDao().insertInTx(entities, true);
			CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(context);
			companyParametersDaoHelper.setMenuVersion(menuVersion);
		}
	}

	public static List<MenuEntity> getMenuListWithPosition(Context context, int position)
	{
		MenuEntityDaoHelper menuEntityDaoHelper = new MenuEntityDaoHelper(context);
		List<MenuEntity> list = menuEntityDaoHelper.getDataWithPosition(position);
		return list;
	}
}
