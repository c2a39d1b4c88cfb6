/*
 * Gets bulletin data from the server, turns it into a BulletinDataEntity, and caches it as Gson
 * JSON in the current user's config. getBulletinFromLocal rebuilds the entity from that cache. It
 * also sets each bulletin's no-popup flag from a separate per-id user setting. A response without
 * data or without a readable display_style clears the cache instead.
 */
package com.mb.ciq.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.entities.BulletinDataEntity;
import com.mb.ciq.entities.BulletinEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinHelper {
	/**
	 * 从网络获取最新的公告信息
	 * 
	 * @param context
	 */
	public static RequestHandle getBulletinFromNet(Context context, IHttpRequestCallback requestCallback) {
		return MBAsyncHttpClient.getInstance().get(context, WebApi.Company.getBulletinUrl(), null, requestCallback);
	}

	/**
	 * 处理从网络获取的公告信息
	 * 
	 * @param context
	 * @param httpResult
	 */
	public static BulletinDataEntity handlerBulletinData(Context context, HttpResult httpResult) {
		// Returns null whenever the cache is cleared; otherwise returns the entity that was just
		// saved.
		BulletinDataEntity bulletinDataEntity = null;

		if (httpResult.Data == null) {
			clearLocal(context);
		} else {
			// JSONObject.getInt throws when display_style is missing or not numeric, leaving -1. A
			// server value of -1 is therefore handled the same as a missing one.
			int style = -1;
			try {
				style = httpResult.Data.getInt("display_style");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (style == -1) {
				clearLocal(context);
			} else {
				bulletinDataEntity = new BulletinDataEntity();
				bulletinDataEntity.setDisplayStyle(style);
				// Style 1 fills only listUrl and style 2 fills only the notice list. Any other
				// style is still saved, with the style set and nothing else filled.
				if (bulletinDataEntity.getDisplayStyle() == 1) {
					bulletinDataEntity.setListUrl(JSONUtils.getString(httpResult.Data, "listUrl"));
				} else if (bulletinDataEntity.getDisplayStyle() == 2) {
					try {
						// A JSONException at any point here leaves the bulletin list unset for the
						// whole entity, but the entity is still saved with style 2.
						JSONArray bulletinJA = httpResult.Data.getJSONArray("notice");
						JSONObject bulletinJo;
						ArrayList<BulletinEntity> bulletinEntities = new ArrayList<BulletinEntity>();
						if (bulletinJA.length() > 0) {
							for (int i = 0; i < bulletinJA.length(); i++) {
								bulletinJo = bulletinJA.getJSONObject(i);
								BulletinEntity bulletinEntity = new BulletinEntity();
								bulletinEntity.setId(JSONUtils.getInt(bulletinJo, "id"));
								// An is_allow_close value of 1 maps to true; any other value maps
								// to false.
								bulletinEntity.setAllowClose(JSONUtils.getInt(bulletinJo, "is_allow_close") == 1 ? true : false);
								bulletinEntity.setUrl(JSONUtils.getString(bulletinJo, "url"));
								bulletinEntities.add(bulletinEntity);
							}
						}

						bulletinDataEntity.setBulletinEntities(bulletinEntities);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				saveToLocal(context, bulletinDataEntity);
			}
		}

		return bulletinDataEntity;
	}

	/**
	 * 清楚本地存储的数据
	 * 
	 * @param context
	 */
	private static void clearLocal(Context context) {
		// Stores an empty body, which getBulletinFromLocal treats as nothing cached and answers
		// with null.
		UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		userConfigUtil.setBulletinData("");
	}

	/**
	 * 保存对象到本地
	 * 
	 * @param context
	 * @param bulletinDataEntity
	 */
	public static void saveToLocal(Context context, BulletinDataEntity bulletinDataEntity) {
		// Gson writes every field of the entity. getBulletinFromLocal reads it back with the same
		// class.
		Gson gson = new Gson();
		String body = gson.toJson(bulletinDataEntity);

		UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		userConfigUtil.setBulletinData(body);
	}

	/**
	 * 从本地中获取公告信息
	 * 
	 * @param context
	 * @return
	 */
	public static BulletinDataEntity getBulletinFromLocal(Context context) {
		BulletinDataEntity bulletinDataEntity = null;
		UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		String body = userConfigUtil.getBulletinData();
		if (!TextUtils.isEmpty(body)) {
			Gson gson = new Gson();
			bulletinDataEntity = gson.fromJson(body, BulletinDataEntity.class);
			ArrayList<BulletinEntity> bulletinEntities = bulletinDataEntity.getBulletinEntities();
			// The no-popup flags are set again from the user config on every read. A bulletin with
			// id 12, for example, uses the key bulletin_no_popup12.
			if (bulletinEntities != null && bulletinEntities.size() > 0) {
				for (BulletinEntity bulletinEntity : bulletinEntities) {
					//用户是否不在该提醒
					boolean noPopup = userConfigUtil.getBoolean("bulletin_no_popup" + bulletinEntity.getId());
					bulletinEntity.setNoPopup(noPopup);
				}
			}

		}

		return bulletinDataEntity;
	}

}
