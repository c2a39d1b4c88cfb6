/*
 * Wraps the comment service's HTTP endpoints (listing, adding and deleting comments and replies,
 * likes, reports, an upload token and per-topic summaries) and turns their JSON responses into
 * entity objects. Request methods fill a parameter map, usually serialize it with Gson into a JSON
 * body, and hand the map, headers and body to the shared MyOkHttpClient instance, with each URL
 * being the configured domain plus a relative path. Every request gets its headers from
 * getHeadersWithToken, which reads the static token field, so whatever that field holds at call
 * time is what the server sees. Asynchronous calls report an HttpResult to the callback, which
 * callers pass to the matching handle method, while the Syn methods block and parse in one step.
 * Apart from parseReplyListEntity, the parsers catch parse errors and return partial results
 * instead of throwing.
 */
package com.cyririo.help;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyririo.ReplyConfiguration;
import com.cyririo.CyriRioConfig;
import com.cyririo.entity.CommentSummaryEntity;
import com.cyririo.entity.HttpResult;
import com.cyririo.entity.RecommendReplyEntity;
import com.cyririo.entity.ReplyListEntity;
import com.cyririo.entity.SubReplyEntity;
import com.cyririo.entity.UserEntity;
import com.cyririo.http.IHttpRequestCallback;
import com.cyririo.http.MyOkHttpClient;
import com.cyririo.ui.ReplyListActivity;
import com.cyririo.util.Utils;
import com.cyririo.widget.qiniu.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyHelper {

	public static final String TOPIC_TYPE_ALBUM = "album";
	public static final String TOPIC_TYPE_VIDEO = "video";
	public static final String TOPIC_TYPE_CHAT = "chat";
	public static final String TOPIC_TYPE_COMMENT = "comment";
	/**
	 * Sort direction strings; no method here sends a sort parameter.
	 */
	public static final String SORT_TYPE_DESC = "DESC";//降序排列
	public static final String SORT_TYPE_ASC = "ASC";//升序排列
	/**
	 * addGood turns its action into a string, so these values go on the wire as "1" and "-1" when
	 * passed to it.
	 */
	public static final int ADDGOOD_TYPE_DO = 1;//点赞
	public static final int ADDGOOD_TYPE_UNDO = -1;//取消点赞
	/**
	 * Content type for every POST body built here; the bodies are UTF-8 JSON produced by Gson.
	 */
	private static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Relative path like the others, but public and not requested by any method here.
	 */
	public static String URL_GETTOKEN  = "base/auth/token";
	private static String URL_GETCOMMENTLIST = "comment/list";
	private static String URL_ADDCOMMENT  = "comment/add";
	private static String URL_DELETECOMMENT = "comment/delete";
	private static String URL_ADDREPLY  = "comment/reply/add";
	private static String URL_DELETEREPLY = "comment/reply/delete";
	private static String URL_ADDGOOD   = "like/add";
	private static String URL_ADDCOMPLAINT  = "tipoff/add";
	private static String URL_GET_QINIUTOKEN = "base/upload/token";
	private static String URL_GET_LASTCOMMENT = "comment/last";
	private static String URL_GET_LASTCOMMENT_LIST = "comment/recommendationList";
	private static String URL_GET_COMMENTSUMMARY = "topic/comment/summary";

	/**
	 * Sent as the token header on every request through getHeadersWithToken; it starts empty and
	 * nothing in this class assigns it.
	 */
	public static String token = "";

	/**
	 * Builds the three headers shared by all requests, and the language falls back to "zh" unless
	 * a configured interface reports a non-null language.
	 */
	public static Headers getHeadersWithToken(String userId) {
		String curLanguage = "zh";
		if(CyriRioConfig.getCyriRioInterface() != null && CyriRioConfig.getCyriRioInterface().getLanguage() != null){
			curLanguage = CyriRioConfig.getCyriRioInterface().getLanguage();
		}
		Headers headers = new Headers.Builder()
				.set("token", token)
                .set("lang", curLanguage)
                .set("userId", userId).build();
		Utils.showLogs("Reply curLanguage = " + curLanguage );
		return headers;
	}

	/**
	 ** 获取评论列表
	 */
	public static void getCommentList(Context context,String topicId,String userId,int pageSize, long time,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("topicId", topicId);
		data.put("userId", userId);
		data.put("pageSize", pageSize);

		// Unlike the other request methods, this reads the configured interface without a null
		// check, and the tag is added only when it is non-empty.
		String tag = CyriRioConfig.getCyriRioInterface().TagGet(context);
		if(!TextUtils.isEmpty(tag))
			data.put("tag", tag);

		// The caller's time is sent as createTime next to pageSize, so the server receives a time
		// value with the page request rather than a page number.
		data.put("createTime", time);

		// This is the only comment request sent with GET, so the map becomes the query and no JSON
		// body is built.
		MyOkHttpClient.getInstance().get(context, ReplyConfiguration.getDomain() + URL_GETCOMMENTLIST, data,getHeadersWithToken(userId),callback);
	};

	/**
	 * Parses a comment-list response whose data is an object with count and list, and each list
	 * item becomes a ReplyListEntity with its images and nested replies.
	 */
	public static List<ReplyListEntity> handleGetComment(Context context, HttpResult result){
		List<ReplyListEntity> rst = new ArrayList<ReplyListEntity>();
		try {
			JSONObject resultData = new JSONObject(result.getData());
			// The count goes into a static field on the list screen before the list is read, so it
			// is updated even if a later item fails to parse.
			ReplyListActivity.commentCount = resultData.getInt("count");

			JSONArray jsonArray = resultData.getJSONArray("list");
			for(int i = 0;i < jsonArray.length();i++){
				ReplyListEntity entity = new ReplyListEntity();
				entity.setRid(jsonArray.getJSONObject(i).getString("commentId"));
				entity.setGoodNum(jsonArray.getJSONObject(i).getInt("likeQty"));
				entity.setType(jsonArray.getJSONObject(i).getInt("commentType"));
				entity.setContent(jsonArray.getJSONObject(i).getString("content"));
				// Comment type 1 is the only type whose resources array is read, and each resource
				// is turned into an ImageInfo with both URLs and its size.
				if(entity.getType() == 1){
					ArrayList<ImageInfo> nineImages = new ArrayList<ImageInfo>();
					JSONArray resources = jsonArray.getJSONObject(i).getJSONArray("resources");
					for(int j = 0;j < resources.length();j++){
						JSONObject nineImagej = resources.getJSONObject(j);
						ImageInfo info = new ImageInfo();
						info.setOriginUrl(nineImagej.getString("url"));
						info.setThumbUrl(nineImagej.getString("thumbUrl"));
						info.setOriginWidth(nineImagej.getInt("width"));
						info.setOriginHeight(nineImagej.getInt("height"));
						nineImages.add(info);
					}
					entity.setNineImages(nineImages);
				}
				entity.setUser(new UserEntity(jsonArray.getJSONObject(i).getString("userId"),jsonArray.getJSONObject(i).getString("nickname"),jsonArray.getJSONObject(i).getString("avatar")));
				entity.setTimeStamp(jsonArray.getJSONObject(i).getLong("createTime"));
				entity.setIsGooded(jsonArray.getJSONObject(i).getInt("isLike") == 1);
				List<SubReplyEntity> subEntityList = new ArrayList<SubReplyEntity>();
				// Reply objects use userNickname and userAvatar plus to-user keys, unlike the
				// nickname and avatar keys of the comment itself.
				JSONArray replys = jsonArray.getJSONObject(i).getJSONArray("replys");
				for(int j = 0;j < replys.length();j++){
					SubReplyEntity subEntity = new SubReplyEntity();
					subEntity.setUser(new UserEntity(replys.getJSONObject(j).getString("userId"),replys.getJSONObject(j).getString("userNickname"),replys.getJSONObject(j).getString("userAvatar")));
					subEntity.setToReplyUser(new UserEntity(replys.getJSONObject(j).getString("toUserId"),replys.getJSONObject(j).getString("toUserNickname"),replys.getJSONObject(j).getString("toUserAvatar")));
					subEntity.setContent(replys.getJSONObject(j).getString("content"));
					subEntity.setRid(replys.getJSONObject(j).getString("replyId"));
					subEntityList.add(subEntity);
				}
				entity.setSubReplyEntityList(subEntityList);
				// An item is added only after all its fields parsed, so an exception drops that
				// item and stops the loop while items parsed earlier stay in the returned list.
				rst.add(entity);
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}

	/**
	 ** 增加评论
	 */
	public static void addComment(Context context,String topicId,String userId,String category,String content,Boolean isAudit,
          String nikeName, String userImg, int replyType, Object[] replyImgs,  String limitTime,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("topicId", topicId);
		data.put("userId", userId);
		data.put("category", category);
		data.put("content", content);
		// isAudit becomes the string "1" or "0", and since the ternary unboxes the Boolean, a null
		// argument throws here.
		data.put("isAudit", "" + (isAudit?1:0));
		data.put("nickname", nikeName);
		data.put("avatar", userImg);
		data.put("commentType", replyType);
		data.put("resources", replyImgs);
		data.put("limitTime", limitTime);
		// The tag is added only when an interface is configured, and unlike getCommentList it may
		// be added even when empty.
		if(CyriRioConfig.getCyriRioInterface() != null)
			data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));
		

        Gson gson = new GsonBuilder().create();
        // The body is serialized before the next step replaces resources, so the body holds the
        // array as passed in while only the map sent to post holds it as a string; swapping the
        // two steps would change the body.
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);
        // the params map carries the resources as a JSON string
        data.put("resources", gson.toJson(replyImgs,new TypeToken<Object>(){}.getType()));

		MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_ADDCOMMENT , data,getHeadersWithToken(userId),body,callback);
	};

	/**
	 * Parses the server's copy of a just-added comment, reading the same keys as a list item but
	 * no user or replies.
	 */
	public static ReplyListEntity handleAddComment(Context context, HttpResult result){
		ReplyListEntity entity = new ReplyListEntity();
		try {
			JSONObject resultData = new JSONObject(result.getData());
			entity.setType(resultData.getInt("commentType"));
			entity.setRid(resultData.getString("commentId"));
			entity.setGoodNum(resultData.getInt("likeQty"));
			entity.setContent(resultData.getString("content"));
			if(entity.getType() == 1){
				ArrayList<ImageInfo> nineImages = new ArrayList<ImageInfo>();
				JSONArray resources = resultData.getJSONArray("resources");
				for(int j = 0;j < resources.length();j++){
					JSONObject nineImagej = resources.getJSONObject(j);
					ImageInfo info = new ImageInfo();
					info.setOriginUrl(nineImagej.getString("url"));
					info.setThumbUrl(nineImagej.getString("thumbUrl"));
					info.setOriginWidth(nineImagej.getInt("width"));
					info.setOriginHeight(nineImagej.getInt("height"));
					nineImages.add(info);
				}
				entity.setNineImages(nineImages);
			}
			entity.setTimeStamp(resultData.getLong("createTime"));
			entity.setIsGooded(resultData.getInt("isLike") == 1);
		} catch (Exception e) {
		}
		return entity;
	};

	/**
	 ** 删除评论
	 */
	public static void deleteComment(Context context,String commentId,String userId,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("commentId", commentId);	
		data.put("userId", userId);
        Gson gson = new GsonBuilder().create();
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);
        // The same map goes to post both as the params argument and, serialized, as the JSON body;
        // the delete pattern is shared by deleteReply.
        MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_DELETECOMMENT , data,getHeadersWithToken(userId),body,callback);
	};

	/**
	 ** 增加回复
	 */
	public static void addReply(Context context,String commentId,String category, String userId,String toUserId,String content,boolean isAudit, String nickname,  String avatar, String limitTime,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("commentId", commentId);	
		data.put("category", category);
		data.put("userId", userId);
		data.put("toUserId", toUserId);
		data.put("content", content);
		data.put("isAudit", "" + (isAudit?1:0));

		data.put("nickname", nickname);
		data.put("avatar", avatar);
		data.put("limitTime", limitTime);

        Gson gson = new GsonBuilder().create();
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);

		MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_ADDREPLY , data, getHeadersWithToken(userId),body,callback);

	};
	
	/**
	 * The response has no nickname or avatar, so each user's id is also used as the display name
	 * and the avatar is empty; callers that need real names must fill them in.
	 */
	public static SubReplyEntity handleAddReply(Context context, HttpResult result){
		SubReplyEntity entity = new SubReplyEntity();
		try {
			JSONObject resultData = new JSONObject(result.getData());
			entity.setUser(new UserEntity(resultData.getString("userId"), resultData.getString("userId"), ""));
			entity.setToReplyUser(new UserEntity(resultData.getString("toUserId"), resultData.getString("toUserId"), ""));
			entity.setContent(resultData.getString("content"));
			entity.setRid(resultData.getString("replyId"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	};

	/**
	 ** 删除回复
	 */
	public static void deleteReply(Context context,String commentId,String replyId,String userId,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("commentId", commentId);	
		data.put("replyId", replyId);
		data.put("userId", userId);
        Gson gson = new GsonBuilder().create();
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);
		MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_DELETEREPLY, data, getHeadersWithToken(userId),body,callback);
	};

	/**
	 ** 增加点赞
	 */
	public static void addGood(Context context,String topicId,String topicType,String userId,int action,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("topicId", topicId);	
		data.put("topicType", topicType);
		data.put("userId", userId);
		data.put("action", action+"");
		if(CyriRioConfig.getCyriRioInterface() != null)
			data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));

        Gson gson = new GsonBuilder().create();
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);
		MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_ADDGOOD, data, getHeadersWithToken(userId),body,callback);
	};

	/**
	 ** 增加投诉
	 */
	public static void complaint(Context context,String topicId,String topicType,String userId,String reportedUserId,String reason,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("topicId", topicId);	
		data.put("topicType", topicType);
		data.put("userId", userId);
		data.put("reportedUserId", reportedUserId);
		data.put("reason", reason);
		data.put("content", "");
		if(CyriRioConfig.getCyriRioInterface() != null)
			data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));
		
        Gson gson = new GsonBuilder().create();
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);
		MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_ADDCOMPLAINT, data, getHeadersWithToken(userId),body,callback);
	};

	/**
	 ** 获取七牛token
	 */
	public static void getQiniuToken(Context context,String userId,IHttpRequestCallback callback){
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("userId", userId);
		if(CyriRioConfig.getCyriRioInterface() != null)
			data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));

        Gson gson = new GsonBuilder().create();
        String dataJson = gson.toJson(data, new TypeToken<Map<String,String>>(){}.getType());
        Utils.showLogs("params " + dataJson);
        RequestBody body = RequestBody.create(JSON, dataJson);
		MyOkHttpClient.getInstance().post(context, ReplyConfiguration.getDomain() + URL_GET_QINIUTOKEN, data, getHeadersWithToken(userId),body,callback);
	};

	/**
	 * The local token shadows the static field, so the upload token is only returned and never
	 * becomes the header token; on any parse failure the result is an empty string.
	 */
	public static String handlerQiniuToken(Context context, HttpResult result) {
		String token = "";
		try {
			JSONObject resultData = new JSONObject(result.getData());
			token = resultData.getString("token");
		} catch (Exception e) {
		}
		return token;
	}

	/**
	 * Blocks until getSyn returns, then parses the result in the same call.
	 */
	public static RecommendReplyEntity getLastCommentSyn(Context context, String topicId, String userId) {
		RecommendReplyEntity entity = new RecommendReplyEntity();
		// topicId is set before the request, so even when the request fails or returns null the
		// caller gets an entity that names its topic, with no list set.
		entity.setTopicId(topicId);
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("topicId", topicId);
			data.put("userId", userId);
			if (CyriRioConfig.getCyriRioInterface() != null) {
				CyriRioConfig.getCyriRioInterface().TagGet(context);
				data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));
			}

			HttpResult resultAll = MyOkHttpClient.getInstance().getSyn(context, ReplyConfiguration.getDomain() + URL_GET_LASTCOMMENT, data, getHeadersWithToken(userId));
			if (resultAll != null)
				entity = handleLastComment(context, entity, resultAll);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Fills the given entity in place and also returns it; the list is set even when parsing
	 * fails, so callers get an empty or partial list rather than none.
	 */
	public static RecommendReplyEntity handleLastComment(Context context, RecommendReplyEntity entity, HttpResult result) {
		List<ReplyListEntity> list = new ArrayList<ReplyListEntity>();
		try {
			JSONObject resultData = new JSONObject(result.getData());
			// getString turns a numeric count into text, so both 12 and "12" parse to 12, while a
			// value such as "12.5" throws NumberFormatException, which is swallowed and leaves the
			// count unset.
			entity.setCount(Integer.parseInt(resultData.getString("count")));
			JSONArray jsonList = resultData.getJSONArray("list");
			for (int i = 0;i < jsonList.length();i++) {
				// parseReplyListEntity throws on the first bad item, which ends the loop, so for
				// example a failure at index 2 keeps items 0 and 1.
				list.add(parseReplyListEntity(context, jsonList.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		entity.setList(list);
		return entity;
	}

	/**
	 * Same flow as getLastCommentSyn but against the recommendation-list path, parsed by
	 * handleLastCommentList.
	 */
	public static RecommendReplyEntity getLastCommentListSyn(Context context, String topicId, String userId) {
		RecommendReplyEntity entity = new RecommendReplyEntity();
		entity.setTopicId(topicId);
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("topicId", topicId);
			data.put("userId", userId);
			if (CyriRioConfig.getCyriRioInterface() != null) {
				CyriRioConfig.getCyriRioInterface().TagGet(context);
				data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));
			}

			HttpResult resultAll = MyOkHttpClient.getInstance().getSyn(context, ReplyConfiguration.getDomain() + URL_GET_LASTCOMMENT_LIST, data, getHeadersWithToken(userId));
			if (resultAll != null)
				entity = handleLastCommentList(context, entity, resultAll);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Parses the same count and list shape as handleLastComment, with the same partial-list
	 * behaviour on failure.
	 */
	public static RecommendReplyEntity handleLastCommentList(Context context, RecommendReplyEntity entity, HttpResult result) {
		List<ReplyListEntity> list = new ArrayList<ReplyListEntity>();
		try {
			JSONObject resultData = new JSONObject(result.getData());
			entity.setCount(Integer.parseInt(resultData.getString("count")));
			JSONArray jsonList = resultData.getJSONArray("list");
			for (int i = 0;i < jsonList.length();i++) {
				list.add(parseReplyListEntity(context, jsonList.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		entity.setList(list);
		return entity;
	}

	/**
	 * Builds one comment without its nested replies, and it throws JSONException on any missing
	 * key, leaving recovery to the caller.
	 */
	public static ReplyListEntity parseReplyListEntity(Context context, JSONObject item) throws JSONException {
		ReplyListEntity entity = new ReplyListEntity();
		entity.setRid(item.getString("commentId"));
		entity.setGoodNum(item.getInt("likeQty"));
		entity.setContent(item.getString("content"));
		entity.setUser(new UserEntity(item.getString("userId"), item.getString("nickname"), item.getString("avatar")));
		entity.setTimeStamp(item.getLong("createTime"));
		entity.setIsGooded(item.getInt("isLike") == 1);
		// commentType is read after the common fields, so a missing type key throws before the
		// image check; type 1 alone carries resources.
		entity.setType(item.getInt("commentType"));
		if (entity.getType() == 1) {
			ArrayList<ImageInfo> nineImages = new ArrayList<ImageInfo>();
			JSONArray resources = item.getJSONArray("resources");
			for(int j = 0; j < resources.length(); j++){
				JSONObject nineImagej = resources.getJSONObject(j);
				ImageInfo info = new ImageInfo();
				info.setOriginUrl(nineImagej.getString("url"));
				info.setThumbUrl(nineImagej.getString("thumbUrl"));
				info.setOriginWidth(nineImagej.getInt("width"));
				info.setOriginHeight(nineImagej.getInt("height"));
				nineImages.add(info);
			}
			entity.setNineImages(nineImages);
		}
		return entity;
	}

	/**
	 * The ids are sent under the topicIds key. On any failure the result is an empty list, never
	 * null.
	 */
	public static List<CommentSummaryEntity> getCommentSummarySyn(Context context, ArrayList<String> topicIds, String userId) {
		List<CommentSummaryEntity> entity = new ArrayList<CommentSummaryEntity>();
		try {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("topicIds", topicIds);
			// There is no null check on the configured interface here, so without one the call
			// throws and the outer catch returns the empty list.
			data.put("tag", CyriRioConfig.getCyriRioInterface().TagGet(context));

			Gson gson = new GsonBuilder().create();
			String params = gson.toJson(data, new TypeToken<Map<String, String>>(){}.getType());
			Utils.showLogs("params " + params);
			RequestBody body = RequestBody.create(JSON, params);
			HttpResult resultAll = MyOkHttpClient.getInstance().postSyn(context, ReplyConfiguration.getDomain() + URL_GET_COMMENTSUMMARY, data, getHeadersWithToken(userId), body);
			if (resultAll != null)
				entity = handleCommentSummary(context, resultAll);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * The data here is a top-level JSON array rather than an object with count and list.
	 */
	public static List<CommentSummaryEntity> handleCommentSummary(Context context, HttpResult result) {
		List<CommentSummaryEntity> entity = new ArrayList<CommentSummaryEntity>();
		try {
			JSONArray resultData = new JSONArray(result.getData());
			for (int i = 0;i < resultData.length();i++) {
				// Each item has its own try, so one malformed entry is skipped while the rest are
				// kept; for three entries where the second lacks qty, the result holds the first
				// and third.
				try {
					CommentSummaryEntity item = new CommentSummaryEntity();
					item.setUserId(resultData.getJSONObject(i).getString("userId"));
					item.setUserName(resultData.getJSONObject(i).getString("nickname"));
					item.setTopicId(resultData.getJSONObject(i).getString("topicId"));
					item.setQty(resultData.getJSONObject(i).getInt("qty"));
					item.setTime(resultData.getJSONObject(i).getLong("createTime"));
					entity.add(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
}
