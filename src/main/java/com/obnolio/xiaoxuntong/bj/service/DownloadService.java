/*
 * Bound service that downloads and installs an app update APK. onBind derives the APK and
 * temporary file paths from the intent. beginDownload on the returned binder shows an ongoing
 * notification and starts a thread that prepares the files and runs DownloadRunnable.
 * DownloadHandler turns the worker's messages into notification updates, listener calls and the
 * install intent. The worker and handler share state through package-private fields, and the two
 * paths are static, so the most recent bind sets them for all instances.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.VersionUpdateDialog;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service {

    /**
     * Resolved once when the class loads. File names are appended directly to it.
     */
    private static final String downloadDir = CommonUtil2.getAppStorageDir();

    static String tempFilePath;
    static String apkFilePath;
    Notification notification;
    NotificationManager notificationManager;
    private DownloadBinder binder;

    private Thread downloadThread;
    String downloadUrl = "";
    volatile boolean finished;
    int progress;
    boolean completed = false;
    /**
     * Stays -1 until a response header gives the full size.
     */
    long totalSize = -1;
    long downloadedSize = 0;
    Context context = this;
    VersionUpdateDialog.UpgradeCallback progressListener;
    private AppEngine appSession;
    /**
     * The last percent posted to the handler. DownloadRunnable posts only when progress reaches at
     * least one more than this.
     */
    int lastProgress = 0;

    /** Main handler. */
    Handler handler = new DownloadHandler(this);

    private Runnable downloadTask = new DownloadRunnable(this);

    private void startDownloadThread() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    final void installApk() {
        Intent intent = new Intent();
        File file = new File(apkFilePath);
        Uri apkUri;
        Intent intent2;

        // From Android N a file URI cannot be passed to another app. The APK is therefore shared
        // through a FileProvider with the teacher or parent authority, and the installer is
        // granted read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String suffix = AppEngine.getInstance().isTeacher() ? "com.obnolio.xiaoxuntongTeacher.bj.provider" : "com.obnolio.xiaoxuntongParent.bj.provider";
            apkUri = FileProvider.getUriForFile(AppEngine.getInstance().getActivity(), suffix, file);
            intent2 = intent.setAction(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent2 = intent.setAction(Intent.ACTION_VIEW);
            apkUri = Uri.fromFile(file);
        }
        intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
        AppEngine.getInstance().getActivity().startActivity(intent2);
    }

    /**
     * Creates the download directory and an empty temporary file if they are absent, then takes
     * the file's length as the resume point. An IOException is only printed and leaves
     * downloadedSize at its previous value.
     */
    private void prepareFiles() {
        try {
            File downloadDirFile = new File(downloadDir);
            if (!downloadDirFile.exists()) {
                downloadDirFile.mkdirs();
            }

            File tempFile = new File(tempFilePath);

            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            downloadedSize = tempFile.length();
            LogUtils2.logMessage("********* downloadedSize:" + downloadedSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showDownloadNotification() {
        notification = new Notification(DrawableIds.update_package_download, "开始下载", System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        RemoteViews contentView = new RemoteViews(getPackageName(), LayoutRes.download_notification_layout);
        contentView.setTextViewText(ViewIds.name, context.getString(StringIds.app_download_update_package));
        notification.contentView = contentView;
        notificationManager.notify(0, notification);
    }

    /**
     * Clearing finished first lets a paused download run again. This method runs on
     * DownloadStartThread, off the caller's thread.
     */
    final void startDownload() {
        // 开始下载前检查和准备环境
        finished = false;
        prepareFiles();
        startDownloadThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        downloadUrl = intent.getStringExtra("upgradeURL");
        String version = intent.getStringExtra("version");
        String appName;
        if (appSession.isTeacher()) {
            appName = "jxt_teacher_v_";
        } else {
            appName = "jxt_parent_v_";
        }
        // Names are the role prefix plus the version: for example, version 3.2 for a teacher gives
        // jxt_teacher_v_3.2.apk and jxt_teacher_v_3.2.tmp.
        apkFilePath = downloadDir + appName + version + ".apk";
        tempFilePath = downloadDir + appName + version + ".tmp";

        LogUtils2.logMessage("是否执行了 onBind");

        // An other_apk_url extra replaces both the URL and the names. The APK is named after the
        // URL's last path segment, and the temporary file swaps the .apk ending for .tmp, so a URL
        // ending in tool.apk gives tool.apk and tool.tmp.
        if (intent.hasExtra("other_apk_url")) {
            downloadUrl = intent.getStringExtra("other_apk_url");
            apkFilePath = downloadDir.concat(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
            tempFilePath = apkFilePath.substring(0, apkFilePath.indexOf(".apk")).concat(".tmp");
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        appSession = AppEngine.getInstance();
    }

    public class DownloadBinder extends Binder {

        /** Owning service. */
        final DownloadService service = DownloadService.this;

        public void pauseDownload() {
            // Only sets the flag, which the worker checks after each chunk. Bytes already written
            // stay in the temporary file for a later resume.
            finished = true;
        }

        public void setProgressListener(VersionUpdateDialog.UpgradeCallback progressListener) {
            DownloadService.this.progressListener = progressListener;
        }

        public void cancelNotification() {
            handler.sendEmptyMessage(2);
        }

        public void beginDownload() {
            // A new download starts only when no worker thread exists or the last one has ended,
            // so repeated calls during a download do nothing.
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                showDownloadNotification();
                Thread st = new DownloadStartThread(this);
                st.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.logMessage("downloadservice ondestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils2.logMessage("downloadservice onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils2.logMessage("downloadservice onUnbind");
        return super.onUnbind(intent);
    }
}
