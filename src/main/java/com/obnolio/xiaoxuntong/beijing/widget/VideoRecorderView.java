/*
 * Previews the back camera in a SurfaceView, records MP4 video from it and saves a thumbnail.
 * Surface creation opens the camera, and startRecord reopens it, prepares a MediaRecorder, starts
 * recording and posts timeRunnable after one second. finishRecording releases the recorder, then
 * the camera. It keeps the file only if saving is allowed and timeCount is at least 1; otherwise
 * it deletes the file. Results reach RecordListener as codes 100, 200 or 300.
 */
package com.obnolio.xiaoxuntong.beijing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StyleableRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MediaFileUtil;

import java.io.File;
import java.util.List;

public class VideoRecorderView extends LinearLayout implements
		MediaRecorder.OnErrorListener {
	private static final String TAG = "itper";
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Context context;
	private Camera camera;
	/**
	 * Reset to 0 when recording starts; finishRecording needs it to be at least 1 to keep the
	 * file.
	 */
	int timeCount;
	int recordMaxTime;
	private MediaRecorder recorder;
	RecordListener recordListener;
	private int videoWidth;
	private int videoHeight;
	private File videoFile = null;
	private String previewImagePath;
	/**
	 * Cleared when the surface is destroyed mid-recording, so finishRecording discards the file;
	 * reset to true on each surface creation.
	 */
	private boolean saveOnFinish = true;
	public boolean recording = false;



	public VideoRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.VideoRecorderView,
                0, 0);
		// Defaults are 640x480 video and 60 for the maximum time. The same size drives both the
		// preview-size search and the recorder.
		videoWidth = a.getInteger(StyleableRes.VideoRecorderView_video_width, 640);
		videoHeight = a.getInteger(StyleableRes.VideoRecorderView_video_height, 480);
		recordMaxTime = a.getInteger(StyleableRes.VideoRecorderView_record_max_time, 60);
		LayoutInflater.from(context).inflate(LayoutRes.video_recorder_view, this);
		surfaceView = (SurfaceView) findViewById(ViewIds.surfaceview);
		surfaceHolder = surfaceView.getHolder();// 绑定SurfaceView，取得SurfaceHolder对象
		surfaceHolder.addCallback(new SurfaceCallback());
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		a.recycle();
	}

	public VideoRecorderView(Context context) {
		this(context, null);
	}
	
	/**
	 * Returns an exact match at once. Otherwise it takes, among sizes with aspect ratio within 0.1
	 * of the target, the closest height. For 640x480 (1.33), 1280x720 (1.78) is skipped and
	 * 800x600 beats 320x240 (gap 120 vs 240).
	 */
	public static Camera.Size findOptimalSize(List<Camera.Size> sizes, int width,
			int height) {
		double targetRatio = (double) width / height;
		// A null list gives null, and so does an empty one, since neither loop assigns.
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		for (Camera.Size size : sizes) {
			if(size.width == width && size.height == height){
				return size;
			}
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > 0.1)
				continue;
			if (Math.abs(size.height - height) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - height);
			}
		}

		if (optimalSize == null) {
			LogUtils2.logWarning(TAG, "optimalSize == null");
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - height) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}
		}

		return optimalSize;
	}
	
	/**
	 * lock() takes the camera back from MediaRecorder before release; failures here are only
	 * logged.
	 */
	private void releaseCamera() {
		if (camera != null) {
			try{
				camera.setPreviewCallback(null);
				camera.stopPreview();// 停掉原来摄像头的预览
				camera.lock();
				camera.release();// 释放资源
				camera = null;
			}catch(Exception e){
				LogUtils2.logWarning(TAG, "release camera filed!");
			}
		}
	}
	
	private void releaseRecorder() {
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			try {
				recorder.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		recorder = null;
	}

	
	/**
	 * Turns on continuous-picture focus where supported and sets the preview size that
	 * findOptimalSize picks for the video size.
	 */
	private void configureCamera(){
		if(camera != null){
			Camera.Parameters myParam = camera.getParameters();
			List<String> focusModes = myParam.getSupportedFocusModes();
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			myParam.set("orientation", "portrait");

			List<Camera.Size> previewSizes = myParam.getSupportedPreviewSizes();
			Camera.Size previewSize = findOptimalSize(previewSizes, videoWidth,
					videoHeight);
			// 选取摄像头支持的最合适的预览尺寸
			myParam.setPreviewSize(previewSize.width, previewSize.height);
			LogUtils2.logWarning(TAG,  "surface w = " + videoWidth + "  h = " + videoHeight);
			LogUtils2.logWarning(TAG,  "preview w = " + previewSize.width + "  h = " + previewSize.height);
			camera.setParameters(myParam);
		}
	}
	
	public void deleteVideoFile(){
		LogUtils2.logWarning(TAG, "deleteFile");
		if(videoFile != null && videoFile.exists()){
			LogUtils2.logWarning(TAG, "deleteFile success");
			videoFile.delete();
		}
	}

	
	/**
	 * Keeps the surface width and sets its height to the in_w:in_h ratio, e.g. 720 px wide with
	 * 480x640 gives 720*640/480 = 960. Returns early on zero input or when the input already
	 * equals the view size.
	 */
	public void adjustSurfaceSize(int in_w , int in_h){
		if(in_w == 0 || in_h == 0){
			return;
		}
		
		if(in_w == surfaceView.getWidth() && in_h == surfaceView.getHeight()){
			return;
		}
		int width;
		int height;
		ViewGroup.LayoutParams params =surfaceView.getLayoutParams();
		width = surfaceView.getWidth();
		
		height = width * in_h / in_w;
		params.height = height;
		surfaceView.setLayoutParams(params);
	}
	
	
	/**
	 * result is 100 after finishing with a kept file, 200 when the surface died mid-recording, and
	 * 300 when the camera failed to open; the path is null in every call here.
	 */
	public interface RecordListener {
		public void onRecordResult(int result, String vidoFile);
	}
	
	public void setOnRecordListener(RecordListener listener) {
		this.recordListener = listener;
	}
	
	private class SurfaceCallback implements SurfaceHolder.Callback{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			LogUtils2.logWarning(TAG, "surfaceChanged");
		}

		/**
		 * Width and height are swapped for the surface, since openCamera rotates the preview 90
		 * degrees to portrait.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			//在创建surfaceview时，根据摄像头尺寸，调整surfaceview尺寸，避免形变
			adjustSurfaceSize(videoHeight, videoWidth);
			saveOnFinish = true;
			openCamera();
			LogUtils2.logWarning(TAG, "surfaceCreated");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtils2.logWarning(TAG, "surfaceDestroyed");
			// Abandons the take: with saveOnFinish false, finishRecording deletes the file, then
			// code 200 is reported.
			if(recording){//录像状态下销毁时，放弃录制并释放camera
				saveOnFinish = false;
				finishRecording();
				recordListener.onRecordResult(200, null);
			}else{
				releaseCamera();
			}
		}
	};
	
	/**
	 * Releases any held camera first, so calling this while previewing restarts the preview.
	 * Reports 300 and returns false if open gives null or any setup step throws.
	 */
	public boolean openCamera(){	
		//每次打开摄像头之前都放掉之前占用的camera
		if(camera != null){
			releaseCamera();
		}
		
		try {
			camera = Camera.open();// 打开摄像头
			if(camera == null){//虽然没[报错]，但是camera可能为空
				recordListener.onRecordResult(300, null);
				return false;
			}
			configureCamera();
			camera.setDisplayOrientation(90);// 摄像头进行旋转90°
			camera.setPreviewDisplay(surfaceHolder);// 通过surfaceview显示取景内容
			camera.startPreview();// 开始预览
			camera.cancelAutoFocus();
		} catch (Exception e) {
			LogUtils2.logWithTag(TAG, "Error Camera.open(): " + e.getMessage());
			recordListener.onRecordResult(300, null);
			return false;
		}
		return true;
	}
	
	public boolean prepareRecorder() {
		try {
			// unlock() hands the camera to MediaRecorder. The setters keep MediaRecorder's
			// required order: camera and sources, output format, encoders and sizes, output file,
			// then prepare.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setOnErrorListener(this);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (Build.VERSION.SDK_INT >= 9) {
				recorder.setOrientationHint(90);
			}
			// 3 * 200 * 1024 = 614400 bits per second, at 30 frames per second.
			recorder.setVideoEncodingBitRate(3 * 200 * 1024);
			recorder.setVideoFrameRate(30);
			recorder.setVideoSize(videoWidth, videoHeight);
			videoFile = MediaFileUtil.getMediaFile(2);
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			// 准备
			recorder.prepare();
			return true;
    } catch (Exception e) {
			LogUtils2.logWithTag(TAG,
					"IllegalStateException preparing MediaRecorder: "
							+ e.getMessage());
			releaseRecorder();
			return false;
		}
	}
	
	/**
	 * Saves a MINI_KIND thumbnail at quality 100 and keeps its path in previewImagePath, which
	 * stays null on failure. The listener gets 100 either way, so a null getPreviewImagePaht is
	 * how failure shows.
	 */
	public void generatePreviewImage() {
		String errorStr = null;
		previewImagePath = null;
		if (videoFile != null) {
			Bitmap previewImage = ThumbnailUtils.createVideoThumbnail(
					videoFile.getAbsolutePath(),
					MediaStore.Images.Thumbnails.MINI_KIND);
			if (previewImage != null) {
				File imageFile = MediaFileUtil
						.getMediaFile(1);
				previewImagePath = imageFile.getAbsolutePath();
				LogUtils2.logWarning(TAG, "imageFile = " + previewImagePath);
				ImageUtil.saveBitmap(previewImage, previewImagePath, 100);
				previewImage.recycle();
			} else {
				errorStr = "获取预览图片失败";
				LogUtils2.logWarning(TAG, errorStr);
			}
		} else {
			errorStr = "视频文件不存在";
			LogUtils2.logWarning(TAG, errorStr);
		}
		recordListener.onRecordResult(100, null);
	}
	
	public void startRecord(){
    // The recorder starts only if both reopening the camera and preparing succeed; then recording
    // is flagged and timeRunnable is posted one second later.
    if (openCamera()) {
      if (prepareRecorder()) {
        recorder.start();
        recording = true;
        timeCount = 0;
        handler.postDelayed(timeRunnable, 1000);
      } else {
        releaseRecorder();
      }
    }
	}
	
	public void finishRecording(){
		//停止录像时销毁摄像头和recorder
		recording = false;
		// The recorder is stopped and released before releaseCamera locks and frees the camera the
		// recorder was using.
		stopRecord();
		releaseRecorder();
		releaseCamera();
		// The toast only marks a too-short take. A take cancelled by the surface with timeCount of
		// at least 1 is deleted silently.
		if(saveOnFinish && timeCount >= 1){
			generatePreviewImage();
		}else{
			if(timeCount < 1){
				Toast.makeText(context, "视频录制时间太短", Toast.LENGTH_SHORT).show();
			}
			deleteVideoFile();
		}
	}
	
	public void stopRecord() {
		LogUtils2.logWarning(TAG, "stopRecord");
		// Removing timeRunnable first stops further ticks. stop() failures, such as stopping with
		// no data recorded, are printed and ignored.
		if (handler != null) {
			handler.removeCallbacks(timeRunnable);
		}
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

	}
	
	/**
	 * Like all field initializers, these run before the constructor body, handler first, so both
	 * exist before startRecord posts timeRunnable.
	 */
	public Handler handler = new RecordProgressHandler(this);
	private Runnable timeRunnable = new RecordCountdownTicker(this);
	public String getVideoPaht(){
		if(videoFile != null && videoFile.exists()){
			return videoFile.getAbsolutePath();
		}
		return null;
	}
	
	public String getPreviewImagePaht(){
		return previewImagePath;
	}
	
	public int getRecordMaxTime() {
		return recordMaxTime;
	}



	public void setRecordMaxTime(int recordMaxTime) {
		this.recordMaxTime = recordMaxTime;
	}
	
	public int getTimeCount(){
		return timeCount;
	}
	
}
