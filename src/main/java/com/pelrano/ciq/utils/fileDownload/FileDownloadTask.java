/*
 * Downloads one file over HTTP into a temp file named "(filtered task ID)fileName" under the
 * target directory's tempDir, then renames it into that directory and unzips it into a course
 * folder. start() hands a DownLoadThread to the pool. The thread updates downFileSize, fileSize
 * and the status held in sqlDownLoadInfo, and persists them through the DAO helper only when
 * breakpoint resume is enabled. It posts message codes to handler, which passes them on to every
 * registered listener. stop() and destroy() clear the thread's isdownloading flag so its read loop
 * and retry loop end.
 */
package com.pelrano.ciq.utils.fileDownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelrano.ciq.bean.DownloadStatus;
import com.pelrano.ciq.db.daohelper.user.DownloadDaoHelper;
import com.pelrano.ciq.db.entities.user.SQLDownLoadInfo;
import com.pelrano.ciq.helper.AppFileHelper;
import com.pelrano.ciq.utils.EncodeUtil;
import com.pelrano.ciq.utils.LogUtil;
import com.pelrano.ciq.utils.UpZipUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

public class FileDownloadTask {
	
	/**
	 * Message codes used as Message.what and dispatched by handler; they are instance fields, so
	 * each task carries its own copy.
	 */
	public int TASK_START = 0;
	public int TASK_STOP = 1;
	public int TASK_PROGESS = 2;
	public int TASK_ERROR = 3;
	public int TASK_SUCCESS = 4;
	
	/**
	 * When false, saveDownloadInfo writes nothing, stopNotice resets downFileSize to 0, and a
	 * single failed attempt ends the download with an error.
	 */
	public boolean isSupportBreakpoint = false;
	public ThreadPoolExecutor pool;
	public DownLoadThread downLoadThread;
	public Context context;
	/**
	 * A value below 1 means the size is not yet known; openConnention sets it from Content-Length.
	 * downFileSize is also the resume offset for the Range request.
	 */
	public long fileSize = 0;
	public long downFileSize = 0;
	/**
	 * The run loop continues while downloadtimes is below maxdownloadtimes, so setting it to
	 * maxdownloadtimes ends the loop after the current attempt.
	 */
	public int downloadtimes = 0;
	public int maxdownloadtimes = 3;
	public boolean ondownload = false;
	
	public HashMap<String, FileDownLoadListener> listenerMap;
	public SQLDownLoadInfo sqlDownLoadInfo;
	public DownloadDaoHelper daoHelper;
	
	public final String getTempPath(){
		String filePath = sqlDownLoadInfo.getDirPath() + File.separator + "tempDir";
		File folder = new File(filePath);
		if(!folder.exists())
			folder.mkdirs();
		return filePath;
	}
	
	public String getTaskID(){
		return sqlDownLoadInfo.getTaskID();
	}
	
	/**
	 * With isNew, the record is inserted right away, but only if breakpoint resume is enabled,
	 * because saveDownloadInfo checks that flag.
	 */
	public FileDownloadTask(Context con, SQLDownLoadInfo info, ThreadPoolExecutor threadPool, boolean isSupportBreaking, boolean isNew){
		this.isSupportBreakpoint = isSupportBreaking;
		this.pool = threadPool;
		this.context = con;
		this.fileSize = info.getFileSize();
		this.downFileSize = info.getDownloadSize();
		this.daoHelper = new DownloadDaoHelper(con);
		this.listenerMap = new HashMap<String, FileDownLoadListener>();
		this.sqlDownLoadInfo = info;
		if(isNew)
			saveDownloadInfo();
	}
	
	/**
	 * Does nothing while a thread exists. A SUCCESS status is kept so that run() takes its
	 * re-extract path instead of downloading again.
	 */
	public void start(){
		if(downLoadThread == null){
			downloadtimes = 0;
			ondownload = true;
			if(sqlDownLoadInfo.getStatus() != DownloadStatus.SUCCESS.value())
				sqlDownLoadInfo.setStatus(DownloadStatus.START.value());
			handler.sendEmptyMessage(TASK_START);
			downLoadThread = new DownLoadThread();
			pool.execute(downLoadThread);
		}
	}
	
	/**
	 * pool.remove only drops the thread if it is still queued; a running thread ends through the
	 * isdownloading flag set by stopDownLoad.
	 */
	public void stop(){
		if(downLoadThread != null){
			ondownload = false;
			downLoadThread.stopDownLoad();
			pool.remove(downLoadThread);
			downLoadThread = null;
		}
	}
	
	public void setDownLoadListener(String key, FileDownLoadListener downLoadListener){
		if(downLoadListener == null)
			removeDownLoadListener(key);
		else
			listenerMap.put(key, downLoadListener);
	}
	
