/*
 * Parses function-page JSON for a preview. It uses the same skin and module parsing as
 * FunctionApiParser but never touches its soft-reference copy and never writes the cache file, so
 * a preview cannot replace the stored page.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.function.FunctionPageBean;
import com.pelrano.ciq.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionPreviewApiParser {
    public static FunctionPageBean parserFunctionPreviewPageData(Context context, JSONObject jo) {
        // Returns null for null input; the context argument is not read.
        if (jo == null)
            return null;

        FunctionPageBean functionPageBean = new FunctionPageBean();
        JSONObject functionSkinJo = JSONUtils.getJsonObject(jo, "skin");
        JSONArray functionModulesJa = JSONUtils.getJSONArray(jo, "list");

        if (functionSkinJo != null) {
            functionPageBean.skin = FunctionApiParser.parserFunctionSkin(functionSkinJo);
        }
        if (functionModulesJa != null) {
            functionPageBean.list = FunctionApiParser.parserFunctionModules(functionModulesJa);
        }
        return functionPageBean;
    }

    /**
     * 解析功能页面配置
     */
    public static FunctionPageBean analyzeFunctionPageBean(Context context, JSONObject data) {
        return parserFunctionPreviewPageData(context, data);
    }
}
