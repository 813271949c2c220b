package com.obnolio.xiaoxuntong.bj.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends crash reports to a dated text file in the crash log folder (/BJJXT_Crash/ on external storage).
 */
public class CrashLogWriter {

	private static final String CRASH_DIR = "/BJJXT_Crash/";

	/** Today's log file, the one still being written. */
	static String getCurrentFileName() {
		return "crash_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
	}

	public static void write(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Date now = new Date();
		File dir = new File(Environment.getExternalStorageDirectory() + CRASH_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, getCurrentFileName());
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + "\n" + text + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					// 关闭失败时忽略
				}
			}
		}
	}
}
