/*
 * Handles preview configuration failure by showing a short no-camera-permission toast and
 * finishing the activity held by the given CameraHandler; the error code is not examined.
 */
package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import android.util.Log;
import android.widget.Toast;

class CameraPermissionListener implements CameraPreview.CameraStateListener {
    final CameraHandler activity;

    CameraPermissionListener(CameraHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraError(int code) {
        Log.i("itper", "没有相机权限！");
        Toast.makeText(activity.activity, "没有相机权限", Toast.LENGTH_SHORT).show();
        activity.activity.finish();

    }
}
