package com.obnolio.xiaoxuntong.bj.scan.camera;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the scan screen: opens it on the preview surface, starts and stops the
 * preview, and hands single preview frames (data, width, height) to a decode handler.
 */
public class CameraManager {
    private final Activity activity;
    private final ConfigManager configManager = new ConfigManager();
    private Camera camera;
    private boolean previewing;

    public CameraManager(Activity activity) {
        this.activity = activity;
    }

    /** What the camera was set up with. */
    public class ConfigManager {
        public Camera.Size getPreviewSize() {
            return camera.getParameters().getPreviewSize();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
            choosePreviewSize(theCamera);
        }
        theCamera.setPreviewDisplay(holder);
        theCamera.setDisplayOrientation(90);
    }

    /** The supported preview size nearest to the screen's pixel count. */
    private void choosePreviewSize(Camera theCamera) {
        Camera.Parameters parameters = theCamera.getParameters();
        java.util.List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        long pixels = (long) screen.widthPixels * screen.heightPixels;
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs((long) size.width * size.height - pixels) < Math.abs((long) best.width * best.height - pixels)) {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        theCamera.setParameters(parameters);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The preview size as a point (x width, y height). */
    public Point getCameraResolution() {
        Camera.Size size = configManager.getPreviewSize();
        return new Point(size.width, size.height);
    }

    /** Sends the next preview frame to handler as message what (obj data, arg1 width, arg2 height). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    Point size = getCameraResolution();
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }
}
