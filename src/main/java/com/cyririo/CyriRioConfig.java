package com.cyririo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyririo.entity.UserEntity;
import com.cyririo.ui.PostCommentActivity;
import com.cyririo.ui.ReplyListActivity;
import com.cyririo.ui.ReportActivity;

public class CyriRioConfig {

	/**
	 * Match these in the caller's onActivityResult. The report screen is started without a request
	 * code, so it returns no result.
	 */
	public final static int REQUEST_CODE_FOR_SEE_COMMENT = 2222;
	public final static int REQUEST_CODE_FOR_POST_COMMENT = 3333;

	public static void setBaseContext(Context baseContext) {
		ReplyConfiguration.baseContext = baseContext;
	}

	/**
	 * app对应的包名签名sha1值
	 *
	 * @param shaKey
	 */
	public static void setReplySHAKey(String shaKey) {
		ReplyConfiguration.Reply_SHA1_KEY = shaKey;
	}

	/**
	 * 其他模块的一些接口
	 */
	private static CyriRioInterface cyriRioInterface = null;

	public static void setCyriRioInterface(CyriRioInterface sdkInterface) {
		cyriRioInterface = sdkInterface;
	}

	public static CyriRioInterface getCyriRioInterface() {
		return cyriRioInterface;
	}

	/**
	 * debug log
	 *
	 * @param enable
	 */
	public static void setDebugEnable(Boolean enable) {
		ReplyConfiguration.enableDebug = enable;
	}

	/**
	 * 关闭https证书校验 开发调试用, 发布上线请注意此参数
	 *
	 * @param enable
	 */
	public static void setCloseCertificate(Boolean enable) {
		ReplyConfiguration.isCloseCertificate = enable;
	}

	/**
	 * 打开评论页面
	 *
	 * @param activity
	 *            开启activituy
	 * @param topicid
	 *            必传，topicid
	 * @param category
	 *            必传, 板块 id
	 * @param title
	 *            必传， 标题
	 * @param isAuditTopic
	 *            是否审核topic
	 * @param isAuditReply
	 *            是否审核评论
	 * @param limitTime
	 * @param userEntity
	 */
	public static void openReplyListActivity(Activity activity, String topicid, String category,
											 String title, Boolean isAuditTopic, Boolean isAuditReply, String limitTime, UserEntity userEntity) {
		// Short form: isShowOriginContent is false, and topic, imgurl and orignalData are null.
		openReplyListActivity(activity, topicid, category, title, isAuditTopic, isAuditReply, limitTime, userEntity,
				false, null, null, null);
	}

	/**
	 *
	 * @param activity
	 * @param topicId
	 * @param category
	 * @param title
	 * @param isAuditTopic
	 * @param isAuditReply
	 * @param limitTime
	 * @param userEntity
	 * @param isShowOriginContent
	 * @param topic   topic简要描述
	 * @param imgurl  topic 缩略图url
	 * @param orignalData 原始音视频数据
	 */
	public static void openReplyListActivity(Activity activity, String topicId,
											 String category, String title, Boolean isAuditTopic,
											 Boolean isAuditReply, String limitTime, UserEntity userEntity,
											 boolean isShowOriginContent, String topic, String imgurl, String orignalData) {
		// These flags go into static fields, not the intent, so each call overwrites them for
		// every screen that reads ReplyConfiguration.
		ReplyConfiguration.isAuditTopic = isAuditTopic;
		ReplyConfiguration.isAuditReply = isAuditReply;
		ReplyConfiguration.isShowOriginContent = isShowOriginContent;
		// A null limitTime keeps the previously stored value instead of resetting it.
		if (limitTime != null)
			ReplyConfiguration.limitTime = limitTime;
		ReplyConfiguration.category = category;

		Intent intent = new Intent(activity, ReplyListActivity.class);
		// Keys must match what ReplyListActivity reads. This screen uses "topicId", while the post
		// screen uses "topicid" and "userentity".
		intent.putExtra("topicId", topicId);
		intent.putExtra("title", title);
		intent.putExtra("userEntity", userEntity);
		intent.putExtra("desp", topic);
		intent.putExtra("thumb", imgurl);
		intent.putExtra("originData", orignalData);
		activity.startActivityForResult(intent, REQUEST_CODE_FOR_SEE_COMMENT);
	}

