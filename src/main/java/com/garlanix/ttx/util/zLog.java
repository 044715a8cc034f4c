/*
 * Records an exception in logcat and in a text file named after the tag; each call appends a date
 * line and the full stack trace, so earlier entries remain.
 */
package com.garlanix.ttx.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 日志：写入 logcat，并追加到 zPathUtil.APP_LOG_PATH 下以 tag 命名的文件
 */
public class zLog {

	public static void e(String tag, Throwable ex) {
		Log.e(tag, ex.toString(), ex);
		File dir = new File(zPathUtil.APP_LOG_PATH);
		// The result of mkdirs is ignored: if the folder can't be made, opening the file throws
		// and the catch reports to logcat only.
		dir.mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, tag + ".txt"), true))) {
			out.println(new Date());
			ex.printStackTrace(out);
		} catch (IOException e) {
			Log.e(tag, "log file not written", e);
		}
	}
}
