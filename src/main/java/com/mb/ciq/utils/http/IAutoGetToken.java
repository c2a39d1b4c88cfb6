/*
 * Callbacks for the three outcomes of UserHelper.autoLogin, as used by
 * MBHttpResponseHandler.onGetToken.
 */
package com.mb.ciq.utils.http;

public interface IAutoGetToken {
	void onGetTokenSuccess();

	void onGetTokenFailed();

	void onHaveNotGet();
}
