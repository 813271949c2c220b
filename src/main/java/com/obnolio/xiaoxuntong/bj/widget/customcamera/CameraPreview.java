/*
 * Opens the device camera, configures it and shows its live preview on this surface. The surface
 * callbacks drive the lifecycle: surfaceCreated opens the camera if needed, configures it and
 * starts the preview, reporting configuration failure to the state listener; surfaceChanged
 * restarts the preview on the holder; surfaceDestroyed releases the camera and clears the field.
 * getmCamera can open the camera earlier so the owning activity shares the same instance, and the
 * size given at construction steers the preview size choice.
 */
package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览的view，预览的图像将在这里显示
 * 相机配置失败时通过监听回调通知调用方
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final String logTag = "itper";
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int width, height;

    public CameraPreview(Context context, int width, int height) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Older platform releases require the push-buffers type for camera preview surfaces; newer
        // ones set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.height = height;
        this.width = width;
    }

    /**
     * 找到一个比较合适的预览尺寸,尽量不要让预览尺寸与Surface的尺寸差别太大
     *
     * @param sizes   支持大小
     * @param targetW 宽度
     * @param targetH 高度
     * @return 最佳预览
     */
    private Size findOptimalPreviewSize(List<Size> sizes, int targetW, int targetH) {
        // The first pass keeps sizes within 0.2 of the target aspect ratio and picks the height
        // closest to targetH; if none fit, the second pass ignores the ratio. A portrait target
        // such as 1080x1920 is first turned to landscape to match the camera sizes.
        double ASPECT_TOLERANCE = 0.2;
        if (targetH > targetW) {
            int tmp = targetW;
            targetW = targetH;
            targetH = tmp;
        }
        double targetRatio = (double) targetW / targetH;
        if (sizes == null) {
            return null;
        }
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // E.g. target 1920x1080 with sizes 1280x720, 1920x1080 and 640x480: 640x480 (ratio
            // 1.33) fails the ratio test, and 1920x1080 wins with a height difference of 0.
            if (Math.abs(size.height - targetH) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetH);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetH) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetH);
                }
            }
        }
        // Null when sizes is null or empty.
        return optimalSize;
    }

    /**
     * Applies the focus, flash, JPEG and size settings in one Parameters object and commits them
     * with a single setParameters call. Returns false when there is no camera or any step throws,
     * which surfaceCreated reports as error -1.
     */
    private boolean configureCamera() {
        if (camera != null) {
            try {
                /**
                 *得到相机的参数配置
                 */
                Camera.Parameters parameters = camera.getParameters();
                /**
                 *支持连续对焦时使用连续对焦模式
                 */
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                /**
                 *关闭闪光灯
                 */
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                //设置照片的编码格式为JPEG
                parameters.setPictureFormat(ImageFormat.JPEG);

                //设置照片的质量。范围为1-100，100质量最好
                parameters.setJpegQuality(95);

                //获取照片包含的所有尺寸
                List<Size> sizes = parameters.getSupportedPictureSizes();

                // On equal widths the earlier entry is kept, since only a strictly greater width
                // replaces it; an empty list throws here and makes the method return false.
                Size picSize = sizes.get(0);
                for (int i = 0; i < sizes.size(); i++) {
                    if (sizes.get(i).width > picSize.width) picSize = sizes.get(i);
                }
                //设置照片的尺寸为宽度最大的可支持尺寸
                parameters.setPictureSize(picSize.width, picSize.height);

                //获取预览帧所包含的所有尺寸
                List<Size> previewSizes = parameters.getSupportedPreviewSizes();

                Size optimalPreviewSize = findOptimalPreviewSize(previewSizes, width, height);

                // Without a match the camera keeps its current preview size.
                if (optimalPreviewSize != null) {
                    LogUtils2.logWarning(logTag, "optimal Size : " + optimalPreviewSize.width + "w " + optimalPreviewSize.height + "h");
                    parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
                }

                // The settings take effect only here; a rejected combination throws and leads to
                // false.
                camera.setParameters(parameters);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取相机实例
     */
    public void getCameraInstance() {
        // Opens only while no camera is held; a failed open leaves camera null, so configureCamera
        // then returns false.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
                LogUtils2.logWarning(logTag, "Camera open failed");
            }
        }
    }

    /**
     * 获取相机实例
     * @return 相机实例
     */
    public Camera getmCamera() {
        // Opens the camera if needed before returning it, so the caller and this view hold the
        // same instance; the result may be null.
        getCameraInstance();
        return camera;
    }

    public void setOnCameraStateListener(CameraStateListener listener) {
        stateListener = listener;
    }

    private CameraStateListener stateListener;

    public interface CameraStateListener {
        void onCameraError(int code);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils2.logWithTag(logTag, "surfaceChanged");
        if (surfaceHolder.getSurface() == null) {
            return;
        }

        // Stopping first lets the display be reassigned while the preview is not running.
        try {
            camera.stopPreview();

        } catch (Exception e) {
            //ignore: tried to stop a non-existent preview
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();

        } catch (Exception e) {
            LogUtils2.logWithTag(logTag, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils2.logWithTag(logTag, "surfaceCreated");
        //SurfaceView创建时，打开摄像头进行预览
        try {
            // Configuration runs on every surface creation, including the call the activity makes
            // from onResume.
            getCameraInstance();
            boolean res = configureCamera();
            if (!res) {
                //配置相机失败，通知监听者
                stateListener.onCameraError(-1);
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils2.logWithTag(logTag, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils2.logWithTag(logTag, "surfaceDestroyed");
        //SurfaceView销毁时，释放摄像头
        if (camera != null) {
            //由于相机不属于自己独享的资源而是属于和别的程序共享的，所以在不需要相机的时候释放它
            camera.release();
            // Clearing the field lets getCameraInstance open a fresh camera the next time the
            // surface is created or getmCamera is called.
            camera = null;
        }
    }


}
