package com.mb.ciq.customviews.photoview.log;

/**
 * 日志记录接口，各方法定义与{@link android.util.Log}相同。
 */
public interface Logger {
	
	/**
	 * Send a VERBOSE log message.
	 * @param msg The message to log
	 */
	public int v(String tag, String msg);

	/**
	 * Send a VERBOSE log message and log the exception.
	 * @param msg The message to log
	 * @param tr An exception to log
	 */
	public int v(String tag, String msg, Throwable tr);

	
	/**
	 * Send a DEBUG log message and log the exception.
	 * @param msg The message to log
     * @param tr A Throwable to log
	 */
	public int d(String tag, String msg, Throwable tr);
	
	/**
	 * Send a DEBUG log message.
     * @param msg The message you would like logged.
	 */
	public int d(String tag, String msg);
	
	/**
	 * Send an INFO log message and log the exception.
	 * @param msg The message to log
	 * @param tr An exception to log
	 */
	public int i(String tag, String msg, Throwable tr);

	/**
	 * Send an INFO log message.
     * @param msg The message you would like logged.
	 */
	public int i(String tag, String msg);
	
	/**
	 * Send an ERROR log message and log the exception.
	 * @param msg The message to log
	 * @param tr An exception to log
	 */
	public int e(String tag, String msg, Throwable tr);
	
	/**
	 * Send an ERROR log message.
	 * @param msg The message to log
	 */
	public int e(String tag, String msg);

	/**
	 * Send a WARN log message and log the exception.
	 * @param msg The message to log
     * @param tr An exception to log
	 */
	public int w(String tag, String msg, Throwable tr);

	/**
	 * Send a WARN log message
	 * @param msg The message you would like logged.
	 */
	public int w(String tag, String msg);
}
