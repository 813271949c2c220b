/*
 * Applies the download worker's results on the handler's thread. Progress messages redraw the
 * notification's text and bar. Completion renames the temporary file to the APK path, reports
 * finish to the listener and launches installation. Code 2 only removes the notification. Codes 4
 * to 6 also report finish and show a toast about full storage, a package error or a missing file.
 */
package com.obnolio.xiaoxuntong.bj.service;

import android.app.Notification;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.File;

/**
 * Download handler.
 *
 * <p>Processes progress updates, completion, and cancel/error states.</p>
 */
class DownloadHandler extends Handler {

    /** Parent service instance. */
    final DownloadService service;

    DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Resetting lastProgress lets a later download post progress again from its first
                // percent.
                service.lastProgress = 0;
                service.notificationManager.cancel(0);
                File tempFile = new File(DownloadService.tempFilePath);
                File newFile = new File(DownloadService.apkFilePath);

                // The temporary file holds the bytes DownloadRunnable wrote. Renaming it creates
                // the APK path that installApk opens. If it is absent, installation still runs
                // against whatever is at the APK path.
                if (tempFile.exists()) {
                    tempFile.renameTo(newFile);
                    tempFile.delete();
                }
                service.progressListener.onResult("finish");

                service.installApk();
                break;
            case 1:
                int progress = msg.arg1;
                // Below 100 only the custom view is updated and posted again. At 100 the view is
                // dropped and replaced with a plain completion notification, and the service marks
                // itself completed and stops. The notify call below runs in both branches with id
                // 0, the same id every cancel uses.
                if (progress < 100) {
                    RemoteViews contentView = service.notification.contentView;
                    contentView.setTextViewText(ViewIds.tv_progress, progress + "%");
                    contentView.setProgressBar(ViewIds.progressbar, 100,
                            progress, false);
                } else {
                    LogUtils2.logMessage("下载完毕!!!!!!!!!!!");
                    service.notification.contentView = null;

                    Notification.Builder builder = new Notification.Builder(service.context);
                    builder.setContentTitle("下载完成");
                    builder.setContentText("文件已下载完毕");
                    boolean isTeacher = AppEngine.getInstance().isTeacher();
                    if (isTeacher) {
                        builder.setSmallIcon(DrawableIds.app_icon_teacher);
                    } else {
                        builder.setSmallIcon(DrawableIds.app_icon_parent);
                    }
                    Notification notification = null;
                    // Notification.Builder.build exists from API 16, and older releases use
                    // getNotification instead.
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification = builder.build();
                    } else {
                        notification = builder.getNotification();
                    }
                    service.notification = notification;
                    service.completed = true;
                    service.stopSelf();
                }
                service.notificationManager.notify(0, service.notification);
                break;
            case 2:
                service.notificationManager.cancel(0);
                break;
            case 4:
                service.notificationManager.cancel(0);
                service.progressListener.onResult("finish");
                Toast.makeText(service.context, StringIds.update_sdcard_full, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                service.notificationManager.cancel(0);
                service.progressListener.onResult("finish");
                Toast.makeText(service.context, StringIds.update_get_pack_error, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                service.notificationManager.cancel(0);
                service.progressListener.onResult("finish");

                Toast.makeText(service.context, StringIds.update_file_not_exist, Toast.LENGTH_SHORT).show();
            default:
                break;
        }
    }
}
