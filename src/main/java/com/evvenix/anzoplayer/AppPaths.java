/*
 * Holds the storage folders and local proxy address shared across the app; every directory sits
 * under one folder on external storage, and the proxy URL is built from the port.
 */
package com.evvenix.anzoplayer;

import android.os.Environment;

public class AppPaths {
	// 所有的文件和缓存文件都统一放到这个目录下
	public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/AnZoLOL/";
	public static final String VCACHE_DIR = BASE_DIR + "vcache/";
	public static final String M3U8_DIR = BASE_DIR + "m3u8/";

	public static final int PROXY_PORT = 18889;
	public static final String PROXY_URL = "http://localhost:" + PROXY_PORT + "/";

	public static String lastPath = "";
}