	public void removeDownLoadListener(String key){
		if(listenerMap.containsKey(key))
			listenerMap.remove(key);
	}
	
	/**
	 * Unlike stop(), this does not remove the thread from the pool queue. It deletes the DB row
	 * and the partial temp file, but not a finished archive in dirPath.
	 */
	public void destroy(){
		if(downLoadThread != null){
			downLoadThread.stopDownLoad();
			downLoadThread = null;
		}
		daoHelper.deleteData(sqlDownLoadInfo.getTaskID());
		File tmp = new File(getTempPath() + "/(" + FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID()) + ")"+sqlDownLoadInfo.getFileName());
		if(tmp.exists())
			tmp.delete();
	}
	
	public boolean isDownLoading(){
		return ondownload;
	}
	
	/**
	 * Copies the live byte count into the record first, so listeners and callers see current
	 * progress.
	 */
	public SQLDownLoadInfo getSQLDownLoadInfo(){
		sqlDownLoadInfo.setDownloadSize(downFileSize);
		return sqlDownLoadInfo;
	}
	
	public void setSupportBreakpoint(boolean isSupportBreak){
		this.isSupportBreakpoint = isSupportBreak;
	}
	
	public final boolean isFolderExist(){
		boolean b = false;
		try {
			String filePath = getTempPath();
			File folder = new File(filePath);
			if(folder.exists() || folder.mkdirs())
				b = true;
			LogUtil.d("FileDownloadTask FilePath:", filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	public final void saveDownloadInfo(){
		if(isSupportBreakpoint){
			sqlDownLoadInfo.setDownloadSize(downFileSize);
			daoHelper.addData(sqlDownLoadInfo);
		}
	}
	
	public final void startNotice(){
		if(!listenerMap.isEmpty()){
			Iterator<FileDownLoadListener> iter = listenerMap.values().iterator();
			while(iter.hasNext()){
				FileDownLoadListener listener = iter.next();
				listener.onStart(getSQLDownLoadInfo());
			}
		}
	}
	
	public final void onProgressNotice(){
		if(!listenerMap.isEmpty()){
			Iterator<FileDownLoadListener> iter = listenerMap.values().iterator();
			while(iter.hasNext()){
				FileDownLoadListener listener = iter.next();
				listener.onProgress(getSQLDownLoadInfo(), isSupportBreakpoint);
			}
		}
	}
	
	/**
	 * Resetting before notifying makes listeners see 0 bytes when the download cannot be resumed.
	 */
	public final void stopNotice(){
		if(!isSupportBreakpoint)
			downFileSize = 0;
		if(!listenerMap.isEmpty()){
			Iterator<FileDownLoadListener> iter = listenerMap.values().iterator();
			while(iter.hasNext()){
				FileDownLoadListener listener = iter.next();
				listener.onStop(getSQLDownLoadInfo(), isSupportBreakpoint);
			}
		}
	}
	
	public final void errorNotice(){
		if(!listenerMap.isEmpty()){
			Iterator<FileDownLoadListener> iter = listenerMap.values().iterator();
			while(iter.hasNext()){
				FileDownLoadListener listener = iter.next();
				listener.onError(getSQLDownLoadInfo());
			}
		}
	}
	
	public final void successNotice(){
		if(!listenerMap.isEmpty()){
			Iterator<FileDownLoadListener> iter = listenerMap.values().iterator();
			while(iter.hasNext()){
				FileDownLoadListener listener = iter.next();
				listener.onSuccess(getSQLDownLoadInfo());
			}
		}
	}
	public boolean RenameFile(){
		// Any existing file at the destination is deleted first, so a previous archive of the same
		// name is replaced.
		String destFile = sqlDownLoadInfo.getDirPath() + File.separator + sqlDownLoadInfo.getFileName();
		File destF = new File(destFile);
		if(destF.exists())
			destF.delete();
		String oldFileTemp = getTempPath() + "/(" + FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID()) + ")"+sqlDownLoadInfo.getFileName();
		File oldFile = new File(oldFileTemp);
		String MkPath = sqlDownLoadInfo.getDirPath();
		
		// Creates the parent of dirPath, cut at the last "/", so "/sdcard/app/dl" gives
		// "/sdcard/app". A dirPath with no "/" makes substring throw.
		String path1 = MkPath.substring(0, MkPath.lastIndexOf("/"));
		File MkDir = new File(path1);
		if(!MkDir.exists()) MkDir.mkdirs();
		
		return oldFile.renameTo(destF);
	}
	
	// Unzips the downloaded archive into the course folder, falling back to GBK names, then deletes the archive.
	public final boolean preSuccessNotice(String filePath){
		
		// The first successful extraction returns true. The finally block deletes the archive in
		// every case, so a failed extraction cannot be retried from it. If Charset.forName rejects
		// the detected name, that exception also leads to the GBK attempt.
		try {
			Charset charset = Charset.forName(EncodeUtil.getEncode(filePath, true));
			UpZipUtils.UnZipFolder(filePath, AppFileHelper.getCoursePath(sqlDownLoadInfo.getTaskID()), charset);
			LogUtil.d("FileDownloadTask ZipPath:", filePath);
			LogUtil.d("FileDownloadTask CoursePath:", AppFileHelper.getCoursePath(sqlDownLoadInfo.getTaskID()));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Charset gbk = Charset.forName("GBK");
				UpZipUtils.UnZipFolder(filePath, AppFileHelper.getCoursePath(sqlDownLoadInfo.getTaskID()), gbk);
				return true;
			} catch (Exception e2) {
				return false;
			}
		}finally
		{
			try {
				AppFileHelper.deleteFile(filePath);
			} catch (Exception e3) {
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the task, so every
	 * listener callback runs on that thread rather than the worker.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == TASK_START)
				startNotice();
			else if (msg.what == TASK_STOP)
				stopNotice();
			else if(msg.what == TASK_PROGESS)
				onProgressNotice();
			else if (msg.what == TASK_ERROR)
				errorNotice();
			else if (msg.what == TASK_SUCCESS)
				successNotice();
		}
		
	};
	
	public class DownLoadThread extends Thread{
		
		public URL url;
		public HttpURLConnection urlConn;
		public RandomAccessFile localFile;
		public InputStream inputStream;
		/**
		 * Starting at -1 makes the first chunk, even at 0 percent, post a progress message.
		 */
		public int progress = -1;
		public boolean isdownloading = true;
		
		@Override
		public void run() {
			// An earlier run already moved the archive into dirPath, so it is only re-extracted.
			// If that file is missing, control falls through to a normal download.
			if(sqlDownLoadInfo.getStatus() == DownloadStatus.SUCCESS.value()){
				String downloadFilePath = sqlDownLoadInfo.getDirPath() + File.separator + sqlDownLoadInfo.getFileName();
				File downloadfile = new File(downloadFilePath);
				if(downloadfile.exists()){
					// The length is read before preSuccessNotice, because that call deletes the
					// archive.
					long archiveSize = downloadfile.length();
					if(preSuccessNotice(downloadFilePath)){
						downFileSize = archiveSize;
						sqlDownLoadInfo.setFileSize(downFileSize);
						sqlDownLoadInfo.setStatus(DownloadStatus.SUCCESS.value());
						saveDownloadInfo();
						handler.sendEmptyMessage(TASK_SUCCESS);
					}else{
						File tmpFile = new File( getTempPath() +"/("+FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID())+")"+sqlDownLoadInfo.getFileName());
						tmpFile.delete();
						handler.sendEmptyMessage(TASK_ERROR);
						daoHelper.deleteData(sqlDownLoadInfo.getTaskID());	
					}
					return ;
				}
			}
			while (downloadtimes < maxdownloadtimes) {
				try { 
					// The byte count already matches the size, so only a progress message is sent;
					// arg1 is set, but handler reads only msg.what.
					if(downFileSize == fileSize && fileSize > 0){
						ondownload = false;
						Message msgPREGESS = new Message();
						msgPREGESS.what = TASK_PROGESS;
						msgPREGESS.arg1 = 100;
						handler.sendMessage(msgPREGESS);
						downloadtimes = maxdownloadtimes;
						downLoadThread = null;
						return;
					}
					url = new URL(sqlDownLoadInfo.getUrl());
					urlConn = (HttpURLConnection) url.openConnection();
					// Asking for identity encoding keeps Content-Length equal to the bytes written
					// to disk.
					urlConn.setRequestProperty("Accept-Encoding","identity");
					urlConn.setConnectTimeout(5000);
					urlConn.setReadTimeout(10000);
					if(fileSize < 1){
						openConnention();
					}else{
						// If the temp file is gone, the saved offset is useless, so the size and
						// count are reset and the file is recreated from the start.
						File tmpFile = new File( getTempPath() +"/("+FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID())+")"+sqlDownLoadInfo.getFileName());
						if(!tmpFile.exists()){
							fileSize = 0;
							downFileSize = 0;
							saveDownloadInfo();
							openConnention();
						}else{
						    localFile = new RandomAccessFile(
									getTempPath() + "/("+FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID())+")"+sqlDownLoadInfo.getFileName(), "rwd");
							// Resumes at the saved offset: with 1048576 bytes done, the file
							// pointer moves there and the header is "bytes=1048576-".
							localFile.seek(downFileSize);
							String range = "bytes=" + downFileSize + "-";
							urlConn.setRequestProperty("Range", range);
						}
					}
					inputStream = urlConn.getInputStream();
					byte[] buffer = new byte[4096];
					int lenght;
					// The flag is checked after each read, so a stop takes effect at the next
					// 4096-byte chunk.
					while ((lenght = inputStream.read(buffer)) != -1 && isdownloading) {
						localFile.write(buffer, 0, lenght);
						downFileSize += lenght;
						// Integer percent, computed in long to avoid overflow. For example,
						// 5000000 of 10000000 gives 50. A message is posted only when the percent
						// rises, so there are at most 101 per attempt.
						int curentProgress = (int) (downFileSize * 100 / fileSize);
						if (curentProgress > progress) {	
							sqlDownLoadInfo.setStatus(DownloadStatus.DOWNLOADING.value());
							progress = curentProgress;
							handler.sendEmptyMessage(TASK_PROGESS);
						}
					}
					// Completion order: rename into dirPath, save PRE_SUCCESS, extract, then save
					// SUCCESS. If rename or extraction fails, the temp file and DB row are
					// removed.
					if(downFileSize == fileSize){
						if(RenameFile()){
							sqlDownLoadInfo.setStatus(DownloadStatus.PRE_SUCCESS.value());
							saveDownloadInfo();
							if(preSuccessNotice(sqlDownLoadInfo.getDirPath() + File.separator + sqlDownLoadInfo.getFileName())){
								sqlDownLoadInfo.setStatus(DownloadStatus.SUCCESS.value());
								saveDownloadInfo();
								handler.sendEmptyMessage(TASK_SUCCESS);
							}else{
								File tmpFile = new File( getTempPath() +"/("+FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID())+")"+sqlDownLoadInfo.getFileName());
								tmpFile.delete();
								handler.sendEmptyMessage(TASK_ERROR);
								daoHelper.deleteData(sqlDownLoadInfo.getTaskID());
							}
						}else{
							File tmpFile = new File( getTempPath() +"/("+FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID())+")"+sqlDownLoadInfo.getFileName());
							tmpFile.delete();
							handler.sendEmptyMessage(TASK_ERROR);
							daoHelper.deleteData(sqlDownLoadInfo.getTaskID());
						}
						downLoadThread = null;
						ondownload = false;
					}else if(isdownloading){
						// A short read while still running is routed to the catch block below,
						// which counts it as a failed attempt.
						throw new Exception("Connection closed before download completed");
					}
					// Reached after a completed or stopped transfer; ends the retry loop.
					downloadtimes = maxdownloadtimes;
					
				} catch (Exception e) {
					// With resume, each failure retries from the current downFileSize until three
					// attempts (maxdownloadtimes) have failed, then reports an error. Without
					// resume, the first failure reports an error and resets the count.
					if (isdownloading) { 
						if (isSupportBreakpoint) { 
							downloadtimes++;
							if (downloadtimes >= maxdownloadtimes) {
								if(fileSize > 0){
									saveDownloadInfo(); 
								}
								pool.remove(downLoadThread); 
								downLoadThread = null;
								ondownload = false;
								handler.sendEmptyMessage(TASK_ERROR); 
							}
						} else {
							downFileSize = 0;
							downloadtimes = maxdownloadtimes;
							ondownload = false;
							downLoadThread = null;
							handler.sendEmptyMessage(TASK_ERROR);
						}
					} else {
						// The exception came after a stop, for example from a closed stream, so it
						// ends the loop without reporting an error.
						downloadtimes = maxdownloadtimes;
					}
					e.printStackTrace();
				}finally {
					// Resources are closed after every attempt; the next attempt opens a new
					// connection and file.
					try {
						if (urlConn != null)
							urlConn.disconnect();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					try {
						if (localFile != null)
							localFile.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Runs on the caller's thread. STOP is saved only when the size is known, so a download
		 * stopped before its first response leaves no record.
		 */
		public void stopDownLoad(){
			isdownloading = false; 
			downloadtimes = maxdownloadtimes;
			if (fileSize > 0) {
				sqlDownLoadInfo.setStatus(DownloadStatus.STOP.value());
				saveDownloadInfo();
			}
			handler.sendEmptyMessage(TASK_STOP);
		}
		
		public final void openConnention() throws Exception {
			// getContentLength returns -1 when the length is unknown; the temp file is opened only
			// for a positive length.
			long filesize = urlConn.getContentLength();
			if (filesize > 0) {
				isFolderExist();
			    localFile = new RandomAccessFile(
			    		getTempPath() + "/("+FileHelper.filterIDChars(sqlDownLoadInfo.getTaskID())+")"+sqlDownLoadInfo.getFileName(), "rwd");
				// Preallocates the whole file, which is why completion is judged by downFileSize,
				// not by the file's length.
				localFile.setLength(filesize);
				sqlDownLoadInfo.setFileSize(filesize);
				fileSize = filesize;
				// Skips persisting if a stop arrived while the connection was opening.
				if(isdownloading){
					saveDownloadInfo(); 
				}
			}
		}
		
	}

}
