/*
 * Syncs launch-screen entries from the server, stores them with their images, and later reads the
 * currently active ones. syncLaunchImages sends the stored last-update timestamp and parses the
 * reply inside onPreSuccess. That parsing includes blocking image downloads and writes to local
 * files, while onSuccess does nothing. handlerLaunchImagesData moves the stored timestamp forward
 * for each entry and saves each image record, pointing at a local file when caching succeeded.
 * getLocalLaunchImagesData then asks the database for entries that apply at the current time in
 * seconds.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.pelrano.ciq.db.daohelper.user.LaunchImageDaoHelper;
import com.pelrano.ciq.db.entities.user.LaunchDataDbEntity;
import com.pelrano.ciq.db.entities.user.LaunchImageEntity;
import com.pelrano.ciq.sdk.qiniu.BitmapUtil;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.common.sharedperference.UserConfigWithCompanyUtil;
import com.pelrano.ciq.utils.file.FileTool;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.asynchttpclient.MBAsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchImageApi {
    /**
     * 获取启动页数据
     * @param context
     * @param imageSize
     * @return
     */
    public static RequestHandle syncLaunchImages(final Context context, final ImageSize imageSize) {
        UserConfigWithCompanyUtil configWithCompanyUtil = new UserConfigWithCompanyUtil(context);
        long updateTime = configWithCompanyUtil.getLastUpdateLauchImageTime();
        RequestParams requestParams = new RequestParams();
        // The timestamp read back from company-scoped settings tells the server which entries are
        // already known.
        requestParams.put("timestamp", "" + updateTime);

        RequestHandle requestHandle = MBAsyncHttpClient.getInstance().get(context, MBApiInterface.System.getLaunchImage(), requestParams
                , new HttpRequestCallback() {
                    @Override
                    public Object onPreSuccess(HttpResult httpResult) {
                        // All parsing, database work and image caching happen here. Returning null
                        // means onSuccess receives nothing.
                        handlerLaunchImagesData(context, httpResult,imageSize);
                        return null;
                    }

                    @Override
                    public void onSuccess(Object entity) {

                    }
                });
        // The loopj handle is returned so the caller can track or cancel the request.
        return requestHandle;
    }

    /**
     * 处理启动页数据
     * @param context
     * @param httpResult
     */
    public static void handlerLaunchImagesData(Context context, HttpResult httpResult, ImageSize imageSize) {
        // When DataList is null, nothing is saved and the stored timestamp stays unchanged.
        if (httpResult.DataList != null) {
            /*********************************
             *保存启动页数据*/
            LaunchImageDaoHelper daoHelper = new LaunchImageDaoHelper(context);
            ImageLoader imageLoader = ImageLoader.getInstance();
            for (int i = 0; i < httpResult.DataList.length(); i++) {
                try {
                    // A JSONException from reading an entry or its images is caught at the end of
                    // that entry. By then the timestamp may already have moved and the entry and
                    // earlier images may already be saved, but later entries still run.
                    JSONObject dataJo = httpResult.DataList.getJSONObject(i);
                    LaunchDataDbEntity dataEntity = new LaunchDataDbEntity();
                    dataEntity.setId(JSONUtils.getLong(dataJo, "id"));
                    dataEntity.setEnterType(JSONUtils.getInt(dataJo, "enterType"));
                    dataEntity.setStatus(JSONUtils.getInt(dataJo, "status"));
                    dataEntity.setStartTime(JSONUtils.getInt(dataJo, "startTime"));
                    dataEntity.setEndTime(JSONUtils.getInt(dataJo, "endTime"));
                    dataEntity.setUpdateTime(JSONUtils.getInt(dataJo, "updateTime"));
                    dataEntity.setIdentify(JSONUtils.getInt(dataJo, "identify"));
                    dataEntity.setSubject(JSONUtils.getString(dataJo, "subject"));
                    dataEntity.setDelayTime(JSONUtils.getInt(dataJo, "delayTime"));
                    /*********************************************
                     * 保存更新数据的时间*/
                    UserConfigWithCompanyUtil configWithCompanyUtil = new UserConfigWithCompanyUtil(context);
                    // The stored time is only replaced by a larger updateTime, so the largest one
                    // seen is the timestamp for the next request. It is written before the item
                    // itself is saved.
                    if (dataEntity.getUpdateTime() > configWithCompanyUtil.getLastUpdateLauchImageTime())
                        configWithCompanyUtil.setLastUpdateLaunchImageTime(dataEntity.getUpdateTime());
                    // The entry row is written before its images, which reference it through its
                    // id.
                    daoHelper.addLaunchData(dataEntity);

                    /*************************************
                     * 解析图片*/
                    daoHelper.deleteAllImageData(dataEntity.getLaunchImageEntityList());
                    // Only a non-empty "images_url" array produces image records.
                    JSONArray imageJA = JSONUtils.getJSONArray(dataJo, "images_url");
                    if (imageJA != null && imageJA.length() > 0) {
                        for (int j = 0; j < imageJA.length(); j++) {
                            JSONObject imageJo=  imageJA.getJSONObject(j);
                            LaunchImageEntity imageEntity = new LaunchImageEntity();
                            imageEntity.setId(JSONUtils.getLong(imageJo, "id"));
                            imageEntity.setUrl(JSONUtils.getString(imageJo, "url"));
                            imageEntity.setDelayTime(JSONUtils.getInt(imageJo, "delayTime"));
                            imageEntity.setSortId(JSONUtils.getInt(imageJo,"sortId"));

                            // Linking the image to its entry's id lets each image be found through
                            // its entry.
                            imageEntity.setDataId(dataEntity.getId());

                            /*********************************
                             *通过ImageLoader缓存图片*/
                            if (imageSize.getWidth() != 0 && !TextUtils.isEmpty(imageEntity.getUrl())) {
                                // The image is loaded synchronously at the requested size. This
                                // step is skipped when the width is 0 or the URL is empty, and the
                                // remote URL is then kept as is.
                                Bitmap bm = imageLoader.loadImageSync(imageEntity.getUrl(), imageSize);
                                //根据图片的URL得到图片的保存路径
                                String imageFileName = FileTool.getFileNameByUrl(imageEntity.getUrl());
                                // The local file name comes from the URL, so two entries that
                                // share an image URL write to the same file.
                                String path = AppFileHelper.getLaunchPicPath(context, imageFileName);
                                boolean result = false;
                                if (bm != null) {
                                    // The format depends only on ".png" appearing anywhere in the
                                    // lowercased URL. For example, "a.PNG?v" is saved as PNG, and
                                    // "a.webp" or "a.jpg" as JPEG.
                                    if (imageEntity.getUrl().toLowerCase().contains(".png")) {
                                        result = BitmapUtil.saveBitmapToFile(bm, path, Bitmap.CompressFormat.PNG);
                                    } else {
                                        result = BitmapUtil.saveBitmapToFile(bm, path, Bitmap.CompressFormat.JPEG);
                                    }
                                }
                                if (result) {
                                    path = "file://" + path;
                                    imageEntity.setUrl(path);
                                }
                            }
                            // The image record is stored whether or not caching worked, so it
                            // always holds a usable URL of one kind or the other.
                            daoHelper.addLaunchImage(imageEntity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从本地数据库获取启动页的数据
     * @param context
     * @return
     */
    public static ArrayList<LaunchDataDbEntity> getLocalLaunchImagesData(Context context){
        LaunchImageDaoHelper daoHelper = new LaunchImageDaoHelper(context);
        // The current time is converted to whole seconds since the epoch and narrowed to int
        // before the query.
        int now = (int) (System.currentTimeMillis()/1000);
        return daoHelper.getLaunchData(now);
    }

}
