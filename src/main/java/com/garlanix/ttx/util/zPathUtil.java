/*
 * Holds SD-card directory paths, each ending in a slash, built from the external storage root when
 * the class loads; the app's folders nest under ROOT.
 */
package com.garlanix.ttx.util;

import android.os.Environment;

/**
 *SD卡相关路径
 * 
 */
public class zPathUtil {

	// 根路径
	public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/ttx/";
	// 相机照片路径
	public static final String CAMERA = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
	// 缓存路径
	public static final String CACHE = ROOT + "cache/";
	// 下载路径
	public static final String DOWNLOAD = ROOT + "download/";
	// 缓存图片路径
	public static final String CACHE_IMG = CACHE + "images/";
	
	/**
	 * Unlike the others, this path is not final.
	 */
	public static String APP_LOG_PATH = ROOT+"log/";
	
}
