/*
 * Drives the camera preview, decoding and the first two server steps of QR login. On resume, once
 * the preview surface exists, initCamera2 opens the camera, starts a CaptureActivityHandler and
 * maps the on-screen crop box to camera pixels for DecodeHandler. handleDecode parses the decoded
 * text, stores its parts in the engine and sends a state-2 request. CaptureResultHandler then
 * calls requestAuthCode, and the service reply reaches handleMessage, which stores the auth code
 * and opens screen 117. onPause drops the capture handler and then closes the camera.
 */
package com.obnolio.xiaoxuntong.bj.qrlogin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.QrAuthRequest;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.scan.camera.CameraManager;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.zxing.utils.BeepManager;
import com.obnolio.xiaoxuntong.bj.zxing.utils.InactivityTimer;
import com.obnolio.xiaoxuntong.bj.zxing.utils.UrlRequestTask;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.zxing.utils.CaptureActivityHandler;
import com.google.zxing.Result;

import java.io.IOException;

/**
* @Description:二维码扫码登录页面
*/

public final class ScanLoginScreen extends BaseFragment implements
	SurfaceHolder.Callback {

	private static final String TAG = "e";
	private SurfaceView previewView = null;
	private RelativeLayout cropLayout;
	private RelativeLayout containerLayout;
	private CameraManager cameraManager;
	private CaptureActivityHandler captureHandler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private ImageView scanLine;
	/**
	 * Crop area in pixels of the rotated camera frame that DecodeHandler decodes; while it is
	 * null, DecodeHandler reports every frame as failed.
	 */
	private Rect framingRect = null;

	/**
	 * True while the preview surface exists; decides whether onResume opens the camera at once or
	 * waits for surfaceCreated.
	 */
	private boolean hasSurface = false;

	AppEngine engine;
	/**
	 * Numeric qrid parsed in handleDecode and sent later by requestAuthCode.
	 */
	private int qrId;
	private Handler resultHandler = new CaptureResultHandler(this);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.activity_capture, container, false);
		engine = AppEngine.getInstance();
		// 保持屏幕唤醒
		engine.getActivity().getWindow().addFlags(128);
		initViews(v);
		return v;
	}
	
	/**
	* 初始化相机
	*/
	private void initCamera2(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A camera that is already open is left as is, so a late surface callback cannot open it
		// twice.
		if (this.cameraManager.isOpen()) {
			Log.w(TAG,
				"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			this.cameraManager.openDriver(surfaceHolder);
			if (this.captureHandler == null) {
				this.captureHandler = new CaptureActivityHandler(this,
					this.cameraManager, 768);
			}
			// Runs only when openDriver did not throw. Any IOException or RuntimeException here,
			// including an ArithmeticException from initCropRect when the container has zero size,
			// ends in the error dialog instead.
			initCropRect();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	private void initViews(View view) {
		TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringIds.title_scan_login);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new BackClickListener(this));
		this.previewView = ((SurfaceView) view
			.findViewById(ViewIds.capture_preview));
		this.containerLayout = ((RelativeLayout) view
			.findViewById(ViewIds.capture_container));
		this.cropLayout = ((RelativeLayout) view
			.findViewById(ViewIds.capture_crop_view));
		this.scanLine = ((ImageView) view
			.findViewById(ViewIds.capture_scan_line));

		this.inactivityTimer = new InactivityTimer(engine.getActivity());
		this.beepManager = new BeepManager(engine.getActivity());

		// Type 2 is RELATIVE_TO_PARENT: the scan line slides from the top to 90% of the parent's
		// height in 4.5 s. It repeats forever (-1) and restarts from the top each time (mode 1).
		TranslateAnimation animation = new TranslateAnimation(2, 0.0F, 2,
			0.0F, 2, 0.0F, 2, 0.9F);
		animation.setDuration(4500L);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(1);
		this.scanLine.startAnimation(animation);
	}

	@Override
	public void onDestroy() {
		this.inactivityTimer.shutdown();
		super.onDestroy();
	}

	public void onPause() {
		if (this.captureHandler != null) {
			// Dropped before closeDriver; with getCaptureHandler returning null, DecodeHandler
			// discards any frame result still in flight.
			this.captureHandler.quitSynchronously();
			this.captureHandler = null;
		}
		this.inactivityTimer.onPause();
		// Undoes the keep-screen-on flag added in onCreateView and onResume.
		engine.getActivity().getWindow().clearFlags(128);
		this.beepManager.close();
		this.cameraManager.closeDriver();
		// With no surface, onResume registered this callback, so it is removed here and a later
		// surfaceCreated cannot open the camera while paused.
		if (!this.hasSurface) {
			SurfaceHolder surfaceHolder = this.previewView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		engine.getActivity().getWindow().addFlags(128);
		this.cameraManager = new CameraManager(engine.getActivity());
		this.captureHandler = null;
		if (this.hasSurface) {
			initCamera2(this.previewView.getHolder());
		} else {
			SurfaceHolder surfaceHolder = this.previewView.getHolder();
			surfaceHolder.addCallback(this);
		}
		this.inactivityTimer.onResume();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Only the first callback for a surface starts the camera; surfaceDestroyed resets the
		// flag.
		if (!this.hasSurface) {
			this.hasSurface = true;
			initCamera2(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.hasSurface = false;
	}

	public void refresh(boolean isFull) {

	}

	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
			engine.getActivity());
		builder.setTitle(getString(StringIds.app_name));
		builder.setMessage("相机打开出错，请稍后重试");
		builder.setPositiveButton("确定", new DialogOkListener(this));
		builder.setOnCancelListener(new DialogCancelListener(this));
		builder.show();

	}
	
	/**
	* 获取状态栏的高度
	*/
	private int getStatusBarHeight() {
		Class<?> dimenClass;
		try {
			// Reads the internal status_bar_height resource id by reflection; if any step throws,
			// the height is taken as 0.
			dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			int statusBarId = Integer
				.parseInt(dimenClass.getField("status_bar_height")
					.get(dimens).toString());
			int statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
			return statusBarHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	* 初始化水平，垂直方向范围
	*/
	private void initCropRect() {
		// The axes are crossed because DecodeHandler rotates each frame 90 degrees: screen width
		// maps to the camera's y resolution and screen height to its x resolution.
		int horizontalRange = this.cameraManager.getCameraResolution().y;
		int verticalRange = this.cameraManager.getCameraResolution().x;

		int[] location = new int[2];
		this.cropLayout.getLocationInWindow(location);
		int cropLeft = location[0];
		int cropTop = location[1] - getStatusBarHeight();
		int cropWidth = this.cropLayout.getWidth();
		int cropHeight = this.cropLayout.getHeight();
		int containerWidth = this.containerLayout.getWidth();
		int containerHeight = this.containerLayout.getHeight();

		// Example: camera 1920x1080, container 720x1280 and a 400x400 crop at (160, 300) give left
		// 160*1080/720 = 240 and top 300*1920/1280 = 450, so the rectangle is (240, 450, 840,
		// 1050). Multiplying before dividing keeps integer precision.
		int left = cropLeft * horizontalRange / containerWidth;
		int top = cropTop * verticalRange / containerHeight;
		int width = cropWidth * horizontalRange / containerWidth;
		int height = cropHeight * verticalRange / containerHeight;

		this.framingRect = new Rect(left, top, left + width, top + height);
	}

	public void handleDecode(Result rawResult, Bundle bundle) {
		this.inactivityTimer.onActivity();
		this.beepManager.playBeepSoundAndVibrate();
		showInProgress(StringIds.wait, true, true);
		String rawResultStr = rawResult.getText();
		LogUtils2.logError("zx rawResult=" + rawResultStr);

		String QrId = rawResult.getText();

		// Example: "aQrLogin/qrid/42/fun" gives start 1, start2 9 and end2 17. qr is "aQrLogin",
		// id is "qrid/42/", and the number is the text from start2+5 to end2-1, "42".
		int start = QrId.indexOf("QrLogin");
		int start2 = QrId.indexOf("qrid");
		int end2 = QrId.indexOf("fun");
		// Requiring end2 >= start2+6 keeps the number's substring bounds in order; a missing
		// marker, or "fun" before "qrid", counts as invalid.
		if (start < 0 || start2 < 0 || end2 < start2 + 6) {
			this.resultHandler.obtainMessage(0, "二维码无效").sendToTarget();
			return;
		}

		String qr = QrId.substring(0, start + 7);
		String id = QrId.substring(start2, end2);
		// An empty or non-numeric field, as in "qrid//fun", fails parseInt and is reported the
		// same way.
		try {
			qrId = Integer
				.parseInt(QrId.substring(start2 + 5, end2 - 1));
		} catch (NumberFormatException e) {
			this.resultHandler.obtainMessage(0, "二维码无效").sendToTarget();
			return;
		}

		LogUtils2.logError("zx QrLogin=" + qr + ";qrid=" + id + "mQrid="
			+ qrId);

		// Stored in the engine for ConfirmLoginScreen, which rebuilds the same path with state 3
		// instead of 2.
		engine.pendingText2 = id;
		engine.pendingText = qr;
		String scanURL = TextUtils.concat(qr, "/updateState/state/", "2/", id)
			.toString();
		LogUtils2.logError("zx handleDecode scanURL=" + scanURL);
		new UrlRequestTask(scanURL, this.resultHandler).start();
	}

	public CameraManager getCameraManager() {
		return this.cameraManager;
	}

	public Rect getCropRect() {
		return this.framingRect;
	}

	public Handler getCaptureHandler() {
		return this.captureHandler;
	}

	/**
	* 生成认证码的请求接口
	*/
	public void requestAuthCode() {
		// Carries the qrid parsed in handleDecode; the service reply arrives later through
		// handleMessage(Bundle).
		QrAuthRequest req = new QrAuthRequest();
		req.command = 4723;
		req.qrid = qrId;
		byte[] datas = req.encode();
		// If encoding yields null, nothing is sent, so no reply and no screen change follow.
		if (datas != null) {
			engine.sendToService(new ServiceRequest(1, 0L, datas));
			LogUtils2.logError("zx getauthCode");
		}
	}

	/**
	* 生成认证码后的回调
	*/
	public void handleMessage(Bundle data) {
		ProtocolMessage msg = (ProtocolMessage) data.get("pack");
		if (msg instanceof QrAuthRequest) {
			QrAuthRequest registerMessage = (QrAuthRequest) msg;

			cancelInProgress();
			if (registerMessage.errorCode == 0) {

				// ConfirmLoginScreen appends this auth code to its state-3 request.
				engine.pendingText3 = registerMessage.authCode;
				LogUtils2.logError("zx handleMessage authCode received;errcode="
					+ (int) registerMessage.errorCode);
				engine.showScreen(117);
			} else {
				LogUtils2.logError("zx handleMessage errcode="
					+ (int) registerMessage.errorCode + ";errmessage="
					+ registerMessage.errorInfo);

				Toast.makeText(engine.getActivity(),
					registerMessage.errorInfo, 0).show();
				engine.showScreen(12);
			}
		}
	}
}
