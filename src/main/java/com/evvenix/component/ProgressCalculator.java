/*
 * Static device and file helpers for the download component: progress percentages, readable sizes,
 * memory and storage capacity, network state, a check for a root-owned su binary, handing an APK
 * to the system installer, writing a channel id file and emptying a directory. Methods that take
 * no Context reach system services through AppContext.getAppContext(). The class keeps no shared
 * state besides its lazily created instance, which has no instance fields, and every other public
 * method is static. isRooted is the one caller here of execCommand.
 */
package com.evvenix.component;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evvenix.component.download.DownloadPathUtils;
import com.evvenix.component.utils.Logger2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProgressCalculator {

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ProgressCalculator getInstance() {
		if (instance == null) {
			instance = new ProgressCalculator();
		}
		return instance;
	}

	private ProgressCalculator() {

	}

	private static ProgressCalculator instance = null;

	public static void installApk(String path) {
		final File file = new File(path);

		//让安装程序能读取apk文件及其上级目录
		file.setReadable(true, false);
		// The file is made readable by all users, and its parent and grandparent directories
		// readable and traversable by all, so a separate installer process can reach it.
		File parent = file.getParentFile();
		if (parent != null) {
			makeDirReadable(parent);
			File grandParent = parent.getParentFile();
			if (grandParent != null) {
				makeDirReadable(grandParent);
			}
		}
		Intent intent = new Intent();
		// Needed because the activity is started from the application context rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// When no activity handles the intent, the exception is only printed.
		try {
			AppContext.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The false second argument turns off ownerOnly, so read and execute (traversal) are granted
	 * to everyone.
	 */
	private static void makeDirReadable(File dir) {
		dir.setReadable(true, false);
		dir.setExecutable(true, false);
	}

	public static final String apkDownloadLocationKey = "apk_download_location_preference";

	/**
	 * Integer percentage of finished over max, truncated toward zero; 0 when max is zero or
	 * negative.
	 */
	public static int calculate(int finished, int max) {
		int p = 0;
		if (max > 0) {
			// 100L makes the product a long so large counts don't overflow int; e.g. finished 3,
			// max 8 gives 300 / 8 = 37.
			p = (int) (finished * 100L / max);
		}
		return p;
	}

	/**
	 * Checks five binary directories in order and decides on the first one holding a file named
	 * su, without looking at the rest. It returns false when no su exists or when any exception is
	 * thrown.
	 */
	public static boolean isRooted() {
		String binPath = "/system/xbin/";
		String path = "/system/bin/";
		String path2 = "/system/sbin/";
		String path3 = "/sbin/";
		String suPath = "/vendor/bin/";
		String[] paths = new String[]{binPath, path, path2, path3, suPath};
		try {
			for (String path_ : paths) {
				String destinationPath = path_ + "su";
				File suFile = new File(destinationPath);
				if (suFile != null && suFile.exists()) {
					String str = execCommand(new String[]{"ls", "-l", destinationPath});
					// indexOf equals lastIndexOf when "root" occurs once or not at all (both -1),
					// so true needs two or more occurrences in the first ls line, e.g. owner and
					// group both root.
					if (TextUtils.isEmpty(str) || str.indexOf("root") == str.lastIndexOf("root")) {
						return false;
					} else {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Runs the command without a shell and returns only the first line of standard output, "" if
	 * starting fails, or null when readLine hits end of stream. Standard error stays separate and
	 * is never read.
	 */
	public static String execCommand(String[] command) {
		String ret = "";
		Process process = null;
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			processBuilder.redirectErrorStream(false);
			process = processBuilder.start();
			DataOutputStream dataOutputStream = new DataOutputStream(process.getOutputStream());
			DataInputStream dataInputStream = new DataInputStream(process.getInputStream());
			if (dataInputStream != null && dataOutputStream != null) {
				ret = dataInputStream.readLine();
			}
			// After the read, "exit" is written to the process's stdin, the method waits for the
			// process to end, and the finally block destroys it in every case.
			dataOutputStream.writeBytes("exit\n");
			dataOutputStream.flush();
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return ret;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * True only when Wi-Fi info exists and its state is exactly CONNECTED; CONNECTING or a device
	 * without Wi-Fi gives false.
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo networkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifi = false;
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			if (state == NetworkInfo.State.CONNECTED) {
				wifi = true;
			}
		}
		return wifi;
	}

	public static boolean isNetworkAvailable() {
		Context context = AppContext.getAppContext();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		// Any active network counts, whatever its connection state; null means there is none.
		return activeNetInfo != null;
	}

	/**
	 * Returns the internal files directory with a trailing slash so callers can append file names
	 * directly.
	 */
	public static String getFilesDirPath(Context context) {
		String path = context.getFilesDir().getAbsolutePath();
		if (path != null && !path.endsWith("/")) {
			path = path + "/";
		}
		return path;
	}

	public static long getAvailableMemory() {
		ActivityManager am = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(m);
		return m.availMem;
	}

	/**
	 * Reads only the first line of /proc/meminfo, splits it on whitespace and takes the second
	 * token as kilobytes; e.g. "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000 bytes. An
	 * IOException leaves 0.
	 */
	public static long getTotalMemory() {
		long totalSize = 0;
		String dir = "/proc/meminfo";
		FileReader fr = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(dir), "UTF-8"), 8192);
			String line = br.readLine();
			String[] arrayOfString = new String[0];
			if (line != null) {
				arrayOfString = line.split("\\s+");
			}
			for (String num : arrayOfString) {
				// Logs each token, with the whole line as the tag.
				Logger2.info(line, num + "\t");
			}
			// Integer.valueOf bounds the kilobyte count to int range; the 1024L factor converts to
			// bytes in long arithmetic.
			totalSize = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return totalSize;
	}

	/**
	 * Block count times block size in bytes, or -1 when external storage isn't mounted, unlike
	 * getExternalAvailableSize, which gives 0.
	 */
	public static long getExternalTotalSize() {
		long externalMemorySize = -1;
		String SDCARD = Environment.MEDIA_MOUNTED;
		boolean externalMemoryAvailable = SDCARD.equals(Environment.getExternalStorageState());
		if (externalMemoryAvailable) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			externalMemorySize = totalBlocks * blockSize;
		}
		return externalMemorySize;
	}

	public static long getDataTotalSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static long getDataAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Four blocks are held back before multiplying and a negative result is clamped to 0; e.g.
		// 3 free blocks of 4096 bytes give -1 blocks and so 0.
		long availableBlocks = stat.getAvailableBlocks() - 4;
		long result = availableBlocks * blockSize;
		return result >= 0 ? result : 0;
	}

	public static long getExternalAvailableSize() {
		long result = 0;
		long blockSize = 0;
		String SDCARD = Environment.MEDIA_MOUNTED;
		boolean externalMemoryAvailable = SDCARD.equals(Environment.getExternalStorageState());
		if (externalMemoryAvailable) {
			File root = Environment.getExternalStorageDirectory();
			String path = root.getPath();
			File pathFile = new File(path);
			StatFs stat = new StatFs(pathFile.getPath());
			blockSize = stat.getBlockSize();
			// Same four-block holdback and clamp as getDataAvailableSize; an unmounted volume
			// leaves result at 0.
			long availableBlocks = stat.getAvailableBlocks() - 4;
			result = availableBlocks * blockSize;
		}
		return result >= 0 ? result : 0;
	}

	/**
	 * Deletes only the directory's direct entries, not the directory and not recursively;
	 * File.delete fails on a non-empty subdirectory and failures are ignored. A missing path or a
	 * non-directory (listFiles gives null) does nothing.
	 */
	public static void deleteDirFiles(String dirPath) {
		File fileDir = new File(dirPath);
		if (fileDir.exists()) {
			File files[] = fileDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * Writes "outsidechannelid=<id>" to outsidechannelidfile when isOutside is 0, otherwise
	 * "insidechannelid=<id>" to insidechannelidfile, in the .channelid folder under external
	 * storage plus ROOT_DIR; e.g. isOutside 0, channelId 12 writes outsidechannelid=12. Nothing
	 * happens when the external root is not writable.
	 */
	private static void writeChannelId(int isOutside, int channelId) {
		String filename = null;
		if (isOutside == 0) {
			filename = "outsidechannelidfile";
		} else {
			filename = "insidechannelidfile";
		}
		String idCollectExp = (isOutside == 0 ? "outsidechannelid" : "insidechannelid") + "=" + channelId;
		if (Environment.getExternalStorageDirectory().canWrite()) {
			String rootPath = Environment.getExternalStorageDirectory().getPath() + DownloadPathUtils.ROOT_DIR + "/.channelid/";
			File dir = new File(rootPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String dirPath = dir.getAbsolutePath();
			if (dirPath != null && !dirPath.endsWith("/")) {
				dirPath += "/";
			}
			File file = new File(dirPath + filename);
			boolean result = true;
			if (!file.exists()) {
				result = false;
				try {
					result = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Writing goes ahead only if the file already existed or createNewFile succeeded; the
			// stream overwrites, so the file holds a single entry.
			if (result) {
				FileOutputStream fos = null;
				DataOutputStream dos = null;
				try {
					fos = new FileOutputStream(file);
					dos = new DataOutputStream(fos);
					dos.writeBytes(idCollectExp);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (dos != null) {
							dos.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Indexed by the number of times formatSize divided by 1024.
	 */
	private static String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};

	/**
	 * Divides by 1024 until the value is at most 1024, then prints two decimals and the unit; e.g.
	 * 5,000,000 → 4882.8 → 4.77 at i=2, "4.77MB". Under 1024 stays in bytes, as "512.00B"; exactly
	 * 1,048,576 stops at "1024.00KB"; past PB gives "0B". The decimal separator follows the
	 * default locale.
	 */
	public static String formatSize(long fileSizeByte) {
		float fileSize = fileSizeByte;
		String result = "";
		if (fileSize < 1024) {
			result = String.format("%4.2f" + sizeUnits[0], fileSize);
		} else {
			int i = 0;
			do {
				i++;
				fileSize = fileSize / 1024;
			} while (fileSize > 1024);
			if (i < sizeUnits.length) {
				result = String.format("%4.2f" + sizeUnits[i], fileSize);
			} else {
				result = "0B";
			}
		}
		return result;
	}

}
