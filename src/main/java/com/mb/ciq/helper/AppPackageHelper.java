/*
 * Fetches the server's list of app packages, parses each entry into a package name, version and
 * URL, and compares them with rows in the local package table to pick the ones that need
 * downloading. The usual order is getNetPackageList, then handlerPackageResult on the response,
 * then checkPackageUpdate with that list. syncAssetHtmlToLocal unpacks the zips bundled under the
 * htmlzip asset folder into their package directories. It then writes the versions listed in
 * htmlzip/packageInfo.json to the same table, so a later update check starts from the bundled
 * versions.
 */
package com.mb.ciq.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.loopj.android.http.RequestHandle;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.common.AppPackageDaoHelper;
import com.mb.ciq.db.entities.common.AppPackageEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.LogUtil;
import com.mb.ciq.utils.UpZipUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPackageHelper {

	public static RequestHandle getNetPackageList(Context context, IHttpRequestCallback requestCallback) {
		// Sends a GET with no parameters. The response goes to requestCallback, and the returned
		// RequestHandle refers to that request.
		return MBAsyncHttpClient.getInstance().get(context, WebApi.System.getCheckPackageList(), null, requestCallback);
	}

	public static ArrayList<AppPackageEntity> handlerPackageResult(HttpResult httpResult) {
		ArrayList<AppPackageEntity> packageEntities = null;
		JSONArray ja = httpResult.DataList;

		// parseAppPackage accepts a null array, so a response without DataList yields an empty
		// list, not null.
		packageEntities = parseAppPackage(ja);

		return packageEntities;
	}

	private static ArrayList<AppPackageEntity> parseAppPackage(JSONArray ja) {
		ArrayList<AppPackageEntity> packageEntities = new ArrayList<AppPackageEntity>();
		// Entries keep the server's order. An entry whose ja.get(i) throws JSONException is logged
		// and skipped while the rest are still parsed.
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				try {
					AppPackageEntity packageEntity = new AppPackageEntity();
					JSONObject jo = (JSONObject) ja.get(i);

					packageEntity.setPackageName(JSONUtils.getString(jo, "package"));
					packageEntity.setVersion(JSONUtils.getInt(jo, "version"));
					packageEntity.setUrl(JSONUtils.getString(jo, "url"));
					packageEntities.add(packageEntity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return packageEntities;
	}

	/**
	 * 检查本地包的版本，对比返回需要更新的包
	 * 
	 * @param daoHelper
	 * @param netPackageEntities
	 * @return
	 */
	public static ArrayList<AppPackageEntity> checkPackageUpdate(AppPackageDaoHelper daoHelper, ArrayList<AppPackageEntity> netPackageEntities) {
		// The lookup uses the package name as the row id. A package with no local row is always
		// included. An existing row is included only when its version is lower: local 3 against
		// server 4 is included, while 4 against 4 or 5 against 4 is not.
		ArrayList<AppPackageEntity> needUpdatePackageEntities = new ArrayList<AppPackageEntity>();
		for (AppPackageEntity netEntity : netPackageEntities) {
			AppPackageEntity localEntity = daoHelper.getDataById(netEntity.getPackageName());
			if (localEntity == null) {
				needUpdatePackageEntities.add(netEntity);
			} else {
				if (localEntity.getPackageName().equals(netEntity.getPackageName())) {
					if (localEntity.getVersion() < netEntity.getVersion()) {
						needUpdatePackageEntities.add(netEntity);
					}
				}
			}
		}

		return needUpdatePackageEntities;
	}

	/**
	 * 从AndroidAsset里面，同步的HTML页面到本地文件
	 * 
	 * @param context
	 */
	public static void syncAssetHtmlToLocal(Context context) {
		AssetManager assetManager = context.getAssets();

		try {
			// An IOException from list or open below ends the whole method, so packageInfo.json
			// entries are then not recorded either.
			String[] zipFileNames = assetManager.list("htmlzip");
			ArrayList<String> upZipFailedFileNames = new ArrayList<String>();
			if (zipFileNames != null && zipFileNames.length > 0) {
				for (String zipFileName : zipFileNames) {

					// For an entry named "a.zip", the zip is unpacked into the package directory
					// for "a", which is the same path getPackagePath gives for module "a".
					if (zipFileName.contains(".zip")) {
						InputStream inputStream = assetManager.open("htmlzip" + File.separator + zipFileName);
						String targetPath = AppPackageUrlHelper.getPackagePath(context, zipFileName.replace(".zip", ""));
						
						try {
							UpZipUtils.unzip(inputStream, targetPath);
							LogUtil.d("解压asset zip到本地成功！！ NAME ::" + zipFileName);
						} catch (Exception e) {
							e.printStackTrace();
							// stored without ".zip" so it matches the package name checked below
							upZipFailedFileNames.add(zipFileName.replace(".zip", ""));
							LogUtil.d("解压asset zip到本地失败！！ NAME ::" + zipFileName);
						}
					}
				}

				// This only runs when the htmlzip folder has at least one entry. Packages whose
				// unzip failed get no row, so checkPackageUpdate will later find no local row for
				// them and list them for download.
				AppPackageDaoHelper appPackageDaoHelper = new AppPackageDaoHelper(context);

				ArrayList<AppPackageEntity> assetPackageEntities = getAssetAppPackageEntities(context);
				for (AppPackageEntity appPackageEntity : assetPackageEntities) {
					if (!upZipFailedFileNames.contains(appPackageEntity.getPackageName())) {
						appPackageDaoHelper.addData(appPackageEntity);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads htmlzip/packageInfo.json, which must be an object whose "data" array has the same
	 * entry shape as the server list. An I/O or JSON failure returns an empty list, and then
	 * nothing is recorded.
	 */
	private static ArrayList<AppPackageEntity> getAssetAppPackageEntities(Context context) {
		ArrayList<AppPackageEntity> assetPackageEntities = new ArrayList<AppPackageEntity>();

		AssetManager assetManager = context.getAssets();
		InputStream is;
		try {
			is = assetManager.open("htmlzip" + File.separator + "packageInfo.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String bufferString = new String(buffer);
			try {
				JSONObject jo = new JSONObject(bufferString);
				JSONArray ja = jo.getJSONArray("data");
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
