package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import android.hardware.Camera;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * Looks for a camera off the UI thread; when the device has one, message 100 tells the
 * activity's handler to build the preview, which opens it.
 */
class CameraInitThread extends Thread {
    private final CustomCameraActivity activity;

    CameraInitThread(CustomCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Camera.getNumberOfCameras() > 0) {
            activity.handler.sendEmptyMessage(100);
        } else {
            LogUtils2.logWarning("itper", "no camera on this device");
        }
    }
}
