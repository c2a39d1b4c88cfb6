/*
 * Outcome callbacks for an automatic token fetch: failed, succeeded, or not fetched.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

public interface IAutoGetToken {
	public void onGetTokenFailed();

	public void onGetTokenSuccess();

	public void onHaveNotGet();
}
