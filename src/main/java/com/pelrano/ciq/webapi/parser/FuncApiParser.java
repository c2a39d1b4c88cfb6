/*
 * Parses the function page, made of banners and categories of menus, from a server JSON object. It
 * keeps two cache layers: the raw response in a file under the data cache path, and the parsed
 * bean behind a static SoftReference. getCachedFuncPageBean checks the soft reference first, then
 * rereads and reparses the file. Parsing a page clears the soft reference and rewrites the file,
 * so each fresh server response replaces both caches.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.FuncBannerBean;
import com.pelrano.ciq.bean.FuncBean;
import com.pelrano.ciq.bean.FuncCategoryBean;
import com.pelrano.ciq.bean.FuncPageBean;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.file.FileTool;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能相关的Http响应信息解析类
 */

public class FuncApiParser {

    public static final String FUNC_PAGE_JSON_FILE_NAME = "func_page.json";

	/**
	 * Shared across callers, and the garbage collector may clear it under memory pressure, so
	 * get() can return null at any time.
	 */
	public static SoftReference<FuncPageBean> funcPageBeanSR = null;

	/**
	 * 解析服务端返回的功能页的内容
	 */
	public static FuncPageBean parserFuncPageData(Context context, JSONObject response) {
		FuncPageBean funcPage = null;
		// Cleared first so a stale in-memory page is not served after new data arrives.
		funcPageBeanSR = null;
		if (response != null) {
			funcPage = new FuncPageBean();
			JSONArray bannersJsonArr = JSONUtils.getJSONArray(response, "banners");
			JSONArray categoriesJsonArr = JSONUtils.getJSONArray(response, "categories");
			// Banners and categories are set only when their arrays exist; otherwise those fields
			// are left unset.
			if(bannersJsonArr != null) {
				ArrayList<FuncBannerBean> bannerList = parserFuncBanner(bannersJsonArr);
				funcPage.setBanners(bannerList);
			}
			if(categoriesJsonArr != null) {
				ArrayList<FuncCategoryBean> categoriesList = parserFuncCategory(context, categoriesJsonArr);
				funcPage.setCategories(categoriesList);
			}

			// The response is written out after parsing; a null response writes nothing and
			// returns null.
			cacheFuncPageData(context, response);
		}
		return funcPage;
	}

	/**
	 * 缓存服务器返回的功能Page数据
	 */
	public static void cacheFuncPageData(Context context, JSONObject response) {
		try {
			String path = AppFileHelper.getDataCachePath(context);
			FileTool.writeToSd(response.toString(), path, FUNC_PAGE_JSON_FILE_NAME, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static FuncPageBean getCachedFuncPageBean(Context context) {
		FuncPageBean funcPageBean = null;
		if (funcPageBeanSR != null) {
			funcPageBean = funcPageBeanSR.get();
		}
		if (funcPageBean != null) {
			return funcPageBean;
		}
		String funcPageJSONStr = getCachedFuncPageJSON(context);
		if (funcPageJSONStr != null) {
			try {
				JSONObject funcPageObj = new JSONObject(funcPageJSONStr);
				// Reparsing also rewrites the same JSON to the file and clears the soft reference.
				// That is why the new reference is assigned only after this call; assigning it
				// before would get it wiped.
				funcPageBean = parserFuncPageData(context, funcPageObj);
				funcPageBeanSR = new SoftReference<FuncPageBean>(funcPageBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return funcPageBean;
	}

	/**
	 * Returns the file text, or null when nothing is read or reading fails.
	 */
	public static String getCachedFuncPageJSON(Context context) {
		try {
			String path = AppFileHelper.getDataCachePath(context);
			byte out[] = FileTool.readFromSD(path, FUNC_PAGE_JSON_FILE_NAME);
			if (out != null) {
				return new String(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ArrayList<FuncCategoryBean> parserFuncCategory(Context context, JSONArray categoriesArray) {
		ArrayList<FuncCategoryBean> categoryBeanList = new ArrayList<>();
		for (int i = 0; i < categoriesArray.length(); i++) {
			try {
				JSONObject categoryBeanJson = categoriesArray.getJSONObject(i);
				FuncCategoryBean categoryBean = new FuncCategoryBean();
				categoryBean.setCategoryName(JSONUtils.getString(categoryBeanJson, "categoryName"));
				JSONArray menusJsonArr = JSONUtils.getJSONArray(categoryBeanJson, "menus");
				if (menusJsonArr != null) {
					ArrayList<FuncBean> menusList = parserFuncMenu(context, menusJsonArr);
					categoryBean.setMenus(menusList);
				}
				// A category without a menus array is still added, with menus unset.
				categoryBeanList.add(categoryBean);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categoryBeanList;
	}

	public static ArrayList<FuncBean> parserFuncMenu(Context context, JSONArray menusArray) {
		ArrayList<FuncBean> funcBeanList = new ArrayList<>();
		for (int i = 0; i < menusArray.length(); i++) {
			try {
				FuncBean funcBean= parserSingleFuncMenu(context, menusArray.getJSONObject(i));
				funcBeanList.add(funcBean);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return funcBeanList;
	}

	public static FuncBean parserSingleFuncMenu(Context context, JSONObject menusJson) {
		FuncBean funcBean = new FuncBean();
		funcBean.setImgName(JSONUtils.getString(menusJson, "imgName"));
		funcBean.setKey(JSONUtils.getString(menusJson, "key"));
		funcBean.setName(JSONUtils.getString(menusJson, "name"));
		funcBean.setType(JSONUtils.getInt(menusJson, "type"));
		funcBean.setUrl(JSONUtils.getString(menusJson, "url"));
		// imgUrl comes from SkinHelper using imgName, so imgName must be set above first.
		funcBean.setImgUrl(SkinHelper.getImgUrl(context, funcBean.getImgName()));
		return funcBean;
	}

	public static ArrayList<FuncBannerBean> parserFuncBanner(JSONArray bannersArray) {
		ArrayList<FuncBannerBean> bannerList = new ArrayList<>();
		for (int i = 0; i < bannersArray.length(); i++) {
			try {
				JSONObject bannerJson = bannersArray.getJSONObject(i);
				FuncBannerBean banner = new FuncBannerBean();
				banner.setImgUrl(JSONUtils.getString(bannerJson, "imgUrl"));
				banner.setKey(JSONUtils.getString(bannerJson, "key"));
				banner.setName(JSONUtils.getString(bannerJson, "name"));
				banner.setType(JSONUtils.getInt(bannerJson, "type"));
				banner.setUrl(JSONUtils.getString(bannerJson, "url"));
				// params is kept as a JSON object rather than parsed further.
				banner.setParams(JSONUtils.getJsonObject(bannerJson, "params"));
				bannerList.add(banner);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bannerList;
	}

}
