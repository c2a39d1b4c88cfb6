/*
 * Static helpers that read and write files and list, sort and count directory entries. Others
 * format sizes and dates, and work out names, suffixes, MIME types and shareable Uris. The methods
 * share no state. getMIMEType builds on getFileSuffixWithPath, which builds on getFileNameAndExt,
 * and the four-argument writeToSd calls the three-argument one.
 */
package com.pelrano.ciq.utils.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.pelrano.ciq.R;

import java.text.DecimalFormat;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * 文件工具类：读、写、排序等操作。
 */
public class FileTool {
	/**
	* 
	* 文件写入到内存中
	 */
	public static byte[] readFile(InputStream inStream) throws Throwable {

		// Copies in chunks of 1024 bytes until read returns -1; the caller's stream is left open,
		// and closing a ByteArrayOutputStream has no effect, so toByteArray still works.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 获取指定path路径下的所有文件
	* @param path 目录
	* @param extenstion 文件扩展名
	* @return	返回文件列表
	 */
	public static String[] getFilteredFileNames(String path, final String extenstion) {
		// Null when the path does not exist. Matching is a case-sensitive endsWith, so an
		// extension of "txt" accepts both "a.txt" and "atxt".
		String[] fileNames = null;
		File crashLogDir = new File(path);
		if (crashLogDir.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (name.endsWith(extenstion)) {
						return true;
					}
					return false;
				}
			};
			fileNames = crashLogDir.list(filter);
		}
		return fileNames;
	}

	public static String getFileNameByUrl(String url) {
		String[] strings = url.split("/");
		return strings[strings.length - 1];
	}

	// 从SD卡上读文字
	public static byte[] readFromSD(String path, String name) {
		// Returns null when the file is missing or reading fails; the buffer is sized by
		// available() and filled by one read call.
		File file = new File(path + File.separator + name);
		if (!file.exists()) {
			return null;
		}
		InputStream fis = null;
		try {
			fis = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			return buffer;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// 写文字到SD卡上
	public static void writeToSd(String src, String fileName, String path) {
		// Writes only when the file does not yet exist, so an existing file is kept unchanged; a
		// failed write deletes the file it began.
		File file = new File(path + File.separator + fileName);
		if (file.exists()) {
			return;
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			byte[] sourceByte = src.getBytes();
			os.write(sourceByte);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 写文字到SD卡上; with cover, an existing file is written over.
	 */
	public static void writeToSd(String src, String path, String fileName, boolean cover) {
		// This overload takes path before fileName and passes them to the other overload in that
		// one's order (fileName, path).
		File file = new File(path + File.separator + fileName);
		if (cover && file.exists()) {
			file.delete();
		}
		writeToSd(src, fileName, path);
	}

	/**
	 * 根据修改时间，对目录中的文件进行排序
	* @param dirname
	* @return ArrayList<String> 排序好的文件列表
	 */
	public static ArrayList<String> getFileNameByTimeSort(String dirname) throws Exception {
		// Null when the directory is missing or cannot be listed; otherwise every entry name,
		// directories included, with the oldest modification time first.
		ArrayList<String> file_names = null;
		File dir = new File(dirname);
		if (dir.exists()) { // 判断给的目录是否存在
			file_names = new ArrayList<String>();

			File[] files = dir.listFiles(); // 该目录下所有的文件
			if (files == null) {
				return null;
			}

			Arrays.sort(files, new CompratorByLastModified()); // 按修改时间升序

			for (int i = 0; i < files.length; i++) {

				file_names.add(files[i].getName());
			}
		} else {
			System.out.println("该目录没有任何文件信息！");
		}
		return file_names;
	}

	private static class CompratorByLastModified implements Comparator<File> {
		public int compare(File f1, File f2) {
			// Uses the sign of the long difference rather than casting it to int, which could
			// overflow for times far apart.
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0) {
				return 1;
			} else if (diff == 0) {
				return 0;
			} else {
				return -1;
			}
		}

		public boolean equals(Object obj) {
			return true;
		}
	}

	/**
	 * 
	* 将日期转为格式串
	* @param format
	* @param date
	* @return String
	 */
	public static String format(String format, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 获取指定目录下的文件个数
	* @param path
	* @return
	 */
	public static int getFileSizeInDir(String path) {
		int fileCount = 0, folderCount = 0, result = 0;
		File d = new File(path);
		File list[] = d.listFiles();
		// Counts regular files only; a missing path, a non-directory or an empty directory gives
		// 0.
		if (list == null || list.length == 0) {
			result = 0;
		} else {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					fileCount++;
				} else {
					folderCount++;
				}
			}
			result = fileCount;
		}
		return result;
	}

	/**
	 * 获取指定目录下的文件夹个数
	 */
	public static int getFolderSizeInDir(String path) {
		// Counts subdirectories only; 0 when the path cannot be listed.
		File[] list = new File(path).listFiles();
		int folderCount = 0;
		if (list != null) {
			for (File file : list) {
				if (file.isDirectory()) {
					folderCount++;
				}
			}
		}
		return folderCount;
	}

	public static long getFileSize(String filePath) {
		// File.length gives 0 for a file that does not exist.
		return new File(filePath).length();
	}

	/**
	 * e.g. 1536 gives "1.50KB"
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Below 1024 the plain byte count is shown, for example 512 gives "512B"; 1048576 gives
		// "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 文件名加后缀, e.g. "/a/b/c.pdf" gives "c.pdf"
	 */
	public static String getFileNameAndExt(String filePath) {
		return new File(filePath).getName();
	}

	/**
	 * 后缀, e.g. "/a/b/c.pdf" gives "pdf"; "" when there is none
	 */
	public static String getFileSuffixWithPath(String path) {
		String name = getFileNameAndExt(path);
		// The last dot wins, so "a.tar.gz" gives "gz", and ".bashrc" gives "bashrc".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * 文件类型图标
	 */
	public static int getFileTypeImageWithSuffix(String fileName) {
		return R.drawable.rc_ic_files;
	}

	public static String getMIMEType(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffixWithPath(file.getName()).toLowerCase());
		return type == null ? "*/*" : type;
	}

	public static Uri getUriFromFile(Context context, File file) {
		// From API 24 a content Uri comes from FileProvider under the package name plus
		// ".FileProvider", which must match a declared provider; older versions get a file Uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".FileProvider", file);
		}
		return Uri.fromFile(file);
	}
}
