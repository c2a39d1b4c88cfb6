/*
 * Turns server responses into app state. One method builds a version-check entity from the
 * response's Data object. The other copies company settings out of Data into the company-parameter
 * store and into two shared static helpers. Both ignore a response whose Data is null; the version
 * check then returns null, so callers must treat null as no update information.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;

import com.pelrano.ciq.bean.AppVersionEntity;
import com.pelrano.ciq.db.daohelper.user.CompanyParametersDaoHelper;
import com.pelrano.ciq.helper.AppHelper;
import com.pelrano.ciq.helper.SkinHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;

public class AppApiParser {

	public static AppVersionEntity handlerCheckVersionResult(HttpResult result) {
		if (result.Data != null) {
			AppVersionEntity appVersion = new AppVersionEntity();
			appVersion.setVersionCode(JSONUtils.getInt(result.Data, "versionCode"));
			appVersion.setVersionName(JSONUtils.getString(result.Data, "versionName"));
			// Only the value 1 forces an upgrade; 0, 2 or any other number gives false.
			appVersion.setForceUpgrade(JSONUtils.getInt(result.Data, "forceUpgrade") == 1);
			appVersion.setMessage(JSONUtils.getString(result.Data, "message"));
			appVersion.setUrl(JSONUtils.getString(result.Data, "url"));
			return appVersion;
		}
		else {
			return null;
		}
	}

	public static void handlerCompanyParameters(Context context, HttpResult result) {
		if (result.Data != null) {
			CompanyParametersDaoHelper companyParametersDaoHelper = new CompanyParametersDaoHelper(context);
			// The menu version is written to a static field on AppHelper, not to the store, so
			// other code has to read it from there.
			AppHelper.SERVICE_MENU_VERSION = JSONUtils.getInt(result.Data, "menuVersion", -1);
			companyParametersDaoHelper.setAllowComment(JSONUtils.getInt(result.Data, "allowComment"));
			companyParametersDaoHelper.setQuestionGolds(JSONUtils.getInt(result.Data, "questionGolds"));
			companyParametersDaoHelper.setCoursePageTime(JSONUtils.getInt(result.Data, "coursePageTime"));
			companyParametersDaoHelper.setQuestionPageTime(JSONUtils.getInt(result.Data, "questionPageTime"));
			companyParametersDaoHelper.setToNextGateScore(JSONUtils.getInt(result.Data, "toNextGateScore", -1));
			String skinColor = JSONUtils.getString(result.Data, "skinColor");
			// The skin color is applied to SkinHelper and saved with the same string, so the live
			// skin and the stored setting match.
			SkinHelper.setSkinColor(skinColor);
			companyParametersDaoHelper.setSkinColor(skinColor);
			// The server key studyPageExps is stored under the course-page name.
			companyParametersDaoHelper.setCoursePageExps(JSONUtils.getInt(result.Data, "studyPageExps"));
			// As with forceUpgrade, only 1 turns comment audit on.
			companyParametersDaoHelper.setCommentAudit(JSONUtils.getInt(result.Data, "commentAudit") == 1);
			companyParametersDaoHelper.setCompanyLogo(JSONUtils.getString(result.Data, "logo"));
			companyParametersDaoHelper.setCommentLimitTime(JSONUtils.getString(result.Data, "commentLimitTime"));
			companyParametersDaoHelper.setDomainRegular(JSONUtils.getString(result.Data, "urlCheckRegular"));
			companyParametersDaoHelper.setClientPwdRegex(JSONUtils.getString(result.Data, "clientPwdRegex"));
			companyParametersDaoHelper.sestClientPwdError(JSONUtils.getString(result.Data, "clientPwdError"));
			companyParametersDaoHelper.setPopupTodoDialog(JSONUtils.getInt(result.Data, "popupTodoDialog", -1));
			companyParametersDaoHelper.setFunctionThemeOpen(JSONUtils.getInt(result.Data, "enableThemes", -1));
			//相册功能开关，1：禁用，0（默认）：启用
			companyParametersDaoHelper.setAlbumDisable(JSONUtils.getInt(result.Data, "disableAlbum", 0));
		}
	}
}
