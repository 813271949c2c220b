/*
 * Runs a full-screen camera screen with capture, rule-of-thirds guide lines, a torch toggle, close
 * and a pick-picture exit. onCreate draws the guide lines, which also records the screen size,
 * then starts CameraInitThread; the preview itself is built later by CameraHandler, which sets
 * preview and camera on this activity. Those fields are package-visible so the handler can fill
 * them, and capture and the torch toggle use camera, which is set only after the handler has run.
 * onPause releases the camera through the preview and onResume reopens it through the same
 * preview.
 */
package com.obnolio.xiaoxuntong.bj.widget.customcamera;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

/**
 * 自定义相机Activity
 * 包含相机预览、拍照按钮、九宫格辅助线和闪光灯切换
 */

public class CustomCameraActivity extends Activity implements View.OnClickListener {

    private final String logTag = "itper";

    /**
     * Holds the CameraPreview, which CameraHandler adds once the preview exists.
     */
    FrameLayout previewContainer;
    CameraPreview preview;                         //预览的Surface，内部实现了surface的回调接口
    Camera camera;                               // 相机实例
    private RelativeLayout guideLinesLayout;            //九宫格辅助线layout
    /**
     * Display size in pixels, measured in addGuideLines; CameraHandler passes it to CameraPreview,
     * so addGuideLines must run before the preview is built.
     */
    int screenWidth, screenHeight;
    private ImageView flashButton;                      //闪光灯按钮
    private final int cameraReadyMessage = 100;
    private TextView noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_camera_layout);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        ImageView capture = (ImageView) findViewById(R.id.button_capture);
        ImageView guideLineBt = (ImageView) findViewById(R.id.lines_bt);
        ImageView closeBt = (ImageView) findViewById(R.id.close_bt);
        ImageView pickPicBt = (ImageView) findViewById(R.id.pick_pic_bt);
        flashButton = (ImageView) findViewById(R.id.flash_bt);
        noteText = (TextView) findViewById(R.id.note_text);

        capture.setOnClickListener(this);
        guideLineBt.setOnClickListener(this);
        closeBt.setOnClickListener(this);
        pickPicBt.setOnClickListener(this);
        flashButton.setOnClickListener(this);

        //九宫格初始化及显示状态
        addGuideLines();
        //相机初始化
        initCameraAsync();
    }

    //根据不同的设备，动态的添加直线,四条直线构成一个九宫格
    public void addGuideLines() {
        guideLinesLayout = (RelativeLayout) findViewById(R.id.lines_layout);

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        LogUtils2.logWarning(logTag, "screenWidth = " + screenWidth + "  ---  screenHight" + screenHeight);

        //上面一条线
        View topLine = new View(this);
        topLine.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Each guide line is a 1-pixel white View spanning the layout, placed by its margin.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Lines sit at one and two thirds of the screen, e.g. a height of 1920 puts them at 640
        // and 1280; integer division drops remainders before the doubling.
        lineParams.topMargin = screenHeight / 3;
        topLine.setLayoutParams(lineParams);
        guideLinesLayout.addView(topLine);

        //下面一条线
        View bottomLine = new View(this);
        bottomLine.setBackgroundColor(getResources().getColor(android.R.color.white));
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lp2.topMargin = screenHeight / 3 * 2;
        bottomLine.setLayoutParams(lp2);
        guideLinesLayout.addView(bottomLine);

        //左边一条竖线
        View leftLine = new View(this);
        leftLine.setBackgroundColor(getResources().getColor(android.R.color.white));
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp3.leftMargin = screenWidth / 3;
        leftLine.setLayoutParams(lp3);
        guideLinesLayout.addView(leftLine);

        //右边一条竖线
        View rightLine = new View(this);
        rightLine.setBackgroundColor(getResources().getColor(android.R.color.white));
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp4.leftMargin = screenWidth / 3 * 2;
        rightLine.setLayoutParams(lp4);
        guideLinesLayout.addView(rightLine);
    }

    /**
     * 创建handler
     */
    public Handler handler = new CameraHandler(this);

    /**
     * 相机的初始化用线程
     */
    public void initCameraAsync() {
        // Returns at once; camera and preview stay null until CameraHandler handles its message.
        new CameraInitThread(this).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_capture) {
            // pictureCallback receives the JPEG data; no shutter or raw callback is used.
            camera.takePicture(null, null, pictureCallback);
        } else if (v.getId() == R.id.lines_bt) {
            //九宫格辅助线按钮
            if (guideLinesLayout.getVisibility() == View.INVISIBLE) {
                guideLinesLayout.setVisibility(View.VISIBLE);
                noteText.setText("请横屏拍照，文字与参考线平行哦");
                ((ImageView) v).setImageResource(R.drawable.guide_line_on);
            } else {
                guideLinesLayout.setVisibility(View.INVISIBLE);
                noteText.setText("请横屏拍照");
                ((ImageView) v).setImageResource(R.drawable.guide_line_off);
            }
        } else if (v.getId() == R.id.close_bt) {
            finish();
        } else if (v.getId() == R.id.pick_pic_bt) {
            //选择图片：返回结果码500并关闭
            setResult(500);
            finish();
        } else if (v.getId() == R.id.flash_bt) {
            // The torch toggle acts only when the camera lists FLASH_MODE_TORCH; otherwise the tap
            // does nothing.
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return;
            }
            // Any mode other than "off", including the torch, counts as on and is switched off;
            // configureCamera sets the flash off at start.
            if ("off".equals(parameters.getFlashMode())) {
                //表示打开
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                flashButton.setImageResource(R.drawable.flash_torch_on);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                flashButton.setImageResource(R.drawable.flash_torch_off);
            }
            // The change applies only once written back with setParameters.
            camera.setParameters(parameters);
        }
    }

    private Camera.PictureCallback pictureCallback = new PictureSaveCallback(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while paused so other apps can use it, through the preview so that
        // it does not keep the released camera either; null marks it for reacquisition in onResume.
        if (camera != null) {
            preview.surfaceDestroyed(preview.getHolder());
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are also passed on to the current screen from AppEngine.
        AppEngine.getInstance().getCurrentScreen().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //恢复焦点时让闪光灯按钮恢复初始状态为[关闭闪光灯]
        LogUtils2.logWithTag(logTag, "onResume");
        // The icon resets to off because reconfiguring in surfaceCreated sets FLASH_MODE_OFF
        // again.
        if (flashButton != null) {
            flashButton.setImageResource(R.drawable.flash_torch_off);
        }

        // The camera is reacquired through the preview only once CameraHandler has created it;
        // before that, camera stays null. A surface that outlived the pause shows the reopened
        // camera's preview again; a new surface starts it in surfaceCreated.
        if (camera == null) {
            if (preview != null) {
                // Opening here first means getCameraInstance inside surfaceCreated finds the
                // camera already open and reuses it.
                camera = preview.getmCamera();
                Surface surface = preview.getHolder().getSurface();
                // A surface that is still valid gets no new surfaceCreated callback from the
                // system, so the callback is replayed by hand to reconfigure and restart the
                // preview.
                if (surface != null && surface.isValid()) {
                    preview.surfaceCreated(preview.getHolder());
                }
            }
        }
    }
}
