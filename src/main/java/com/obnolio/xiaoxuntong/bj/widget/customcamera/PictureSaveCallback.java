/*
 * Writes the image bytes from a camera capture to a new media file and returns that file's Uri to
 * the CustomCameraActivity as an OK result, then finishes the activity. On a write error it logs
 * the error and restarts the preview so another capture can be tried. When no media file can be
 * created, it only logs.
 */
package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MediaFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveCallback implements Camera.PictureCallback {
    final CustomCameraActivity activity;

    PictureSaveCallback(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A null result skips saving entirely, so the activity stays open and only a log line is
        // written.
        File pictureFile = MediaFileUtil.getDefaultMediaFile();
        if (pictureFile != null) {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // The inner finally closes the stream even when write throws, and an IOException
                // from either write or close reaches the outer catch.
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                LogUtils2.logWithTag("itper", "File not found: " + e.getMessage());
                // takePicture stopped the preview; restart it so another picture can be taken.
                camera.startPreview();
                return;
            } catch (IOException e) {
                // Same recovery as the missing-file case: log, restart the preview and return
                // without setting any result.
                LogUtils2.logWithTag("itper", "Error accessing file: " + e.getMessage());
                camera.startPreview();
                return;
            }

            Uri uri;
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority;
                // FileProvider.getUriForFile throws if no provider with this authority is
                // configured, so the authority is chosen to match the teacher or parent build.
                if (AppEngine.getInstance().isTeacher()) {
                    authority = "com.obnolio.xiaoxuntongTeacher.bj.provider";
                } else {
                    authority = "com.obnolio.xiaoxuntongParent.bj.provider";
                }
                uri = FileProvider.getUriForFile(activity, authority, pictureFile);
            } else {
                uri = Uri.fromFile(pictureFile);
            }
            intent.setData(uri);
            // The Uri travels as the result intent's data, and finish() then returns control to
            // the activity that started this one.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            LogUtils2.logWithTag("itper", "Error creating media file, check storage permissions: ");
        }
    }
}
