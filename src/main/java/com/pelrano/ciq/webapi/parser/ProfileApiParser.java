/*
 * Turns HTTP results from profile calls into app objects and local state. For the current user's
 * info, it builds a UserEntity from the response Data, saves it through the DAO, sets it as
 * MBApplication.currentUserEntity, updates ConfigUtil settings (avatar, company code,
 * force-password flag) and may add a login-history row. Home page data is first written to a
 * per-user cache file and then mapped with Gson. getCachedNewMsgPageJSON reads that same file back
 * by uid. The last two methods each pull one string field from Data.
 */
package com.pelrano.ciq.webapi.parser;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.bean.UserHomePageBean;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;
import com.pelrano.ciq.db.daohelper.common.LoginHistoryDaoHelper;
import com.pelrano.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.pelrano.ciq.db.entities.common.LoginHistoryEntity;
import com.pelrano.ciq.db.entities.user.UserEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpResult;

import org.json.JSONObject;

public class ProfileApiParser {
	/**
	 * Suffix of the home page cache file; the uid goes in front, so uid 42 gives
	 * "42_user_home_page.json" in the data cache directory and each user gets a separate file.
	 */
	public final static String USER_HOME_PAGE_JSON_FILE_NAME = "_user_home_page.json";


	/**
	 * 处理当前用户信息数据
	 * 
	 * @param context
	 * @param httpResult
	 * @return
	 */
	public static UserEntity handlerCurrentUserInfoResult(Context context,
			HttpResult httpResult) {
		UserEntity userEntity = new UserEntity();
		// The id comes from the locally known current uid, not from the response, so the saved row
		// and the shared entity are keyed to the logged-in user.
		userEntity.setId((long) UserHelper.getCurrentUid(context));

		String name = JSONUtils.getString(httpResult.Data, "name");
		// The name is set only when the response has a non-empty value; otherwise the entity's
		// name stays unset.
		if (!TextUtils.isEmpty(name)) {
			userEntity.setName(name);
		}

		userEntity.setEmployeeId(JSONUtils.getString(httpResult.Data,
				"employeeId"));
		userEntity.setAvatar(JSONUtils.getString(httpResult.Data, "avatar"));
		userEntity.setLevel(JSONUtils.getInt(httpResult.Data, "level"));
		userEntity.setGoldsum(JSONUtils.getInt(httpResult.Data, "golds"));
		userEntity.setStarsum(JSONUtils.getInt(httpResult.Data, "stars"));
		userEntity
				.setDiamondsum(JSONUtils.getInt(httpResult.Data, "diamonds"));
		userEntity.setExperience(JSONUtils.getLong(httpResult.Data,
				"experience"));
		userEntity.setCompanyId(JSONUtils.getInt(httpResult.Data, "companyId"));
		userEntity.setCompanyEnName(JSONUtils.getString(httpResult.Data,
				"companyEnName"));
		userEntity.setPhone(JSONUtils.getString(httpResult.Data, "phone"));
		userEntity.setGender(JSONUtils.getInt(httpResult.Data, "gender"));
		userEntity.setBirthday(JSONUtils.getString(httpResult.Data, "birthday"));
		userEntity.setSignature(JSONUtils.getString(httpResult.Data,
				"signature"));
		userEntity.setSecretQuestion(JSONUtils.getInt(httpResult.Data,
				"secretQuestion"));
		userEntity
				.setIdNumber(JSONUtils.getString(httpResult.Data, "mbIdNumber"));
		userEntity.setWechat(JSONUtils.getString(httpResult.Data, "wechat"));
		userEntity.setQq(JSONUtils.getString(httpResult.Data, "qq"));
		userEntity
				.setIsAllowStrangerMsg(JSONUtils.getInt(httpResult.Data,
						"isAllowStrangerMsg"));
		userEntity.setStatus(JSONUtils.getInt(httpResult.Data, "status"));
		userEntity.setLifePoint(JSONUtils.getInt(httpResult.Data, "lifePoint"));
		userEntity.setAddress(JSONUtils.getString(httpResult.Data, "address"));
		userEntity.setCityId(JSONUtils.getInt(httpResult.Data, "cityId"));

		userEntity.setEmail(JSONUtils.getString(httpResult.Data, "email"));
		userEntity.setHobby(JSONUtils.getString(httpResult.Data, "hobby"));
		userEntity.setStudyTime(JSONUtils.getInt(httpResult.Data, "studyTime"));
		userEntity.setStudyExperience(JSONUtils.getInt(httpResult.Data,
				"studyExperience"));
		userEntity.setCourseQuizRightNum(JSONUtils.getInt(httpResult.Data,
				"courseQuizRightNum"));
		userEntity.setCourseQuizExperience(JSONUtils.getInt(httpResult.Data,
				"courseQuizExperience"));
		userEntity.setQuizMapRightNum(JSONUtils.getInt(httpResult.Data,
				"quizMapRightNum"));
		userEntity.setQuizMapExperience(JSONUtils.getInt(httpResult.Data,
				"quizMapExperience"));
		userEntity.setPkNum(JSONUtils.getInt(httpResult.Data, "pkNum"));
		userEntity.setPkWinNum(JSONUtils.getInt(httpResult.Data, "pkWinNum"));
		userEntity.setTaskAwardNum(JSONUtils.getInt(httpResult.Data,
				"taskAwardNum"));
		userEntity.setAchievementPoint(JSONUtils.getInt(httpResult.Data,
				"achievementPoint"));

		UserEntityDaoHelper userEntityDaoHelper = new UserEntityDaoHelper(
				context);
		// The entity is saved before it is published as the app-wide current user below.
		userEntityDaoHelper.addData(userEntity);

		// Static shared field: code that reads MBApplication.currentUserEntity after this call
		// sees this new object.
		MBApplication.currentUserEntity = userEntity;

		ConfigUtil configUtil = new ConfigUtil(context);
		// The avatar setting is always written, with an empty string when the response has none,
		// so the setting never keeps the value from an earlier call.
		if (!TextUtils.isEmpty(userEntity.getAvatar())) {
			configUtil.setCurrentUserAvatar(userEntity.getAvatar());
		} else {
			configUtil.setCurrentUserAvatar("");
		}

		String companyCode = JSONUtils.getString(httpResult.Data, "companyCode");
		// The company code is written only when present, so a code stored by an earlier call
		// survives a response that lacks it.
		if (!TextUtils.isEmpty(companyCode)) {
			configUtil.setCurrentCompanyCode(companyCode);
		}

		// The flag is true only when the field equals exactly 1; the explicit default 0 makes a
		// missing field give false.
		configUtil.setUserForceUpdatePassword(
				JSONUtils.getInt(httpResult.Data, "isForceUpdatePwd", 0) == 1);

		// 记录登录历史
		LoginHistoryEntity loginHistoryEntity = new LoginHistoryEntity();
		String currentUserAccount = configUtil.getCurrentUserAccount();
		// A history row is written only if an account string is already stored in ConfigUtil; it
		// pairs that account with the new avatar and the current time in milliseconds.
		if (!TextUtils.isEmpty(currentUserAccount)) {
			loginHistoryEntity.setUserAccount(currentUserAccount);
			loginHistoryEntity.setAvatar(userEntity.getAvatar());
			loginHistoryEntity.setLoginTime(System.currentTimeMillis());

			LoginHistoryDaoHelper loginHistoryDaoHelper = new LoginHistoryDaoHelper(
					context);
			loginHistoryDaoHelper.addData(loginHistoryEntity);
		}
		return userEntity;
	}

