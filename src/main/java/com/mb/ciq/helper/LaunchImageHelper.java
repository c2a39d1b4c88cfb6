package com.mb.ciq.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.common.WebApi;
import com.mb.ciq.db.daohelper.user.LaunchImageDaoHelper;
import com.mb.ciq.db.entities.user.LaunchDataDbEntity;
import com.mb.ciq.db.entities.user.LaunchImageEntity;
import com.mb.ciq.qiniu.BitmapUtil;
import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.UserConfigUtil;
import com.mb.ciq.utils.file.FileTool;
import com.mb.ciq.utils.http.HttpRequestCallback;
import com.mb.ciq.utils.http.HttpResult;
import com.mb.ciq.utils.http.MBAsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchImageHelper
{
	public static RequestHandle syncLaunchImages(final Context context, final ImageSize imageSize)
	{
		UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
		long updateTime = userConfigUtil.getLastUpdateLauchImageTime();
		RequestParams requestParams = new RequestParams();
		// The stored timestamp is sent as a decimal string; for example, 12345 is sent as "12345".
		requestParams.put("timestamp", "" + updateTime);
		return MBAsyncHttpClient.getInstance().get(context, WebApi.System.getLaunchImage(), requestParams, new HttpRequestCallback()
		{
			@Override
			public void onSuccess(Object entity)
			{
			}

			@Override
			public Object onPreSuccess(HttpResult httpResult)
			{
				// All parsing, database writes and blocking image downloads happen here. It
				// returns null, so onSuccess gets nothing to handle.
				LaunchImageHelper.handlerLaunchImagesData(context, httpResult, imageSize);
				return null;
			}
		});
	}

	public static void handlerLaunchImagesData(Context context, HttpResult httpResult, ImageSize imageSize)
	{
		if (httpResult.DataList != null)
		{
			LaunchImageDaoHelper daoHelper = new LaunchImageDaoHelper(context);
			LaunchDataDbEntity dataEntity;
			LaunchImageEntity imageEntity;

			ImageLoader imageLoader = ImageLoader.getInstance();

			for (int i = 0; i < httpResult.DataList.length(); i++)
			{
				// A JSONException stops the rest of this record's images, but rows already
				// inserted for it stay in the database.
				try
				{
					JSONObject dataJo = httpResult.DataList.getJSONObject(i);
					dataEntity = new LaunchDataDbEntity();
					dataEntity.setId(JSONUtils.getLong(dataJo, "id"));
					dataEntity.setEnterType(JSONUtils.getInt(dataJo, "enterType"));
					dataEntity.setStatus(JSONUtils.getInt(dataJo, "status"));
					// Times are read as ints, which matches the int seconds value that
					// getLocalLaunchImagesData passes to getLaunchData.
					dataEntity.setStartTime(JSONUtils.getInt(dataJo, "startTime"));
					dataEntity.setEndTime(JSONUtils.getInt(dataJo, "endTime"));
					dataEntity.setUpdateTime(JSONUtils.getInt(dataJo, "updateTime"));
					dataEntity.setIdentify(JSONUtils.getInt(dataJo, "identify"));
					dataEntity.setSubject(JSONUtils.getString(dataJo, "subject"));
					dataEntity.setDelayTime(JSONUtils.getInt(dataJo, "delayTime"));

					// The saved time is only replaced by a larger updateTime, so it ends as the
					// largest updateTime seen.
					UserConfigUtil userConfigUtil = new UserConfigUtil(context, UserHelper.getCurrentUid(context));
					if (dataEntity.getUpdateTime() > userConfigUtil.getLastUpdateLauchImageTime())
						userConfigUtil.setLastUpdateLaunchImageTime(dataEntity.getUpdateTime());
					// The launch record is added before its images, and each image is linked to it
					// through setDataId.
					daoHelper.addLaunchData(dataEntity);

					daoHelper.deleteAllImageData(dataEntity.getLaunchImageEntityList());
					JSONArray imageJA = JSONUtils.getJSONArray(dataJo, "images_url");
					if (imageJA != null && imageJA.length() > 0)
					{
						for (int j = 0; j < imageJA.length(); j++)
						{
							JSONObject imageJo = imageJA.getJSONObject(j);
							imageEntity = new LaunchImageEntity();
							imageEntity.setId(JSONUtils.getLong(imageJo, "id"));
							imageEntity.setUrl(JSONUtils.getString(imageJo, "url"));
							imageEntity.setDelayTime(JSONUtils.getInt(imageJo, "delayTime"));
							imageEntity.setSortId(JSONUtils.getInt(imageJo, "sortId"));
							imageEntity.setDataId(dataEntity.getId());
							// Images are downloaded only when a width is given and the URL is not
							// empty. With a width of 0 the remote URL is stored as it is.
							if (imageSize.getWidth() != 0 && !TextUtils.isEmpty(imageEntity.getUrl()))
							{
								Bitmap bm = imageLoader.loadImageSync(imageEntity.getUrl(), imageSize);
								String fileName = FileTool.getFileNameByUrl(imageEntity.getUrl());
								String filePath = AppFileHelper.getLaunchPicPath(context, fileName);

								boolean saveToLocal = false;
								if (bm != null)
								{
									// The format is chosen by ".png" appearing anywhere in the
									// lower-cased URL. For example, "a/B.PNG?v=1" is saved as PNG;
									// everything else is saved as JPEG.
									if (imageEntity.getUrl().toLowerCase().contains(".png"))
										saveToLocal = BitmapUtil.saveBitmapToFile(bm, filePath, Bitmap.CompressFormat.PNG);
									else
										saveToLocal = BitmapUtil.saveBitmapToFile(bm, filePath, Bitmap.CompressFormat.JPEG);
								}
								// If decoding or saving fails, the remote URL is kept and the
								// image row is still inserted.
								if (saveToLocal)
									imageEntity.setUrl("file://" + filePath);
							}
							daoHelper.addLaunchImage(imageEntity);
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	public static ArrayList<LaunchDataDbEntity> getLocalLaunchImagesData(Context context)
	{
		LaunchImageDaoHelper daoHelper = new LaunchImageDaoHelper(context);
		// The current time is converted from milliseconds to seconds and cast to int.
		return daoHelper.getLaunchData((int) (System.currentTimeMillis() / 1000));
	}
}
