/*
 * Keeps the signed-in user's profile fields in step between the server and the device, using two
 * static methods per field. The first posts the new value as form parameters to a WebApi.profile
 * URL through the shared MBAsyncHttpClient and returns the RequestHandle. The second writes the
 * same value into the user object held in MBApplication.currentUserEntity and saves that object
 * through a new UserEntityDaoHelper. The two are independent of each other, so the caller decides
 * when to apply the local change relative to the server reply; the avatar methods instead fetch an
 * upload token and read it from the reply.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.MBApplication;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.UserEntityDaoHelper;
import com.mb.ciq.db.entities.user.UserEntity;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.IHttpRequestCallback;
import com.mb.ciq.utils.http.MBAsyncHttpClient;

public class ProfileHelper {

	/************************************** Update Gender **********************************************************************/
	public static RequestHandle updateSex(Context context, int gender, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		// RequestParams.add takes strings, so the int gender is turned into text; for example, 1
		// becomes "1".
		params.add("gender", "" + gender);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateGenderUrl(), params, requestCallback);
	}

	public static void updateLocalSex(Context context, int gender) {
		// This is the application-wide user object and not a copy, so the setter below changes it
		// for every reader of currentUserEntity.
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setGender(gender);
		}
		// The edited object is then persisted through addData, with a new DAO helper created on
		// each call.
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}

	/************************************** Update Homtown ***********************************************************************/
	public static RequestHandle updateHomeTown(Context context, String homeTownName, int reginId, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("address", homeTownName);
		// The region id is turned into text and sent under city_id next to the address name.
		params.add("city_id", "" + reginId);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateAddressUrl(), params, requestCallback);
	}

	public static void updateLocalHomeTown(Context context, String homeTownName, int reginId) {
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setAddress(homeTownName);
			// The address name and city id are set together, so the in-memory user always gets
			// both values from one call.
			user.setCityId(reginId);
		}
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}

	/*********************************** Update BirthDay ********************************************************************************/
	public static RequestHandle updateBirthday(Context context, String birthDay, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		// The birthday string is sent in whatever format the caller passes; no parsing or checking
		// happens here.
		params.add("birthday", birthDay);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateBirthDayUrl(), params, requestCallback);
	}

	public static void updateLocalBirthday(Context context, String birthDay) {
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setBirthday(birthDay);
		}
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}

	/*********************************** Update Signature **********************/
	public static RequestHandle updateSignature(Context context, String signatureStr, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		// The signature text is forwarded as given, including an empty or null string.
		params.add("signature", signatureStr);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateSignatureUrl(), params, requestCallback);
	}

	public static void updateLocalSignature(Context context, String signatureStr) {
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setSignature(signatureStr);
		}
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}

	/******************************** Update QQ ***************************************/
	public static RequestHandle updateQQ(Context context, String qqStr, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		// The qq value is posted under the key qq and stays a string, so leading zeros are kept.
		params.add("qq", qqStr);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateQqUrl(), params, requestCallback);
	}

	public static void updateLocalQQ(Context context, String qqStr) {
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setQq(qqStr);
		}
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}

	/******************************** Update Identity Card Num *******************************/
	public static RequestHandle updateIdentity(Context context, String identity, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		// The identity number goes out under the key idNumber without any format check.
		params.add("idNumber", identity);
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateIdUrl(), params, requestCallback);
	}

	public static void updateLocalIdentity(Context context, String identity) {
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setIdNumber(identity);
		}
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}

	/******************************* Update Email *********************************/
	public static RequestHandle updateEmail(Context context, String email, IHttpRequestCallback requestCallback) {
		RequestParams params = new RequestParams();
		params.add("email", email);
		// The email is sent as given; nothing here checks its shape.
		return MBAsyncHttpClient.getInstance().post(context, WebApi.profile.getUpdateEmailUrl(), params,requestCallback);
	}

	public static void updateLocalEmail(Context context, String email) {
		UserEntity user = MBApplication.currentUserEntity;
		if (user != null) {
			user.setEmail(email);
		}
		UserEntityDaoHelper mUserEntityDao = new UserEntityDaoHelper(context);
		mUserEntityDao.addData(user);
	}
	
	/******************************* Upload Head Portrait **********************************************************************/
	public static RequestHandle getUploadAvatarToken(Context mContext, IHttpRequestCallback requestCallback) {
		// Passes null instead of a RequestParams, so the request carries no form fields.
		return MBAsyncHttpClient.getInstance().post(mContext, WebApi.profile.getUploadAvatarTokenUrl(), null, requestCallback);
	}

	public static String handlerUploadAvatarToken(HttpResult result) {
		// Returns null when the reply has no Data; otherwise it returns whatever
		// JSONUtils.getString gives for avatar_token.
		return null != result.Data ? JSONUtils.getString(result.Data, "avatar_token") : null;
	}
}