	/**
	 * 解析并缓存用户主页数据
	 * 
	 * @param context
	 *            上下文
	 * @param result
	 *            返回数据
	 * @param uid
	 *            用户ID
	 * @return 用户主页数据
	 */
	public static UserHomePageBean parserUserHomePageData(Context context,
			HttpResult result, int uid) {
		// With no Data the method returns null and neither writes the cache nor parses.
		if (result.Data != null) {
			String JSONString = result.Data.toString();
			// The raw JSON is cached before parsing, so the file is written even when the Gson
			// mapping below fails.
			cacheUserHomePageData(context, JSONString, uid);
			Gson gson = new Gson();
			UserHomePageBean homePageBean;
			// A mapping failure is logged and turned into a null return instead of propagating.
			try {
				homePageBean = gson.fromJson(JSONString, UserHomePageBean.class);
			} catch (Exception e) {
				homePageBean = null;
				e.printStackTrace();
			}
			return homePageBean;
		}
		return null;
	}

	/**
	 * 获取缓存的用户首页的JSON数据
	 * 
	 * @param context
	 * @param uid
	 *            用户ID
	 * @return JSON数据
	 */
	public static String getCachedNewMsgPageJSON(Context context, int uid) {
		try {
			// Reads the file that cacheUserHomePageData writes for the same uid; a missing result
			// or any exception while reading gives null.
			byte[] data = FileTool.readFromSD(
					AppFileHelper.getDataCachePath(context), uid
							+ USER_HOME_PAGE_JSON_FILE_NAME);
			if (data != null) {
				// The bytes are decoded with the platform default charset.
				return new String(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 缓存用户主页JSON数据
	 * 
	 * @param context
	 * @param JSONString
	 */
	public static void cacheUserHomePageData(Context context, String JSONString,
			int uid) {
		// A null or empty string is skipped, so an existing cache file is not overwritten with
		// nothing.
		if (!TextUtils.isEmpty(JSONString)) {
			try {
				FileTool.writeToSd(JSONString,
						AppFileHelper.getDataCachePath(context), uid
								+ USER_HOME_PAGE_JSON_FILE_NAME, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理上传头像获取token的http返回值
	 * 
	 * @param httpResult
	 * @return
	 */
	public static String handlerUploadAvatarToken(HttpResult httpResult) {
		String uploadToken = null;
		// Returns null when Data is null; otherwise it returns whatever JSONUtils gives for
		// "avatar_token".
		if (httpResult.Data != null) {
			uploadToken = JSONUtils
					.getString(httpResult.Data, "avatar_token");
		}
		return uploadToken;
	}

	/**
	 * Parser验证验证码数据信息
	 * 
	 * @param httpResult
	 * @return
	 */
	public static String handlerGetForgetCodeData(HttpResult httpResult) {
		String phoneInfo = JSONUtils.getString(httpResult.Data, "phoneInfo");
		return phoneInfo;
	}

}
