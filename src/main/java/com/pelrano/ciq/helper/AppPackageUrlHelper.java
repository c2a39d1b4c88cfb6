/*
 * Builds the local directory path for an app package and the file URL of a module's HTML page
 * inside it.
 */
package com.pelrano.ciq.helper;

import android.content.Context;

import com.pelrano.ciq.helper.AppFileHelper;

import java.io.File;

/**
 * 应用的url
 */
public class AppPackageUrlHelper {

    /**
     * 获得包的目录
     */
    public static String getPackagePath(Context context, String packageName) {
        // Joins the base package directory and the package name with the platform separator.
        return AppFileHelper.getAppPackagePath(context) + File.separator + packageName;
    }


    /**
     * 获得普通html的地址
     */
    public static String getCommonHtmlPath(Context context, String moduleName) {
        return "file:///" + getPackagePath(context, moduleName) + File.separator + moduleName + ".html";
    }
}
