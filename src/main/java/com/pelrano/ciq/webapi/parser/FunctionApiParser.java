/*
 * Parses the function-page JSON (a skin object plus a list of modules, each with an optional
 * title, an optional extend block and items) into FunctionPageBean objects, and keeps that JSON in
 * a data-cache file so the page can be rebuilt later. parserFunctionPageData is the entry point
 * for fresh data: it resets the in-memory soft reference, fills the bean through
 * parserFunctionSkin, parserFunctionModules and parserFunctionItems, then writes the raw JSON to
 * disk. getCachedFunctionPageBean reads back first from the soft reference, then from the file,
 * which it re-parses. State shared between calls lives in the static functionPageBeanSR and in the
 * cache file.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.function.FunctionItemBean;
import com.pelrano.ciq.bean.function.FunctionModuleBean;
import com.pelrano.ciq.bean.function.FunctionModuleExtendBean;
import com.pelrano.ciq.bean.function.FunctionModuleTitleBean;
import com.pelrano.ciq.bean.function.FunctionPageBean;
import com.pelrano.ciq.bean.function.FunctionSkinBean;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.file.FileTool;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionApiParser {
    /**
     * Values of an item's type field; parserFunctionItems passes FUNCTION_NATIVE as the fallback
     * to JSONUtils.getInt.
     */
    public static final int FUNCTION_NATIVE = 1;
    public static final int FUNCTION_WEBVIEW = 2;

    public static final String FUNCTION_PAGE_JSON_FILE_NAME = "function_page.json";

    /**
     * In-memory copy of the last page bean rebuilt from the cache file. The garbage collector may
     * clear it under memory pressure, so readers must handle a null get(). It is set only by
     * getCachedFunctionPageBean and reset by parserFunctionPageData.
     */
    public static SoftReference<FunctionPageBean> functionPageBeanSR;

    public static FunctionPageBean parserFunctionPageData(Context context, JSONObject jo) {
        // Drops the memory copy first, so a later getCachedFunctionPageBean reloads from the file
        // this call is about to write. The reset happens even when jo is null.
        functionPageBeanSR = null;
        if (jo == null)
            return null;

        FunctionPageBean functionPageBean = new FunctionPageBean();
        JSONObject functionSkinJo = JSONUtils.getJsonObject(jo, "skin");
        JSONArray functionModulesJa = JSONUtils.getJSONArray(jo, "list");

        if (functionSkinJo != null) {
            functionPageBean.skin = parserFunctionSkin(functionSkinJo);
        }
        if (functionModulesJa != null) {
            functionPageBean.list = parserFunctionModules(functionModulesJa);
        }

        // The whole input object is written, not the parsed bean, so the cache keeps any keys this
        // parser ignores.
        cacheFunctionPageData(context, jo);
        return functionPageBean;
    }

    public static void cacheFunctionPageData(final Context context, final JSONObject data) {
        try {
            // Write failures are printed and swallowed, so a caller cannot tell whether the cache
            // file was updated.
            FileTool.writeToSd(data.toString(), AppFileHelper.getDataCachePath(context), FUNCTION_PAGE_JSON_FILE_NAME, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FunctionPageBean getCachedFunctionPageBean(Context context) {
        // Returns the memory copy if it is still alive, else rebuilds from the cache file. Returns
        // null when neither exists, when the file holds only "{}", or when its JSON cannot be
        // parsed.
        FunctionPageBean tempBean = functionPageBeanSR != null ? functionPageBeanSR.get() : null;

        if (tempBean != null)
            return tempBean;

        String functionPageJson = getCachedFunctionPageJSON(context);

        if (functionPageJson != null && !functionPageJson.equals("{}")) {
            try {
                // parserFunctionPageData clears functionPageBeanSR and rewrites the same JSON to
                // the file, so the soft reference must be set after this call, not before.
                tempBean = parserFunctionPageData(context, new JSONObject(functionPageJson));
                functionPageBeanSR = new SoftReference<FunctionPageBean>(tempBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tempBean;
    }

    public static String getCachedFunctionPageJSON(Context context) {
        try {
            // Decodes the file with the platform default charset. Returns null on a missing file
            // or any read error.
            byte[] byteData = FileTool.readFromSD(AppFileHelper.getDataCachePath(context), FUNCTION_PAGE_JSON_FILE_NAME);
            if (byteData != null)
                return new String(byteData);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static FunctionSkinBean parserFunctionSkin(JSONObject jo) {
        final String BG_COLOR = "bgColor";

        // Only bgColor is read from the skin object.
        FunctionSkinBean skinBean = new FunctionSkinBean();
        skinBean.bgColor = JSONUtils.getString(jo, BG_COLOR);
        return skinBean;
    }

    public static ArrayList<FunctionModuleBean> parserFunctionModules(JSONArray ja) {
        final String MODULE = "module";
        final String TITLE = "title";
        final String COLUMN_COUNT = "columnCount";
        final String BG_COLOR = "bgColor";
        final String TEXT_COLOR = "textColor";
        final String ITEMS = "items";

        final String TITLE_TITLE = "title";
        final String TITLE_IMAGE_PATH = "imagePath";
        final String TITLE_TEXT_COLOR = "textColor";
        final String TITLE_STYLE = "style";
        final String TITLE_SHOW_MORE = "showMore";
        final String TITLE_MORE_TEXT = "moreText";
        final String TITLE_LINK_KEY = "linkKey";
        final String TITLE_LINK_TYPE = "linkType";
        final String TITLE_LINK_URL = "linkUrl";


        // Builds one FunctionModuleBean per array element, in array order. An element that is not
        // a JSON object throws JSONException and is skipped, so the result can be shorter than ja.
        ArrayList<FunctionModuleBean> moduleBeans = new ArrayList<FunctionModuleBean>();
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONObject jo = ja.getJSONObject(i);

                FunctionModuleBean tempModuleBean = new FunctionModuleBean();
                tempModuleBean.module = JSONUtils.getString(jo, MODULE);
                FunctionModuleTitleBean moduleTitleBean = new FunctionModuleTitleBean();
                JSONObject titleJo = JSONUtils.getJsonObject(jo, TITLE);
                // A missing or empty title object leaves titleBean unassigned here, so callers
                // must allow for it being absent. The extend block below follows the same rule.
                // The title keys are read from this nested object, not from the module, so title
                // and textColor here are not the module-level keys of the same name.
                if (titleJo != null && titleJo.length() > 0) {
                    moduleTitleBean.title = JSONUtils.getString(titleJo, TITLE_TITLE);
                    moduleTitleBean.imagePath = JSONUtils.getString(titleJo, TITLE_IMAGE_PATH);
                    moduleTitleBean.textColor = JSONUtils.getString(titleJo, TITLE_TEXT_COLOR);
                    // Defaults when a key is absent: style 0, showMore 0, linkType 1.
                    moduleTitleBean.style = JSONUtils.getInt(titleJo, TITLE_STYLE, 0);
                    moduleTitleBean.showMore = JSONUtils.getInt(titleJo, TITLE_SHOW_MORE, 0);
                    moduleTitleBean.moreText = JSONUtils.getString(titleJo, TITLE_MORE_TEXT);
                    moduleTitleBean.linkKey = JSONUtils.getString(titleJo, TITLE_LINK_KEY);
                    moduleTitleBean.linkType = JSONUtils.getInt(titleJo, TITLE_LINK_TYPE, 1);
                    moduleTitleBean.linkUrl = JSONUtils.getString(titleJo, TITLE_LINK_URL);
                    tempModuleBean.titleBean = moduleTitleBean;
                }
                FunctionModuleExtendBean moduleExtendBean = new FunctionModuleExtendBean();
                JSONObject extendJo = JSONUtils.getJsonObject(jo, "extend");
                if (extendJo != null && extendJo.length() > 0) {
                    moduleExtendBean.style = JSONUtils.getInt(extendJo, "style", 0);
                    moduleExtendBean.ratio = JSONUtils.getString(extendJo, "ratio");
                    moduleExtendBean.showTitle = JSONUtils.getInt(extendJo, "showTitle", 0);

                    tempModuleBean.extendBean = moduleExtendBean;
                }
                // Column count defaults to 4 when the module gives none.
                tempModuleBean.columnCount = JSONUtils.getInt(jo, COLUMN_COUNT, 4);
                tempModuleBean.bgColor = JSONUtils.getString(jo, BG_COLOR);
                tempModuleBean.textColor = JSONUtils.getString(jo, TEXT_COLOR);


                JSONArray itemsJa = JSONUtils.getJSONArray(jo, ITEMS);
                if (itemsJa != null) {
                    tempModuleBean.items = parserFunctionItems(itemsJa);
                }
                moduleBeans.add(tempModuleBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return moduleBeans;
    }

    public static ArrayList<FunctionItemBean> parserFunctionItems(JSONArray ja) {
        final String KEY = "key";
        final String TYPE = "type";
        final String IMAGE_PATH = "imagePath";
        final String URL = "url";
        final String NAME = "name";
        final String TIME = "time";
        final String REMARK = "remark";
        final String PARAMS = "params";

        // Builds one FunctionItemBean per element, in order, and skips any element that is not an
        // object. params is kept as a raw JSONObject for the caller to read.
        ArrayList<FunctionItemBean> itemBeans = new ArrayList<FunctionItemBean>();
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONObject jo = ja.getJSONObject(i);

                FunctionItemBean tempItemBean = new FunctionItemBean();
                tempItemBean.key = JSONUtils.getString(jo, KEY);
                // Items with no type are treated as FUNCTION_NATIVE (1); FUNCTION_WEBVIEW is 2.
                tempItemBean.type = JSONUtils.getInt(jo, TYPE, FUNCTION_NATIVE);
                tempItemBean.imagePath = JSONUtils.getString(jo, IMAGE_PATH);
                tempItemBean.url = JSONUtils.getString(jo, URL);
                tempItemBean.name = JSONUtils.getString(jo, NAME);
                tempItemBean.time = JSONUtils.getString(jo, TIME);
                tempItemBean.remark = JSONUtils.getString(jo, REMARK);
                tempItemBean.params = JSONUtils.getJsonObject(jo, PARAMS);
                itemBeans.add(tempItemBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return itemBeans;
    }
}
