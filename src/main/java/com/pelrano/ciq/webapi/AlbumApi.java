/*
 * Sends album photo add and delete requests as asynchronous posts through MBHttpClient.
 */
package com.pelrano.ciq.webapi;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrano.ciq.utils.http.IHttpRequestCallback;
import com.pelrano.ciq.utils.http.okhttp.MBHttpClient;
import com.pelrano.ciq.webapi.url.MBApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumApi {

	public static void addPhoto(Context context, String photo, IHttpRequestCallback callback) {
		Map<String, Object> map = new HashMap<>();
		map.put("photo", photo);

		MBHttpClient.getInstance().asyncPost(context, MBApiInterface.User.addPhoto(), map, callback);
	}

	/**
	 * Wraps the single id in a list so both delete paths build the same request.
	 */
	public static void deletePhoto(Context context, int id, IHttpRequestCallback callback) {
		ArrayList<Integer> ids = new ArrayList<>();
		ids.add(id);
		deletePhoto(context, ids, callback);
	}

	/**
	 * The ids go out as one Gson-serialized JSON array string; for example, ids 3 and 7 become the
	 * parameter value [3,7].
	 */
	public static void deletePhoto(Context context, ArrayList<Integer> ids, IHttpRequestCallback callback) {
		Gson gson = new Gson();
		String jsonIds = gson.toJson(ids);
		Map<String, Object> map = new HashMap<>();
		map.put("ids", jsonIds);

		MBHttpClient.getInstance().asyncPost(context, MBApiInterface.User.delPhotos(), map, callback);
	}
}
