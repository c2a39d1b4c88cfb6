/*
 * Opens the target of a function menu item. Type 1 jumps to the app module named by key, with
 * "from", "TITLE" and an optional "id" from params in the Bundle. Type 2 opens the url in the web
 * activity. Other types, or a missing key or url, do nothing.
 */
package com.pelrano.ciq.ui.function;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.bean.function.FunctionItemBean;
import com.pelrano.ciq.helper.ModuleHelper;
import com.pelrano.ciq.utils.JSONUtils;

import org.json.JSONObject;

public class FunctionJumpHelper {


    /**
     * 跳转
     * 1=app模块 2=网页
     */
    public static void jump(Context context, FunctionItemBean itemBean) {
        if (itemBean.type == 1) {
            if (TextUtils.isEmpty(itemBean.key)) {
                return;
            }

            Bundle args = new Bundle();
            args.putString("from", "Menu");
            args.putString("TITLE", itemBean.name);
            JSONObject params = itemBean.params;
            if (params != null) {
                args.putString("id", JSONUtils.getString(params, "id"));
            }
            ModuleHelper.jumpToModule(context, itemBean.key, args);


        } else if (itemBean.type == 2) {

            if (TextUtils.isEmpty(itemBean.url)) {
                return;
            }
            ModuleHelper.goToWebActivity(context, itemBean.url, itemBean.name, true);

        }
    }
}
