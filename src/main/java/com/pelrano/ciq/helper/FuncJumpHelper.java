/*
 * Opens a feature either from a FuncBean already in hand or from a function key. Type 1 beans go
 * to a native module through ModuleHelper, type 2 beans open a web page, and any other type does
 * nothing. For a key, six built-in module names open at once. Any other key is looked up through
 * FuncApi, and the parsed bean is fed back into the bean overload on the main handler.
 */
package com.pelrano.ciq.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrano.ciq.R;
import com.pelrano.ciq.bean.FuncBean;
import com.pelrano.ciq.utils.PageUtil;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.webapi.FuncApi;
import com.pelrano.ciq.webapi.parser.FuncApiParser;

public class FuncJumpHelper {
    
    /**
     * targetBean must be non-null. For type 1 the bundle carries "from" set to Menu and the bean's
     * name as TITLE.
     */
    public static void jump(final Context context, final FuncBean targetBean)
    {
        if (targetBean.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "Menu");
            bundle.putString("TITLE", targetBean.getName());
            ModuleHelper.jumpToModule(context, targetBean.getKey(), bundle);
        }
        else if (targetBean.getType() == 2) {
            ModuleHelper.goToWebActivity(context, targetBean.getUrl(), targetBean.getName(), true);
        }
    }
    
    public static void jump(final Context context, final String functionKey)
    {
        // A null or empty key shows the no-module toast and sends no request.
        if (TextUtils.isEmpty(functionKey))
        {
            PageUtil.DisplayToast(R.string.no_module);
            return;
        }
        
        // These six keys need no server lookup and open with an empty bundle, so they get no TITLE
        // or from extras.
        if (functionKey.equals(ModuleHelper.MBModule.COURSE.name()) || functionKey.equals(ModuleHelper.MBModule.TASK.name()) 
                || functionKey.equals(ModuleHelper.MBModule.RECORD_OVERTIME.name()) || functionKey.equals(ModuleHelper.MBModule.RESUME.name()) 
                || functionKey.equals(ModuleHelper.MBModule.TALK_POINT.name()) || functionKey.equals(ModuleHelper.MBModule.ACHIEVEMENT.name())) {
            ModuleHelper.jumpToModule(context, functionKey, new Bundle());
            return;
        }
        
        FuncApi.getFuncDetail(context, functionKey, new HttpRequestCallback() {
            
            @Override
            public Object onPreSuccess(HttpResult result) {
                // An empty response body yields null, which onSuccess turns into the no-module
                // toast.
                if (result.Data == null || result.Data.length() == 0) {
                    return null;
                }
                return FuncApiParser.parserSingleFuncMenu(context, result.Data);
            }
            
            @Override
            public void onSuccess(final Object entity) {
                // The toast and the navigation are posted to mainHandler. Any exception thrown
                // while jumping is swallowed, so a failed jump shows nothing.
                IHttpRequestCallback.mainHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            if (entity == null)
                            {
                                PageUtil.DisplayToast(R.string.no_module);
                                return;
                            }
                            FuncJumpHelper.jump(context, (FuncBean)entity);
                        }
                        catch (Exception e) {
                        }
                    }
                });
            }
        });
    }
}
