/*
 * On a message whose what is 100, creates a screen-sized CameraPreview, stores it and its camera
 * on the activity, adds it to the container and attaches the error listener; other messages do
 * nothing.
 */
package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import android.os.Handler;
import android.os.Message;

class CameraHandler extends Handler {
    final CustomCameraActivity activity;

    CameraHandler(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            activity.preview = new CameraPreview(activity, activity.screenWidth, activity.screenHeight);
            activity.camera = activity.preview.getmCamera();
            activity.previewContainer.addView(activity.preview);
            activity.preview.setOnCameraStateListener(new CameraPermissionListener(this));
        }
    }
}
