/*
 * Callbacks the host app registers through CyriRioConfig; ReplyConfiguration.getDomain reads
 * getRelease, getIntl and getPreReleaseMode to choose the comment server's base URL.
 */
package com.cyririo;

import android.content.Context;

import com.cyririo.entity.UserEntity;

public interface CyriRioInterface {

	public boolean getRelease();

	public boolean getIntl();

	public boolean getPreReleaseMode();

	/**
	 * 设置错误提示语
	 *
	 * @return
	 */
	public String RetryGet(Context context);

	public String TagGet(Context context);

	public String getLanguage();

	public String getFormatTime(long time);

	public void GoToPersonalPage(Context context, UserEntity entity);

	/**
	 * 提示通知
	 */
	public void showToast(String tag);

}
