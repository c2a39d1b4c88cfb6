/*
 * Static facade that passes each request, with the caller's context and identifiers, straight to a
 * matching ReplyHelper method and returns its result unchanged; it keeps no state and adds no
 * checks or caching.
 */
package com.cyririo;

import android.content.Context;

import com.cyririo.entity.CommentSummaryEntity;
import com.cyririo.entity.RecommendReplyEntity;
import com.cyririo.help.ReplyHelper;

import java.util.ArrayList;
import java.util.List;

public class CyriRioApi {

	public static RecommendReplyEntity getLastCommentData(Context context,
	                                                      String topicid, String topictype) {
		return ReplyHelper.getLastCommentSyn(context, topicid, topictype);
	}

	public static RecommendReplyEntity getLastCommentListData(Context context,
	                                                          String topicid, String topictype) {
		return ReplyHelper.getLastCommentListSyn(context, topicid, topictype);
	}

	/**
	 * Here category fills the helper's third argument, where the topic methods pass topictype.
	 */
	public static List<CommentSummaryEntity> getCommentSummary(
			Context context, ArrayList<String> commentIds, String category) {
		return ReplyHelper.getCommentSummarySyn(context, commentIds, category);
	}

}
