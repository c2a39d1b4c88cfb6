/*
 * Lazily created shared client that keeps BaseOkHttpClient behaviour but sends requests to the
 * base URL from TrackApiInterface.
 */
package com.pelrano.ciq.utils.http.okhttp;

import com.pelrano.ciq.webapi.url.TrackApiInterface;

public class TrackHttpClient extends BaseOkHttpClient {

	public static TrackHttpClient instance;

	public static TrackHttpClient getInstance() {
		if (instance == null) {
			instance = new TrackHttpClient();
		}
		return instance;
	}

	@Override
	public String getBaseUrl() {
		return TrackApiInterface.getTrackApiUrl();
	}
}
