/*
 * Fetches a course's page list from the server and turns the response into a CoursePageMainEntity
 * whose pages point either at files of a successful local download or at server URLs, then
 * reorders those pages by the natural order of their URLs. handlerCourseNewPagesData reads the
 * download record through the DAO helper and finds the course directory through AppFileHelper,
 * keyed by CourseSetApi.getTaskId. When the files on disk do not match what the server lists, it
 * deletes that record. autoCovertSortedArryList sorts with NaturalOrderComparator, which compares
 * runs of digits by numeric value. postReadHistory sends gzipped reading history and ignores the
 * reply.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.bean.CoursePageEntity;
import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.bean.courseV2.CoursePageMainEntity;
import com.pelrano.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.pelrano.ciq.db.entities.user.CourseDbEntity;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpRequestCallback;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseApi {


    /**
     * courseId goes out as a string query parameter, and the result is delivered asynchronously to
     * callback.
     */
    public static void getCoursePages(Context context, long courseId, IHttpRequestCallback callback) {
        Map<String, Object> reqBody = new HashMap<String, Object>();
        reqBody.put("courseId", "" + courseId);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.CourseV2.getCoursePages(), reqBody, callback);
    }


    /**
     * Each pageList entry is resolved in one of several ways. Without a SUCCESS download record it
     * keeps its server pageUrl. If the course directory is gone, the record is deleted and the
     * server URL is used. If coursePath/filePath exists, that local path is used. If it is missing
     * and there are several pages, the record is deleted and the server URL is used. With a single
     * page, every local file becomes its own page.
     */
    public static CoursePageMainEntity handlerCourseNewPagesData(Context _context, HttpResult httpResult, long courseId, CourseEntityDaoHelper daoHelper) {


        JSONObject jsonObj = httpResult.Data;

        // 课程
        CoursePageMainEntity courseMainData = new CoursePageMainEntity();
        courseMainData.setCourseId(JSONUtils.getString(jsonObj, "id"));
        courseMainData.setTitle(JSONUtils.getString(jsonObj, "title"));
        // Only the value 1 means downloadable; a missing key (default 0) or any other number gives
        // false.
        courseMainData.setSupportDownload(JSONUtils.getInt(jsonObj, "supportDownload", 0) == 1);
        courseMainData.setDownloadUrl(JSONUtils.getString(jsonObj, "downloadUrl"));
        JSONArray pageList = JSONUtils.getJSONArray(jsonObj, "pageList");


        // A JSONException on one entry, such as a missing id, filePath or pageUrl, skips only that
        // entry, and the loop goes on with the next.
        for (int j = 0; j < pageList.length(); j++) {
            try {
                CoursePageEntity pageData = new CoursePageEntity();
                JSONObject jPageData = pageList.getJSONObject(j);
                pageData.setId(jPageData.getInt("id"));
                String filePath = jPageData.getString("filePath");
                String pageUrl = jPageData.getString("pageUrl");

                // 已下载成功的课程从本地取页面
                CourseDbEntity courseDbEntity = daoHelper.getDataById(courseId);
                // Only a download in SUCCESS status switches pages to local files; any other
                // status, or no record, keeps the server URLs.
                if (courseDbEntity != null && courseDbEntity.getSQLDownLoadInfo() != null && courseDbEntity.getSQLDownLoadInfo().getStatus() == DownloadStatus.SUCCESS.value()) {
                    // The directory is keyed by task id, so courseId 42 looks under the path built
                    // for "course42".
                    String coursePath = AppFileHelper.getCoursePath(CourseSetApi.getTaskId(courseId));

                    // In this branch the record is dropped and the current page falls back to the
                    // server URL.
                    if (!new File(coursePath).exists()) {
                        // 文件被删除：清除课程记录
                        daoHelper.deleteData(courseId);
                        pageData.setPageUrl(pageUrl);
                        courseMainData.setCoursePageEntityArrayList(pageData);
                    } else {
                        // filePath from the server is taken as relative to the course directory.
                        String currentUrl = coursePath + File.separator + filePath;

                        if (new File(currentUrl).exists()) {
                            pageData.setPageUrl(currentUrl);
                            courseMainData.setCoursePageEntityArrayList(pageData);
                        } else if (pageList.length() != 1) {
                            // 数据库数据与实际的文件路径不一致：清除课程记录
                            daoHelper.deleteData(courseId);
                            // With more than one page, a missing page file means the stored
                            // download no longer matches the server's list.
                            pageData.setPageUrl(pageUrl);
                            courseMainData.setCoursePageEntityArrayList(pageData);
                        } else {

                            //在只有一页的时候,有可能filePath与文件名对应不上,所以取所有图片来处理
                            try {
                                // A single page may be stored under a different file name than
                                // filePath, so every file the helper lists becomes a page sharing
                                // the server page's id. Their order is fixed by the natural sort
                                // afterwards.
                                ArrayList<String> localfileList = AppFileHelper.getCourseNewFileList(CourseSetApi.getTaskId(courseId));
                                for (int i = 0; i < localfileList.size(); i++) {
                                    CoursePageEntity page = new CoursePageEntity();
                                    page.setId(pageData.getId());
                                    String challgnEnCode = localfileList.get(i);
                                    String url = coursePath + File.separator + challgnEnCode;
                                    page.setPageUrl(url);
                                    courseMainData.setCoursePageEntityArrayList(page);
                                }

                            } catch (Exception e) {
                                // If listing fails, no page is added for this entry and the
                                // download record is dropped.
                                e.printStackTrace();
                                daoHelper.deleteData(courseId);
                            }
                        }
                    }
                } else {
                    pageData.setPageUrl(pageUrl);
                    courseMainData.setCoursePageEntityArrayList(pageData);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 按页面地址的自然顺序重新排列
        courseMainData = autoCovertSortedArryList(courseMainData);

        // The list returned here is already in natural URL order.
        return courseMainData;

    }

    /***
     * 按页面地址的自然顺序重新排列页面
     * @param dataMainEntity
     * @return
     */
    public static CoursePageMainEntity autoCovertSortedArryList(CoursePageMainEntity dataMainEntity) {
        // Sorted URLs are later matched back to their page objects by string equality.
        ArrayList<String> coursePageArrayList = new ArrayList<String>();

        ArrayList<CoursePageEntity> pageArrayList = new ArrayList<CoursePageEntity>();

        // Pages are copied out first because the entity's own list is cleared before it is
        // refilled in sorted order.
        for (int i = 0; i < dataMainEntity.getCoursePageEntityArrayList().size(); i++) {
            CoursePageEntity coursePageEntity = dataMainEntity.getCoursePageEntityArrayList().get(i);
            pageArrayList.add(coursePageEntity);
        }


        for (int i = 0; i < pageArrayList.size(); i++) {
            coursePageArrayList.add(pageArrayList.get(i).getPageUrl());
        }
        //洗牌
        Collections.shuffle(coursePageArrayList);
        //排序
        Collections.sort(coursePageArrayList, new NaturalOrderComparator());

        // Collections.sort is stable, so URLs the comparator treats as equal keep the random
        // relative order produced by the shuffle.
        dataMainEntity.clearCoursePageEntityArrayList();
        // For each sorted URL, every page whose pageUrl equals it is appended, which rebuilds the
        // entity's list in URL order.
        for (int i = 0; i < coursePageArrayList.size(); i++) {
            for (int j = 0; j < pageArrayList.size(); j++) {
                if (coursePageArrayList.get(i).equals(pageArrayList.get(j).getPageUrl())) {
                    dataMainEntity.setCoursePageEntityArrayList(pageArrayList.get(j));
                }
            }
        }
        return dataMainEntity;
    }

    /**
     * Compares toString() forms so that runs of digits count as numbers, e.g. "p2" sorts before
     * "p10". Spaces and leading zeros are skipped before each position is compared.
     */
    public static class NaturalOrderComparator implements Comparator {
        /**
         * Called with both strings starting at a digit run. A longer run wins; for equal lengths,
         * the first differing digit (kept in bias) decides. Trace "12x" against "9x": '1'<'9' sets
         * bias -1, then 'x' is not a digit while '2' is, so +1 is returned and 12 ranks above 9.
         */
        public int compareRight(String as, String bs) {

            int bias = 0;
            int ia = 0;
            int ib = 0;
            // The longest run of digits wins.  That aside, the greatest
            // value wins, but we can't know that it will until we've scanned
            // both numbers to know that they have the same magnitude, so we
            // remember it in BIAS.
            while (true) {
                char ca = charAt(as, ia);
                char cb = charAt(bs, ib);

                if (!Character.isDigit(ca)
                        && !Character.isDigit(cb)) {
                    return bias;
                } else if (!Character.isDigit(ca)) {
                    return -1;
                } else if (!Character.isDigit(cb)) {
                    return +1;
                } else if (ca == 0 && cb == 0) {
                    return bias;
                }

                if (bias == 0) {
                    if (ca < cb) {
                        bias = -1;
                    } else if (ca > cb) {
                        bias = 1;
                    }
                }

                ia++;
                ib++;
            }
        }

        /**
         * Walks both strings in step and compares character by character, except that a digit run
         * on both sides is handed to compareRight as a whole number.
         */
        @Override
        public int compare(Object a, Object b) {
            String as = a.toString();
            String bs = b.toString();

            int ia = 0, ib = 0;
            // nza and nzb hold the zeros skipped just before the current position, and they are
            // reset on every pass.
            int nza = 0, nzb = 0;
            char ca, cb;
            int result;

            while (true) {
                // only count the number of zeroes leading the last number compared
                nza = nzb = 0;

                // charAt yields 0 past the end, and 0 is neither a digit nor a space char, so the
                // skip loops stop there.
                ca = charAt(as, ia);
                cb = charAt(bs, ib);

                // skip over leading spaces or zeros
                while (Character.isSpaceChar(ca) || ca == '0') {
                    if (ca == '0') {
                        nza++;
                    } else {
                        // only count consecutive zeroes
                        nza = 0;
                    }

                    ca = charAt(as, ++ia);
                }

                while (Character.isSpaceChar(cb) || cb == '0') {
                    if (cb == '0') {
                        nzb++;
                    } else {
                        // only count consecutive zeroes
                        nzb = 0;
                    }

                    cb = charAt(bs, ++ib);
                }

                // process run of digits
                if (Character.isDigit(ca) && Character.isDigit(cb)) {
                    // Both substrings start after any leading zeros, so "007" and "7" compare
                    // equal here. When the runs differ, the numeric result decides at once.
                    if ((result = compareRight(as.substring(ia), bs.substring(ib))) != 0) {
                        return result;
                    }
                }

                // Only zeros skipped right before both ends count. For "a00" against "a0", nza is
                // 2 and nzb is 1, so 1 is returned and "a0" sorts first.
                if (ca == 0 && cb == 0) {
                    // The strings compare the same apart from leading zeroes.
                    return nza - nzb;
                }

                // Non-digit characters, and a digit against a non-digit, are ordered by plain char
                // value.
                if (ca < cb) {
                    return -1;
                } else if (ca > cb) {
                    return +1;
                }

                ++ia;
                ++ib;
            }
        }
    }

    /**
     * Returns char 0 as an end marker instead of throwing for an index past the end.
     */
    public static char charAt(String s, int i) {
        if (i >= s.length()) {
            return 0;
        } else {
            return s.charAt(i);
        }
    }

    /**
     * 上传阅读历史
     *
     * @param context
     * @param contentZip 阅读历史数据
     */
    public static void postReadHistory(Context context, String contentZip) {
        // The reply is ignored: onPreSuccess returns null, and success and failure do nothing.
        HttpRequestCallback httpRequestCallback = new HttpRequestCallback() {
            @Override
            public Object onPreSuccess(HttpResult data) {
                return null;
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        };
        // contentZip is passed unchanged as the body of a gzip POST.
        MBHttpClient.getInstance().asyncPostGzip(context, MBApiInterface.CourseV2.getSendStudyHistory(), contentZip, httpRequestCallback);
    }

}
