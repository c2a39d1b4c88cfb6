/*
 * Walks the pkList array of a paged HTTP result, reading pageNum, pageSize and each entry's pkId
 * and category into local variables. The other methods have empty bodies.
 */
package com.mb.ciq.helper;

import com.mb.ciq.utils.JSONUtils;
import com.mb.ciq.utils.http.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePkHelper {

	private void getQuestionsWithCategory() {
		
	}
	
	private void getPKList() {
		
	}
	
	private void createPkData() {
		
	}
	
	private void uploadPKData() {
		
	}
	
	public static void getPKListData() {
	}
	
	public static void handlerPKListDataResult(HttpResult httpResult) {
		int pageNum = JSONUtils.getInt(httpResult.Data,"pageNum");
		int pageSize = JSONUtils.getInt(httpResult.Data,"pageSize");
		JSONArray pkListJa = JSONUtils.getJSONArray(httpResult.Data,"pkList");
		for(int index=0;index<pkListJa.length();index++) {
			// A JSONException on one entry is printed, and the loop continues with the next index.
			try {
				JSONObject pkDataJo = pkListJa.getJSONObject(index);
				Integer pkId = JSONUtils.getInt(pkDataJo,"pkId");
				String category = JSONUtils.getString(pkDataJo, "category");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