	/**
	 * 打开撰写评论页面
	 *
	 * @param activity
	 *            开启activityt
	 * @param topicid
	 *            必传, topicid
	 * @param category
	 *            必传 板块id
	 * @param userEntity
	 * @param isAuditReply
	 * @param limitTime
	 */
	public static void openPostCommentActivity(Activity activity, String topicid, String category,
											   UserEntity userEntity, boolean isAuditReply, String limitTime) {
		// Unlike the list screen, audit, limitTime and category travel as extras here, and
		// ReplyConfiguration is left unchanged.
		Intent intent = new Intent(activity, PostCommentActivity.class);
		intent.putExtra("topicid", topicid);
		intent.putExtra("userentity", userEntity);
		intent.putExtra("audit", isAuditReply);
		intent.putExtra("limitTime", limitTime);
		intent.putExtra("category", category);
		activity.startActivityForResult(intent, REQUEST_CODE_FOR_POST_COMMENT);
	}

	/**
	 * 打开举报页面
	 *
	 * @param activity
	 *            开启activity
	 * @param reportUserId
	 *            被告用户id
	 * @param topicId
	 *            举报topic or reply topicId
	 * @param userEntity
	 * @param topicType
	 *            请按本平台分类定义填写
	 */
	public static void openReportActivity(Activity activity, String reportUserId,
	                                      String topicId, UserEntity userEntity, String topicType) {
		// The report screen's user is passed through this static field, not an extra, so it must
		// be set before startActivity and replaces any earlier value.
		ReplyListActivity.myUserEntity = userEntity;
		Intent intent = new Intent(activity, ReportActivity.class);
		intent.putExtra("userId", reportUserId);
		intent.putExtra("topicId", topicId);
		intent.putExtra("topicType", topicType);
		activity.startActivity(intent);
	}

	/**
	 * ReplyListActivity 头部相关设置
	 *
	 * @param layoutRes 头部布局文件
	 * @param layoutHeight
	 * @param leftId
	 *            回退按钮
	 * @param centerId
	 *            标题内容
	 * @param rightId
	 *            标题发评论按钮（可拟人容器）
	 */
	public static void setReplyListHeadView(int layoutRes, int layoutHeight,
	                                        int leftId, int centerId, int rightId) {
		// Ids are stored as given. Each field starts at 0 until this is called.
		ReplyConfiguration.headLayoutRes = layoutRes;
		ReplyConfiguration.headLayoutHeight = layoutHeight;
		ReplyConfiguration.headLayoutLeftId = leftId;
		ReplyConfiguration.headLayoutCenterId = centerId;
		ReplyConfiguration.headLayoutRightId = rightId;
	}

	/**
	 *
	 * @param imgId 替换发评论按钮
	 */
	public static void setReplyListHeadRightIcon(int imgId) {
		ReplyConfiguration.headLayoutRightImageAdd = imgId;
	}

	/**
	 *
	 * @param color
	 *            主题色
	 */
	public static void setThemeColor(int color) {
		ReplyConfiguration.theameColor = color;
	}

	/**
	 *
	 * @param refreshLoadingColor
	 *            下拉刷新color颜色
	 */
	public static void setRefreshLoadingColor(int refreshLoadingColor) {
		ReplyConfiguration.refreshLoadingColor = refreshLoadingColor;
	}

	/**
	 *
	 * @param lightColorForTxt
	 *            icon未被点赞或者点踩状态显示颜色
	 */
	public static void setLightColorForTxt(int lightColorForTxt) {
		ReplyConfiguration.lightColorForTxt = lightColorForTxt;
	}

}
