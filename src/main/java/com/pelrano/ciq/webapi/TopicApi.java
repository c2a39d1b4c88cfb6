/*
 * Fetches a page of topics and turns it into a TopicPageEntity in which each topic carries its
 * comment summary. getTopicList sends the page number and size by asynchronous GET. The callback's
 * HttpResult then goes to handlerTopicListData, which parses each list item with parserTopicJo,
 * collects the topic ids, and asks CyriRioApi.getCommentSummary for all of them at once for the
 * current user. The summaries are then matched to topics by topicId.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.pelrano.ciq.bean.TopicEntity;
import com.pelrano.ciq.bean.TopicPageEntity;
import com.pelrano.ciq.helper.UserHelper;
import com.pelrano.ciq.utils.JSONUtils;
import com.pelrano.ciq.utils.http.HttpResult;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;
import com.cyririo.CyriRioApi;
import com.cyririo.entity.CommentSummaryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicApi {

    public static void getTopicList(Context context, int pageNumber, int pageSize, IHttpRequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageNum", pageNumber);
        data.put("pageSize", pageSize);
        MBHttpClient.getInstance().asyncGet(context, MBApiInterface.Topic.getTopicListUrl(), data, callback);
    }

    public static TopicPageEntity handlerTopicListData(Context context, HttpResult result) {
        TopicPageEntity topicPageEntity = null;
        // Returns null when the reply has no Data. Otherwise it returns a page entity whose
        // pageNum and pageSize are always set, while its list is set only when the list array has
        // at least one item.
        if (result.Data != null) {
            topicPageEntity = new TopicPageEntity();
            topicPageEntity.setPageNum(JSONUtils.getInt(result.Data, "pageNum"));
            topicPageEntity.setPageSize(JSONUtils.getInt(result.Data, "pageSize"));
            JSONArray jsonArray = JSONUtils.getJSONArray(result.Data, "list");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<TopicEntity> list = new ArrayList<>();
                ArrayList<String> topicIds = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopicEntity entity;
                    try {
                        // An item that throws JSONException is logged and skipped. The list and
                        // topicIds therefore stay in step but may be shorter than the array.
                        entity = parserTopicJo(jsonArray.getJSONObject(i));
                        list.add(entity);
                        topicIds.add(entity.getTopicId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The user id is made a string by concatenation. The returned list is sized with
                // no null check, so getCommentSummary must return a list, even if it is empty.
                List<CommentSummaryEntity> commentSummaryEntities = CyriRioApi.getCommentSummary(context, topicIds,
                        "" + UserHelper.getCurrentUid(context));
                if (commentSummaryEntities.size() > 0) {
                    // Every topic is compared with every summary, so 10 topics and 10 summaries
                    // make 100 comparisons. If two summaries share a topicId, the later one wins.
                    for (TopicEntity topic : list) {
                        for (CommentSummaryEntity summaryEntity : commentSummaryEntities) {
                            if (topic.getTopicId().equals(summaryEntity.getTopicId())) {
                                topic.setSummaryEntity(summaryEntity);
                            }
                        }
                    }
                }
                topicPageEntity.setList(list);
            }
        }
        return topicPageEntity;
    }

    /**
     * Copies six fields one to one from the JSON item; id and isTop are read as ints and the rest
     * as strings.
     */
    public static TopicEntity parserTopicJo(JSONObject jsonObject) {
        TopicEntity entity = new TopicEntity();
        entity.setId(JSONUtils.getInt(jsonObject, "id"));
        entity.setTopicId(JSONUtils.getString(jsonObject, "topicId"));
        entity.setDescription(JSONUtils.getString(jsonObject, "description"));
        entity.setIsTop(JSONUtils.getInt(jsonObject, "isTop"));
        entity.setThumb(JSONUtils.getString(jsonObject, "thumb"));
        entity.setTitle(JSONUtils.getString(jsonObject, "title"));
        return entity;
    }
}
