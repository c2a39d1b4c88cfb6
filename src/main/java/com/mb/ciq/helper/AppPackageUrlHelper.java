/*
 * Builds the on-disk directory of a package module and the URL a page should load. Release builds
 * use the local file <package dir>/<module>/<module>.html. Other builds map four module names to
 * fixed web paths and send every other name to the about page URL.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.Configuration;
import com.mb.ciq.common.WebApi;

import java.io.File;

public class AppPackageUrlHelper {

	public static String getPackagePath(Context context, String moduleName) {
		// For example, module "index" gives the app package path followed by the separator and
		// "index".
		return AppFileHelper.getAppPackagePath(context) + File.separator + moduleName;
	}

	/**
	 * @param context
	 * @param moduleName
	 *            页面Name
	 * @return
	 */
	public static String getCommonHtmlPath(Context context, String moduleName) {
		if (!Configuration.ISRelease) {
			if (moduleName.equals("signin")) {
				return WebApi.WebPath.DAILY_ATTENDANCE_PATH;
			}else if(moduleName.equals("usercenter")){
				return WebApi.WebPath.PROFILE_PATH;
			} else if (moduleName.equals("index")) {
				return WebApi.WebPath.MAIN_PAGE_PATH;
			}else if(moduleName.equals("message")){
				return WebApi.WebPath.MESSAGE;
			}
		}
		
		if (Configuration.ISRelease) {
			return "file:///" + getPackagePath(context, moduleName) + File.separator + moduleName + ".html";
		} else {
			return WebApi.WebUrl.getAbout();
		}
	}
}
