/*
 * Routes a user's download tap on a course to the shared download manager. Courses with an empty
 * download URL, or a support flag other than 1, only get an alert. Otherwise a running task is
 * stopped, a stopped or started task is resumed, and any other status is queued as a new task.
 * Starting or queueing runs at once on Wi-Fi; without Wi-Fi a confirm dialog showing the package
 * size is shown, and the action runs only from its confirm callback. The saveDbEntity methods
 * write course records on a background thread.
 */
package com.mb.ciq.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.mb.ciq.common.AppFileHelper;
import com.mb.ciq.db.daohelper.user.CourseEntityDaoHelper;
import com.mb.ciq.db.entities.user.CourseDbEntity;
import com.mb.ciq.dialog.MyAlertDialog;
import com.mb.ciq.dialog.MyConfirmDialog;
import com.mb.ciq.entities.CourseEntity;
import com.mb.ciq.entities.DownloadStatus;
import com.mb.ciq.utils.NetWorkUtil;
import com.mb.ciq.utils.Utils;
import com.mb.ciq.utils.downloader.DownLoadManager;
import com.mb.ciq.utils.downloader.DownLoadService;

public class CourseDownloadEventHelper
{
	/**
	 * Taken once from DownLoadService and possibly null; both onDownloadEvent overloads check it
	 * before reaching startTask or addTask, which use it unguarded.
	 */
	private DownLoadManager downloadManager;
	private CourseEntityDaoHelper courseDaoHelper;
	private Activity activity;

	public CourseDownloadEventHelper(Activity activity, CourseEntityDaoHelper courseDaoHelper)
	{
		this.activity = activity;
		this.courseDaoHelper = courseDaoHelper;
		// Breakpoint support is switched on only when the service returned a manager.
		this.downloadManager = DownLoadService.getDownLoadManager();
		if (downloadManager != null)
			downloadManager.setSupportBreakpoint(true);
	}

	//  when a course we have download entity
	public void onDownloadEvent(CourseEntity course)
	{
		// no support download event
		if ( TextUtils.isEmpty(course.getDownloadUrl()) || course.getIsSupportDownload() != 1)
		{
			showCannotDownloadDialog();
			return;
		}

		if (downloadManager != null)
		{
			// A tap on a downloading course stops it and a later tap resumes it, so repeated taps
			// toggle between pause and resume.
			if (course.getStatus()  == DownloadStatus.DOWNLOADING.value())
			{
				downloadManager.stopTask(course.getTaskId());
			}
			else if (course.getStatus()  == DownloadStatus.STOP.value())
			{
				startTask(course.getTaskId(), course.getPackageSize());
			}
			else if (course.getStatus()  == DownloadStatus.START.value())
			{
				startTask(course.getTaskId(), course.getPackageSize());
			}
			else
			{
				// Any status that is not DOWNLOADING, STOP or START is treated as not yet queued,
				// so the course is converted to its database form and added.
				onAddTaskEvent(course.getDbEntity());
			}
		}
	}

	//  when a course we only have db entity
	public void onDownloadEvent(final CourseDbEntity course)
	{
		if (TextUtils.isEmpty(course.getDownloadUrl()) || course.getIsSupportDownload() != 1)
		{
			showCannotDownloadDialog();
			return;
		}

		if (downloadManager != null)
		{
			// The status here comes from the stored download info rather than from a field on the
			// course itself.
			if (course.getSQLDownLoadInfo().getStatus()  == DownloadStatus.DOWNLOADING.value())
			{
				downloadManager.stopTask(course.getTaskId());
			}
			else if (course.getSQLDownLoadInfo().getStatus()  == DownloadStatus.STOP.value())
			{
				startTask(course.getTaskId(), course.getPackageSize());
			}
			else if (course.getSQLDownLoadInfo().getStatus()  == DownloadStatus.START.value())
			{
				startTask(course.getTaskId(), course.getPackageSize());
			}
			else
			{
				onAddTaskEvent(course);
			}
		}
	}

	private void showCannotDownloadDialog()
	{
		MyAlertDialog alertDialog = new MyAlertDialog(activity, "由于版权问题,\n该课程不支持下载哦!", new MyAlertDialog.MyAlertDialogCallBack() {
			@Override
			public void confirm() {

			}
		});
		// The dialog is not shown once the Activity is finishing, so it is never attached to a
		// closing window.
		if (!activity.isFinishing())
			alertDialog.show();
	}

	private void startTask(final String taskId, long packageSize)
	{
		if (NetWorkUtil.isWifiAvailable(activity))
			downloadManager.startTask(taskId);
		else
		{
			// On cancel nothing happens, so the task keeps its current state.
			showWifiUnavailableDialog(packageSize, new MyConfirmDialog.ConfirmDialogCallBack() {
				@Override
				public void confirm() {
					downloadManager.startTask(taskId);
				}
				@Override
				public void cancel() {
				}
			});
		}
	}

	// add a new task to download
	private void onAddTaskEvent(final CourseDbEntity courseEntity)
	{
		if (NetWorkUtil.isWifiAvailable(activity))
			addTask(courseEntity);
		else
		{
			showWifiUnavailableDialog(courseEntity.getPackageSize(), new MyConfirmDialog.ConfirmDialogCallBack() {
				@Override
				public void confirm() {
					addTask(courseEntity);
				}
				@Override
				public void cancel() {
				}
			});
		}
	}

	/**
	 * The course record is stored before the task is queued. The zip is named after the course id
	 * (course 42 is saved as "42.zip" in the course zip directory), while the task is keyed by the
	 * entity's task id.
	 */
	private void addTask(CourseDbEntity course)
	{
		// save course db entity
		courseDaoHelper.addData(course);

		String savaFileName = course.getId() + ".zip";
		String savePath = AppFileHelper.getCourseZipPath(activity);

		downloadManager.addTask(course.getTaskId(), course.getDownloadUrl(), savaFileName, savePath);
	}

	private void showWifiUnavailableDialog(long packageSize, MyConfirmDialog.ConfirmDialogCallBack callBack)
	{
		// The package size is formatted by Utils.bytes2kb before it is shown in the message.
		MyConfirmDialog confirmDialog = new MyConfirmDialog(activity, "流量提醒", "当前无wifi,该课程需要" + Utils.bytes2kb(packageSize) + ",是否允许流量下载?",callBack);
		if (!activity.isFinishing())
			confirmDialog.show();
	}


	/**
	 * Returns null when the service had no manager at construction time.
	 */
	public DownLoadManager getDownloadManager()
	{
		return downloadManager;
	}


	/**
	 * The write runs on a new thread, so this returns before the record is saved.
	 */
	public void saveDbEntity(final CourseDbEntity courseEntity)
	{
		new Thread(){
			@Override
			public void run() {
				courseDaoHelper.addData(courseEntity);
			}
		}.start();
	}

	/**
	 * Only a course that already has a stored record is updated: its quiz stars and study time are
	 * copied from the live entity and written back. When no record is found, nothing is written.
	 */
	public void saveDbEntity(final CourseEntity courseEntity)
	{
		new Thread(){
			@Override
			public void run() {
				// save Db Entity
				CourseDbEntity dbEntity = courseDaoHelper.getDataById(courseEntity.getId());
				if (dbEntity != null)
				{
					dbEntity.setTotalQuizStar(courseEntity.getTotalQuizStar());
					dbEntity.setTotalStudyTime(courseEntity.getTotalStudyTime());
					courseDaoHelper.addData(dbEntity);
				}
			}
		}.start();
	}

}
