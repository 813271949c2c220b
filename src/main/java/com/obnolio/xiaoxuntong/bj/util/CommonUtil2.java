/*
 * Static helpers used across the app: they build cache, preview and upload path prefixes from the
 * last segment of a path placed under UserFileCache directories, format durations and dates, start
 * system screens for dialing, installing and opening files, query storage, network and service
 * state, start FileDownloadThread downloads, and send usage events through ExpressStats. The
 * methods are independent of each other except for a few internal links: pickSplitPart feeds
 * startDownloadTask, appendUnderscore feeds getUploadFilePrefix, and getAppStorageDir feeds
 * getStorageFilePath. The only shared state is the date formatters. The two plain static
 * formatters are used by formatRelativeDate, and a per-thread formatter from a ThreadLocal is used
 * by formatRelativeTime.
 */
package com.obnolio.xiaoxuntong.bj.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aspire.pinyin.Pinyin;
import com.obnolio.library.wrapper.retrofit.util.ContextUtil;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.service.FileDownloadThread;

import edup.express.stats.ExpressStats;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil2 {
	
	/**
	 * Used by formatRelativeDate for a date whose year is earlier than the current one: a
	 * two-digit year, then month and day without leading zeros.
	 */
	private static DateFormat yearDateFormat = new SimpleDateFormat("yy年 M月 d");  
	/**
	 * Used by formatRelativeDate when the date's year is not earlier than the current year.
	 */
	private static DateFormat monthDayFormat = new SimpleDateFormat("M月 d");
	private static String sourceMissingMessage = "原文件路径不存在";
    private static String sourceNotFileMessage = "原文件不是文件";
    private static String sourceUnreadableMessage = "原文件不能读";
    private static String backupUnwritableMessage = "备份文件不能写入";
    private static String okMessage = "OK";
    private static String createSourceErrorMessage = "创建原文件出错:";
    private static String createBackupErrorMessage = "创建备份文件出错:";
    
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that case
     * becomes false with a warning. Flags 0 request no extra package details.
     */
    public static boolean isPackageInstalled(Context context, String packagename){  
        PackageInfo packageInfo = null;  
        try {  
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            packageInfo = null;  
            LogUtils2.logWarning("dcc", "packagename is not installed.");  
        }  
        return packageInfo != null;  
    }  
	
	/**
	 * Takes the text after the last File.separator, which is the whole string when there is none
	 * because lastIndexOf gives -1. It prefixes the picture directory and ends the result with
	 * exactly one underscore, so a/b/c.jpg becomes picDir + c.jpg_. An empty path gives an empty
	 * string, and null throws NullPointerException.
	 */
	public static String getUploadFilePrefix(String audioPath) {
		String ret = "";
		if (!audioPath.equals("")) {
	    	ret = audioPath.substring(audioPath.lastIndexOf(File.separator) + 1);
	    	ret = appendUnderscore(UserFileCache.getInstance().getPicDir()+ret);
	    }
	    
	    return ret;
	}
	
	/**
	 * Compares the fully qualified class name of every running service that ActivityManager
	 * reports; Integer.MAX_VALUE asks for all of them. A null context gives false.
	 */
	public static boolean isServiceRunning(Context context, String serviceLongName) {
		if (context == null) {
			return false;
		}
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceLongName)) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * API 18 and later read StatFs.getAvailableBytes. API 9 to 17 return File.getUsableSpace
	 * directly and skip the log. Anything older reports 0.
	 */
	public static long getAvailableSpace(File path) {
        long ret = 0;
        StatFs stats = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT >= 18) {
        	ret = stats.getAvailableBytes();
            
        } else if (Build.VERSION.SDK_INT >= 9) {
    		return path.getUsableSpace();
    		
    	}  else {
    		ret = 0;
    	}
        LogUtils2.logWarning("BJ", "availableBytes=" + ret);
        
        return ret;
    }
	
	/**
	 * Maps code 1, 2, 3 or 5 to its unit character. Any other code, including 4, gives an empty
	 * string.
	 */
	public static String getDateUnitName(byte recuFreq) {
		String unitName = "";
		switch (recuFreq) {
		case 1:// 年
			unitName = "年";
			break;
		case 2: // 月
			unitName = "月";
			break;
		case 3: // 周
			unitName = "周";
			break;
		case 5: // 日
			unitName = "日";
			break;
		default:
			break;
		}
		return unitName;
	}
	
	/**
	 * Uses the same last-segment extraction as getUploadFilePrefix, but under the audio directory.
	 * The underscore is appended unconditionally, so a name already ending in _ gets a second one.
	 */
	public static String getCacheFilePrefix(String audioPath) {
		String ret = "";
		if (!audioPath.equals("")) {
	    	ret = audioPath.substring(audioPath.lastIndexOf(File.separator) + 1);
	    	ret = UserFileCache.getInstance().getAudioDir() + ret + "_";
	    }
	    
	    return ret;
	}
	
	/**
	 * Unlike the other prefix helpers, this one puts a File.separator between the user directory
	 * and the file name.
	 */
	public static String getFileDirPrefix(String audioPath) {
		String ret = "";
		if (!audioPath.equals("")) {
	    	ret = audioPath.substring(audioPath.lastIndexOf(File.separator) + 1);
	    	ret = UserFileCache.getInstance().getUserDir() + File.separator + ret + "_";
	    }
	    
	    return ret;
	}
	
	/**
	 * An empty string is returned for null, or when any throwable in the cause chain is an
	 * UnknownHostException, so such traces are dropped. Otherwise the trace is printed into a
	 * StringWriter through TruncatingPrintWriter, constructed with false and 256.
	 */
	public static String stackTraceToString(Throwable e) {
		if (e == null) {
			return "";
		} else {
			Throwable cause = e;
			// do-while, so e itself is tested before moving on to its causes.
			do {
				if (cause instanceof UnknownHostException) {
					return "";
				}
			} while ((cause = cause.getCause()) != null);
			
			StringWriter writer = new StringWriter();
			TruncatingPrintWriter pw = new TruncatingPrintWriter(writer, false, 256);
			e.printStackTrace(pw);
			// Auto-flush was disabled in the constructor, so the writer is flushed before its text
			// is read.
			pw.flush();
			return writer.toString();
		}
	}
	
	/**
	 * Results are capped at one minute. 60 or more gives 01:00 and a negative value gives 00:00.
	 * Values from 0 to 59 are zero-padded, so 7 gives 00:07 and 42 gives 00:42.
	 */
	public static String formatDuration(int seconds) {
		String durationString = "";
		if (seconds >= 60) {
			durationString = "01:00";
		} else if (seconds >= 10) {
			durationString = "00:" + seconds;
		} else if (seconds >= 0) {
			durationString = "00:0" + seconds;
		} else {
			durationString = "00:00";
		}
		
		return durationString;
	}
	
	
	
	/**
	 * Pads month and day below 10 with a zero, so (3, 15) gives 03-15.
	 */
	public static String formatMonthDay(int month, int day) {
		String m = "" + month;
		if (month < 10) {
			m = "0" + m;
		}
		
		String d = "" + day;
		if (day < 10) {
			d = "0" + d;
		}
		
		return m + "-" + d;
	}
	
	/**
	 * Pads the month and day the same way but leaves the year unpadded, so (5, 1, 9) gives
	 * 5-01-09.
	 */
	public static String formatDate(int year, int month, int day) {
		String m = "" + month;
		if (month < 10) {
			m = "0" + m;
		}
		
		String d = "" + day;
		if (day < 10) {
			d = "0" + d;
		}
		
		return year + "-" + m + "-" + d;
	}
	
	/**
	 * A null date gives Unknown. When now and date format to the same day string, the result is
	 * minutes or hours ago. Otherwise the code counts the local days between them: 1 and 2 give
	 * fixed words, 3 to 10 give N天前, more than 10 give the formatted day, and a negative count,
	 * meaning a later day, gives an empty string.
	 */
	public static String formatRelativeTime(Date date) {
		String ret = "";
		if (date == null) {
			ret = "Unknown";
		} else {
			Calendar c = Calendar.getInstance();
			// The formatter comes from a ThreadLocal, so each thread formats with its own
			// SimpleDateFormat.
			if (threadLocalDayFormat.get().format(c.getTime()).equals(threadLocalDayFormat.get().format(date))) {
				// Integer division floors the hours, so 90 minutes ago gives 1小时前. Minutes are
				// floored and then clamped to at least 1, so 30 seconds ago gives 1分钟前. A date
				// later on the same day also lands here, and within an hour it gives 1分钟前.
				int hour = (int)((c.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
				if (hour == 0) {
					int minute = (int)Math.max((c.getTimeInMillis() - date.getTime()) / (1000 * 60), 1);
					ret = minute + "分钟前";
				} else {
					ret = hour + "小时前";
				}
			} else {
				// Day boundaries fall at local midnight.
				int days = (int)(DateUtil2.localDay(c.getTimeZone(), c.getTimeInMillis())
						- DateUtil2.localDay(c.getTimeZone(), date.getTime()));
				// This branch is reached only when the formatted day strings differ while the
				// local-day numbers are equal; it falls back to the same minute and hour wording.
				if (days == 0) {
					int hour = (int)((c.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
					if (hour == 0) {
						int minute = (int)Math.max((c.getTimeInMillis() - date.getTime()) / (1000 * 60), 1);
						ret = minute + "分钟前";
					} else {
						ret = hour + "小时前";
					}
				} else if (days == 1) {
					ret = "昨天";
				} else if (days == 2) {
					ret = "前天";
				} else if (days > 2 && days <= 10) {
					ret = days + "天前";
				} else if (days > 10) {
					ret = threadLocalDayFormat.get().format(date);
				} else {
					ret = "";
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Same as the other prefix helpers, but under the avatar directory, always appending an
	 * underscore.
	 */
	public static String getPreviewFilePrefix(String audioPath) {
		String ret = "";
		if (!audioPath.equals("")) {
	    	ret = audioPath.substring(audioPath.lastIndexOf(File.separator) + 1);
	    	ret = UserFileCache.getInstance().getAvatarDir()+ ret + "_";
	    }
	    
	    return ret;
	}
	
	/**
	 * Null or empty gives an empty string. Otherwise the last path segment is placed directly
	 * under getAppStorageDir.
	 */
	public static String getStorageFilePath(String path) {
		String ret = "";
		
		if (TextUtils.isEmpty(path)) {
			ret = "";
		} else {
			ret = getAppStorageDir() + path.substring(path.lastIndexOf(File.separator) + 1);
		}
		
		return ret;
	}
	
	@SuppressLint("SimpleDateFormat")
    public static String formatDateWithPattern(Date date, String pattern) {  
    	DateFormat df = new SimpleDateFormat(pattern);
        return df.format(date);
    }
	
	/**
	 * Splits on # and returns the part after the first # when latter is true, otherwise the part
	 * before it. So a#b#c with latter gives b. Input without #, or one that splits into fewer than
	 * two parts, comes back unchanged; a# is such a case because split drops trailing empty
	 * strings. Null and empty are returned as given.
	 */
	public static String pickSplitPart(boolean latter, String path) {
		String ret = path;
		if (path == null || "".equals(path)) {
			return path;
		}
		
		int pos = path.indexOf("#");
		if (pos >= 0) {
			String[] tmp = path.split("#");
			if (tmp != null && tmp.length > 1) {
				if (latter) {
					ret = tmp[1];
				} else {
					ret = tmp[0];
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Returns null when dateStr does not match patternStr; the ParseException is only printed.
	 */
	@SuppressLint("SimpleDateFormat")
	
	public static Date parseDate(String dateStr,String patternStr){ 
	  Date date = null;
	  DateFormat df=new SimpleDateFormat(patternStr);	
	  try { 
	    date=df.parse(dateStr); 
	  } catch (ParseException e) { 
	    e.printStackTrace(); 
	  }
	  
	  return date;
	}
	
	/**
	 * Scales by display density and adds 0.5 before truncating, which rounds to the nearest pixel:
	 * 11dp at density 1.5 gives 16.5 + 0.5, which is 17.
	 */
	public static int dpToPx(Context context, float dp) {
		float scaledDensity = context.getResources().getDisplayMetrics().density;
		
		return (int) (dp * scaledDensity + 0.5);
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
	 */
	public static void dialPhone(Context context, String number){
		Intent dialIntent = new Intent();
		dialIntent.setAction(Intent.ACTION_DIAL);
		dialIntent.setData(Uri.parse("tel:" + number));
		context.startActivity(dialIntent);
	}
	
	
	/**
	 * WebView.onPause is called only when the webView is non-null and the API level is above 11.
	 */
	public static void pauseWebView(WebView webView){
		if((webView!=null)&&(Build.VERSION.SDK_INT >11)){
			webView.onPause();
		}
	}
		

	
	
	/**
	 * Targets a square of width × width.
	 */
	public static void setViewSize(ImageView iv, Bitmap bitmap, int width) {
		setViewSize(iv, bitmap, width, width);
	}
	
	/**
	 * Scales the bitmap by the larger of the two ratios so the result covers the whole target,
	 * then writes the size into the view's existing layout params, which must be non-null. For
	 * example, a 200×100 bitmap with a 100×100 target gives ratios 0.5 and 1.0, so the view
	 * becomes 200×100. A height of 0 lets the width ratio decide alone.
	 */
	public static void setViewSize(ImageView iv, Bitmap bitmap, int width, int height) {
		if (iv != null && bitmap != null && width > 0 && height >= 0) {
			float ratioW = (float)width / bitmap.getWidth();
			float ratioH = (float)height / bitmap.getHeight();
			float ratio = Math.max(ratioW, ratioH);
			int w = (int)(bitmap.getWidth() * ratio);
			int h = (int)(bitmap.getHeight() * ratio);
			iv.getLayoutParams().width = w;
			iv.getLayoutParams().height = h;
		}
	}

	/**
	 * The url first passes through pickSplitPart(true, …), so for a#b only b is handed to the
	 * download thread. A null or empty url starts nothing, and every accepted call starts a new
	 * thread.
	 */
	public static void startDownloadTask(String url, String path, FileDownloadThread.DownloadCallback callback, Context context, boolean isExternal) {
		if (url != null && !url.equalsIgnoreCase("")) {			
			FileDownloadThread downloadThread = new FileDownloadThread(path, pickSplitPart(true, url), context, callback, isExternal);
		    downloadThread.start();
		}
	}
	
	public static void startDownloadTask(String url, String path, boolean isExternal) {
		if (url != null && !url.equalsIgnoreCase("")) {			
			FileDownloadThread downloadThread = new FileDownloadThread(path, pickSplitPart(true, url), isExternal);
		    downloadThread.start();
		}
	}
	
	/**
	 * Defaults isExternal to true.
	 */
	public static void startDownloadTask(String url, String path) {
		startDownloadTask(url, path, true);
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The directory is fixed under the external storage root and always ends with File.separator,
	 * so callers append the file name directly.
	 */
	public static String getAppStorageDir() {
		String savePath = "";
		savePath = Environment.getExternalStorageDirectory() + File.separator + "Aspire" + File.separator 
				+ "Xiaoxuntong" + File.separator + "Bejing" + File.separator;

		return savePath;
	}
	
	/**
	 * getAvailableBlocks is an int, but multiplying it by the long block size is done in long
	 * arithmetic, so large volumes do not overflow.
	 */
	public static long getExternalStorageAvailableSize() {
		StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stats.getBlockSize();
		return stats.getAvailableBlocks() * blockSize;
	}
	
	public static String getPackageName(Context context) {
		if (context == null) {
			return "";
		} else {
			return context.getPackageName();
		}
	}
	
	/**
	 * Does nothing unless ContextUtil reports the context as available and apkPath is non-empty.
	 * From API 24 a FileProvider content URI replaces the file URI and read permission is granted;
	 * the authority is chosen by the teacher or parent role. NEW_TASK lets the intent start from a
	 * non-activity context.
	 */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent();
		if (ContextUtil.isAvailable(context) && !TextUtils.isEmpty(apkPath)) {
			File file = new File(apkPath);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider.getUriForFile(context,
						AppEngine.getInstance().isTeacher() ? "com.obnolio.xiaoxuntongTeacher.bj.provider"
						: "com.obnolio.xiaoxuntongParent.bj.provider", file);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Opens a local file with the app that handles its type (from the file extension; any type
	 * when the extension is unknown).
	 */
	public static void openFile(Context context, String filePath) {
		if (context == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(context,
					AppEngine.getInstance().isTeacher() ? "com.obnolio.xiaoxuntongTeacher.bj.provider"
					: "com.obnolio.xiaoxuntongParent.bj.provider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, type != null ? type : "*/*");
		// When no installed app handles the type, the exception is printed rather than thrown.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the soft keyboard of the activity's focused view. Other contexts are ignored.
	 */
	public static void hideSoftInputFromWindow(Context context) {
		// Only an Activity has a focused view whose window token can be used here.
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Returns the same value as getPinyin.
	 */
	public static String getPinyinInitial(String character) {
		return getPinyin(character);
	}
	
	/**
	 * Returns # when the input is empty or the library returns an empty result.
	 */
	public static String getPinyin(String character) {
		String pinyin = "#";
		if (!TextUtils.isEmpty(character)) {
			String p = Pinyin.getPinyin(character);
			if (!TextUtils.isEmpty(p)) {
				pinyin = p;
			}
		}
		return pinyin;
	}
		
	public static boolean isLocalFile(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.isFile() && file.exists();
	}
	
	/**
	 * Requires the whole string, not just part of it, to match Patterns.WEB_URL; null or empty
	 * gives false.
	 */
	public static boolean isWebUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			Pattern p = Patterns.WEB_URL;
			Matcher m = p.matcher(url);
			return m.matches();
		}
		return false;
	}
	
	public static int getScreenWidth(Context context) {
	    return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Chooses the format by comparing only the Date year fields: an earlier year gets
	 * yearDateFormat, the current or a later year gets monthDayFormat. Null gives an empty string.
	 */
	public static String formatRelativeDate(Date date) {
		String ret = "";
		if (date == null) {
			ret = "";
		} else {
			Calendar calendar = Calendar.getInstance();
			Date now = new java.util.Date(System.currentTimeMillis());
			//设置时间为0时
            now.setHours(0);
            now.setMinutes(0);
            now.setSeconds(0);
            int diffYear = now.getYear() - date.getYear();
            if (diffYear > 0) {
            	ret = yearDateFormat.format(date);
            } else {
            	ret = monthDayFormat.format(date);
            }
			
		}
		
		return ret;
	}
	
	/**
	 * Requires mounted external storage whatever strDir is. It returns true when the directory
	 * already exists or mkdirs succeeds. It returns false when mkdirs fails, and logs an error and
	 * returns false when storage is not mounted.
	 */
	public static boolean ensureDirectoryExists(String strDir) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir2 = new File(strDir);
			if (!dir2.exists()) {
				if (dir2.mkdirs()) {
					return true;
				} else {
					return false;
				}
			}

			return true;
		} else {
			LogUtils2.logErrorWithTag("LXC", "no sd card");
		}

		return false;
	}
	
	/** Closes c when it is not null; a failure to close is ignored. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 关闭失败时忽略
			}
		}
	}

	/**
	 * No active network counts as unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		
		return false;
	}
	
	/**
	 * Returns the literal string null when there is no active network. Wi-Fi and the listed mobile
	 * subtypes map to wifi, 2g, 3g or 4g; every other connection type or subtype gives an empty
	 * string.
	 */
	public static String getNetworkType(Context context) {
		String strNetworkType = "";

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null) {
			strNetworkType = "null"; // 网络为空
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			strNetworkType = "wifi";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			int networkType = networkInfo.getSubtype();

			if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_CDMA) { // 2G
				strNetworkType = "2g";
			} else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) { // 3G
				strNetworkType = "3g";
			} else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) { // 4G
				strNetworkType = "4g";
			}
		}

		return strNetworkType;
	}
	
	/**
	 * Returns the version name of this app's own package, or an empty string if the lookup throws.
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * Sends a fixed set of fields plus the current user id and type. getUserSession must return
	 * non-null or this throws.
	 */
	public static void reportUsageStats() {
		Map<String,String> statsMap=new HashMap<String, String>();
		statsMap.put("province", "110000");
		statsMap.put("city", "110100");
		statsMap.put("userId", UserFileCache.getInstance().getUserSession().getUserId() + "");
		statsMap.put("userType", getUserType() + "");
		statsMap.put("actionId", "108");
		statsMap.put("appId", "108004");
		
		LogUtils2.logDebug("EDUPExpressService", statsMap + "");
		MSApplication instance = MSApplication.getInstance();
		ExpressStats.onEvent(instance.getApplicationContext(), statsMap);
	}

	/**
	 * Enables ExpressStats before sending, and sends no user fields.
	 */
	public static void reportUsageStatsAction() {
		Map<String, String> statsMap = new HashMap<>();
		statsMap.put("province", "110000");
		statsMap.put("actionId", "113001");
		statsMap.put("appId", "113");

		LogUtils2.logDebug("EDUPExpressService", statsMap + "");
		ExpressStats.setEnabled(true);
		MSApplication instance = MSApplication.getInstance();
		ExpressStats.onActionEvent(instance.getApplicationContext(), statsMap);
	}

	/**
	 * 1 for a teacher, 3 otherwise.
	 */
	public static int getUserType() {
		return AppEngine.getInstance().isTeacher() ? 1 : 3;
	}

	/**
	 * Requests transient focus on the music stream with a listener that does nothing; any
	 * exception is printed and swallowed.
	 */
	public static void requestAudioFocus2(Context context) {
		if (context == null) {
			return;
		}
		AudioManager audioManager = null;
		try {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.requestAudioFocus(new NoOpAudioFocusListener(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds an underscore only when one is missing: a becomes a_ and a_ stays a_.
	 */
	public static String appendUnderscore(String path) {
		return path.endsWith("_") ? path : path + "_";
	}
	
	/**
	 * Splits on / rather than File.separator; null and empty are returned as given.
	 */
	public static String getFileNameFromPath(String path) {
		return (null == path || "".equals(path)) ? path : path.substring(path.lastIndexOf("/") + 1);
	}
	
	private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new DateTimeFormatFactory();

	/**
	 * Supplies the per-thread day formatter that formatRelativeTime uses to compare days and to
	 * print older dates.
	 */
	private static final ThreadLocal<SimpleDateFormat> threadLocalDayFormat = new DateFormatHolder();


}
