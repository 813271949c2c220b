/*
 * Lets the user drag and pinch a photo under a square clip frame, then crops it, saves it as webp
 * and uploads it as the user's avatar. onResume decodes the photo from engine.savedTag or the
 * "path" preference, downsamples it, rotates it by its EXIF tag and computes rateToClip so its
 * shorter side spans the square. setupClipMatrix needs the clip view laid out, since it reads its
 * size; it places the image and records the bounds that clampTranslate enforces. onTouch edits the
 * shared imageMatrix, and on release a posted runnable animates the scale or position back into
 * range. refresh handles the server reply, stores the avatar on the session user and leaves for
 * screen 27.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.beijing.widget.PortraitClipView;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PortraitClipScreen extends BaseFragment implements
		View.OnTouchListener, View.OnClickListener, DatabaseMarker {

	ImageView imageView;
	Button saveButton;
	PortraitClipView clipView;
	Button cancelButton;
	View rootView;
	private String avatarPath;
	/**
	 * imageMatrix is the working transform shown by imageView; savedMatrix is a snapshot taken at
	 * gesture start so each move is applied from it rather than accumulated.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
	 */
	int touchMode = 0;
	PointF lastPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDistance = 1f;

	private int offsetX = 0;
	private int offsetY = 0;

	private int initBitmapWidth = 0;
	private int initBitmapHeight = 0;

	private float matrixBitmapWidthF = 0;
	private float matrixBitmapHeightF = 0;

	private float mtransX = 0;
	private float mtransY = 0;
	private float mscaleX = 0;
	private float mscaleY = 0;
	private float clipOffsetY = 0.0f;
	/**
	 * Shorter display side in pixels, set in onCreateView; clampTranslate uses it as the width the
	 * image must cover.
	 */
	private int standardWidth = 0;

	private final int minSampleSize = 1;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private final int maxPixelSize = 1024;

	/**
	 * Scale that makes the decoded bitmap's shorter side equal the shorter screen side; onTouch
	 * treats it as the minimum zoom.
	 */
	private float rateToClip = 1.0f;

	/**
	 * Set by onPause so a later onResume does not reload the photo and discard the user's current
	 * crop.
	 */
	private boolean paused = false;

	/**
	 * Image top and bottom after setupClipMatrix, plus half the amount by which that height
	 * exceeds standardWidth; clampTranslate derives its vertical limits from them.
	 */
	private float imageTop = 0f;
	private float imageBottom = 0f;
	private float overflowOffset = 0f;
	int spareOffsetX = 0;
	int spareOffsetY = 0;

	private Handler handler = new OwnerHandler(PortraitClipScreen.this);

	/**
	 * Euclidean distance between the first two pointers, used as the pinch span.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * With no network only a toast is shown and nothing is sent; otherwise a progress indicator is
	 * shown before the request goes out.
	 */
	private void uploadAvatar(String filename, byte[] content) {
		boolean detected = CommonUtil2.isNetworkAvailable(engine.getActivity());
		if (detected) {
			showInProgress(StringIds.tip_avatar_uploading, true, true);
			requestUpdateAvatar(filename, content);
		} else {
			final String toast = getString(StringIds.network_disable);
			Toast.makeText(engine.getActivity(), toast, Toast.LENGTH_SHORT).show();
		}

	}

	// Moves the image back towards the clip area by at most delt on each axis;
	// returns true once no further movement is needed.
	private boolean clampTranslate(float delt) {

		// Returning true with no image ends TranslateRunnable instead of re-posting it forever.
		if (this.imageView == null) {
			return true;
		}
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return true;
		}

		// Maps the drawable's bounds through the current matrix to get its on-screen rectangle.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(),
				d.getIntrinsicHeight());

		imageMatrix.mapRect(rect);

		float dx = standardWidth - rect.right;
		float dy = 0;

		boolean result_x, result_y;
		// A gap at the left pulls the image left, a gap at the right pushes it right, each by at
		// most delt; with delt 15 and rect.left 40 the moves are -15, -15, then -10, and only the
		// last returns true for this axis.
		if (rect.left > 0) {
			if (rect.left < delt) {
				dx = -rect.left;
				result_x = true;
			} else {
				dx = -delt;
				result_x = false;
			}
		} else if (dx > 0) {
			if (dx < delt) {
				result_x = true;
			} else {
				dx = delt;
				result_x = false;
			}
		} else {
			dx = 0;
			result_x = true;
		}

		float currentTop = 0f;
		float currentBottom = 0f;
		// For an image taller than the square, the allowed band is shrunk by overflowOffset at
		// both ends, so the edges may sit that far inside the initial bounds.
		if (initBitmapHeight > standardWidth) {
			currentTop = rect.top - imageTop - overflowOffset;
			currentBottom = imageBottom - rect.bottom -overflowOffset;
		} else {
			currentTop = rect.top - imageTop;
			currentBottom = imageBottom - rect.bottom;
		}

		if (currentTop > 0f) {
			if (currentTop < delt) {
				dy = -currentTop;
				result_y = true;
			} else {
				dy = -delt;
				result_y = false;
			}
		} else if (currentBottom > 0f) {
			if (currentBottom < delt) {
				dy = currentBottom;
				result_y = true;
			} else {
				dy = delt;
				result_y = false;
			}
		} else {
			dy = 0;
			result_y = true;
		}

		imageMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(imageMatrix);
		// Non-short-circuit AND: both axes are always moved, and the caller stops only when
		// neither needed a clamped step.
		return result_x & result_y;

	}

	/**
	 * Animates zooming up to targetScale by multiplying the scale by up to 1.07 per step and
	 * re-centring after each step.
	 */
	private class ScaleRunnable implements Runnable {

		private float targetScale;
		private float currentScale;
		private final float scaleStep = 1.07f;

		public ScaleRunnable(float currentScale, float targetScale) {
			super();
			this.currentScale = currentScale;
			this.targetScale = targetScale;
		}

		@Override
		public void run() {
			float scaleStep_t = 1f;
			LogUtils2.logWarning("dcc", "mCurrentScale=" + currentScale
					+ ", mTargetScale=" + targetScale);
			if (imageView != null) {
				// The last step is shortened to land exactly on the target; from 0.98 toward 1.0
				// the step is 1.0204 instead of 1.07.
				if (currentScale * scaleStep > targetScale) {
					scaleStep_t = targetScale / currentScale;
				} else {
					scaleStep_t = scaleStep;
				}

				imageMatrix.postScale(scaleStep_t, scaleStep_t);

				imageView.setImageMatrix(imageMatrix);
				// Reads the scale back from the view so the loop condition reflects what was
				// actually applied.
				currentScale = getCurrentScale();

				centerImage();
				// Re-posts itself every 16 ms until the target scale is reached; each run only
				// advances one step.
				if (currentScale < targetScale) {
					imageView.postDelayed(this, 16);
				}
			}
		}
	}

	/**
	 * Slides the image back inside the clip limits 15 pixels per axis per step, re-posting until
	 * clampTranslate reports no clamped move.
	 */
	private class TranslateRunnable implements Runnable {

		private final float translateStep = 15f;

		public TranslateRunnable() {
			super();
		}

		@Override
		public void run() {
			boolean end = clampTranslate(translateStep);
			if (!end) {
				imageView.postDelayed(this, 16);
			}
		}
	}

	/**
	 * The encoded request is handed to the service only when encode returns bytes; the reply
	 * arrives later through refresh.
	 */
	private void requestUpdateAvatar(String filename, byte[] content) {
		LogUtils2.logWarning("dcc", "requestUpdateAvatar child");
		UserProfileUpdateRequest protocol = new UserProfileUpdateRequest();
		protocol.command = 4705;
		protocol.type = 1;
		protocol.filename = filename;
		protocol.content = content;
		byte[] ctx = protocol.encode();
		if (ctx != null) {
			engine.sendToService(new ServiceRequest(1, 0L, ctx));
		}
	}

	/**
	 * Translates so the mapped image rectangle is centred in imageView on both axes; the scale is
	 * left unchanged.
	 */
	private void centerImage() {
		if (imageView == null) {
			return;
		}
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}

		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(),
				d.getIntrinsicHeight());

		imageMatrix.mapRect(rect);

		float dx = (imageView.getWidth() - rect.width()) / 2.0f;
		float dy = (imageView.getHeight() - rect.height()) / 2.0f;

		imageMatrix.postTranslate(dx - rect.left, dy - rect.top);
		imageView.setImageMatrix(imageMatrix);

	}

	/**
	 * Reads the x scale from the view's current matrix, not from imageMatrix, so it must run after
	 * setImageMatrix.
	 */
	private float getCurrentScale() {
		float[] value = new float[9];
		Matrix matrix = imageView.getImageMatrix();
		matrix.getValues(value);
		return value[Matrix.MSCALE_X];
	}

	/**
	 * Starts from the matrix the view already shows, scales it by rateToClip, then moves it into
	 * the clip square.
	 */
	final void setupClipMatrix() {

		Matrix mi = imageView.getImageMatrix();
		// Switching to MATRIX scale type is what makes later setImageMatrix calls take effect.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageMatrix.set(mi);

		imageMatrix.postScale(rateToClip, rateToClip);

		float rectMatrix2[] = new float[9];
		imageMatrix.getValues(rectMatrix2);
		LogUtils2.logWarning("dcc", "1 mtrans_x=" + rectMatrix2[Matrix.MTRANS_X]
				+ ", mtrans_y=" + rectMatrix2[Matrix.MTRANS_Y] + ", mscale_x="
				+ rectMatrix2[Matrix.MSCALE_X] + ", mscale_y="
				+ rectMatrix2[Matrix.MSCALE_Y]);

		clipView = (PortraitClipView) rootView
				.findViewById(ViewIds.clip);
		int clipViewWidth = clipView.getWidth();
		int clipViewHeight = clipView.getHeight();
		// Top of the square centred in the clip view; the integer division happens before the
		// float conversion, so a 1080x1921 view gives 420.0.
		clipOffsetY = ((clipViewHeight - clipViewWidth) / 2) * 1.0f;
		// A tall image is lifted by offsetY so its middle, rather than its top, sits in the
		// square.
		if (initBitmapHeight > clipViewWidth) {
			imageMatrix.postTranslate(offsetX, clipOffsetY - offsetY);

		} else {
			imageMatrix.postTranslate(offsetX, clipOffsetY);

		}

		imageView.setImageMatrix(imageMatrix);

		float values[] = new float[9];
		imageView.getImageMatrix().getValues(values);

		float currentMatrixLeft = values[Matrix.MTRANS_X];
		float currentMatrixTop = values[Matrix.MTRANS_Y];
		float currentScaleX = values[Matrix.MSCALE_X];
		float currentScaleY = values[Matrix.MSCALE_Y];
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}

		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(),
				d.getIntrinsicHeight());

		imageMatrix.mapRect(rect);
		imageTop = rect.top;
		imageBottom = rect.bottom;

		// A positive value means the image is taller than the square; for a height of 1400 and
		// standardWidth 1080 it is 160.
		overflowOffset = (imageBottom - imageTop - standardWidth) / 2;

	}

	/**
	 * Returns the rotated, downsampled bitmap and, as side effects, sets rateToClip,
	 * initBitmapWidth/Height and offsetX/Y; on any exception the stack trace is printed and
	 * whatever bitmap was last assigned, possibly null, is returned.
	 */
	public Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options option = new BitmapFactory.Options();
			// This pass only reads the dimensions into outWidth and outHeight and does not return
			// a bitmap.
			option.inJustDecodeBounds = true;

			bitmap = BitmapFactory.decodeFile(path, option);
            LogUtils2.logWarning("dcc","*photoBitmap="+bitmap);


			final int screenWidthLocal = getResources().getDisplayMetrics().widthPixels;
			final int screenHeightLocal = getResources().getDisplayMetrics().heightPixels;

			final int actualHeight = Math.abs((screenHeightLocal-screenWidthLocal)/2);
			LogUtils2.logWarning("dcc", "*standardWidth="
					+ screenWidthLocal);
			LogUtils2.logWarning("dcc", "*standardHeight="
					+ screenHeightLocal);

            int standWidth = Math.min(screenWidthLocal, screenHeightLocal);

            LogUtils2.logWarning("dcc", "standardWidth=" + standWidth);
            LogUtils2.logWarning("dcc", "*options.outWidth="
                    + option.outWidth);
            LogUtils2.logWarning("dcc", "*options.outHeight="
                    + option.outHeight);

            int sampleSize;
			// The sample size is the larger whole ratio to 1024 on either side; a 4000x3000 photo
			// gives max(3, 2) = 3, and anything within 1024 on both sides decodes at full size.
			if (option.outWidth > maxPixelSize || option.outHeight > maxPixelSize) {
				sampleSize = Math.max(option.outWidth / maxPixelSize, option.outHeight / maxPixelSize);
			} else {
				sampleSize = 1;
			}

			LogUtils2.logWarning("dcc", "GET_CAMERA_PICTURE: sampleSize = "
					+ sampleSize);

			option.inJustDecodeBounds = false;

			option.inPreferredConfig = Bitmap.Config.ARGB_8888;

			option.inPurgeable = true;

			option.inInputShareable = true;

			option.inSampleSize = sampleSize;

            // Read before decoding so the rotation can be applied while copying the decoded
            // bitmap.
            Matrix rotationMatrix = getExifRotationMatrix(path);

			bitmap = BitmapFactory.decodeFile(path, option);
            LogUtils2.logWarning("dcc","**photoBitmap="+bitmap);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),rotationMatrix, false);
            LogUtils2.logWarning("dcc","***photoBitmap="+bitmap);

			LogUtils2.logWarning("dcc", "photoBitmap.getWidth()="
					+ bitmap.getWidth() + ", photoBitmap.getHeight()="
					+ bitmap.getHeight());

			int outWidth = bitmap.getWidth();
			int outHeight = bitmap.getHeight();

			// Uses the rotated size; a 1333x1000 bitmap on a screen whose shorter side is 1080
			// gives 1.08, initBitmap 1439x1080, offsetX (1080-1439)/2 = -179 and offsetY 0.
			rateToClip = standWidth * 1f / Math.min(outWidth, outHeight);

			LogUtils2.logWarning("dcc", "rateToClip = " + rateToClip);

			outWidth = (int) (outWidth * rateToClip);

			outHeight = (int) (outHeight * rateToClip);

			LogUtils2.logWarning("dcc", "outWidth = " + outWidth
					+ ", outHeight=" + outHeight);

			initBitmapWidth = outWidth;
			initBitmapHeight = outHeight;
			LogUtils2.logWarning("dcc", "initBitmapWidth = "
					+ initBitmapWidth + ", initBitmapHeight="
					+ initBitmapHeight);
			offsetX = (standWidth - initBitmapWidth) / 2;
            offsetY = (initBitmapHeight - standWidth) / 2 ;



		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only the three rotation tags produce a rotation; a missing tag (-1), any other orientation
	 * value or an IOException leave the identity matrix.
	 */
	public Matrix getExifRotationMatrix(String imagePath) {

		Matrix matrix = new Matrix();

		ExifInterface exif;
		try {
			exif = new ExifInterface(imagePath);
			int orientation = exif.getAttributeInt(

			ExifInterface.TAG_ORIENTATION, -1);

			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:

				matrix.postRotate(90);

				break;

			case ExifInterface.ORIENTATION_ROTATE_180:

				matrix.postRotate(180);

				break;

			case ExifInterface.ORIENTATION_ROTATE_270:

				matrix.postRotate(270);

				break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return matrix;

	}

	/**
	 * Crops the part of the displayed bitmap under the square, writes it as webp at quality 80 and
	 * uploads its bytes; the resulting path is kept in avatarPath for refresh.
	 */
	public void onSave2() {
		LogUtils2.logWithTag("dcc",
				"*******************************onSave() ");


		BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
		if (bd == null || bd.getBitmap() == null) {
			return;
		}

		LogUtils2.logWithTag("dcc", "originalBitmapWidth="
				+ bd.getBitmap().getWidth() + ",originalBitmapHeight="
				+ bd.getBitmap().getHeight());

		// Side length used when the fallback thumbnail is taken.
		final int minWidth = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

		float values[] = new float[9];
		imageMatrix.getValues(values);

		float mtrans_x = values[Matrix.MTRANS_X];
		float mtrans_y = values[Matrix.MTRANS_Y];
		float mscale_x = values[Matrix.MSCALE_X];
		float mscale_y = values[Matrix.MSCALE_Y];

		LogUtils2
				.logWarning("dcc", "mtrans_x=" + mtrans_x + ", mtrans_y="
						+ mtrans_y + ", mscale_x=" + mscale_x + ", mscale_y="
						+ mscale_y);

		int scaleWidth = (int) (bd.getBitmap().getWidth() * mscale_x);
		int scaleHeight = (int) (bd.getBitmap().getHeight() * mscale_y);

		LogUtils2
				.logWarning("dcc", "scaleWidth=" + scaleWidth
						+ ", scaleHeight=" + scaleHeight);

		final int cdmenWebpImageFinalSize = getResources().getDimensionPixelSize(DimenIds.clip_avatar_dimen);

		try {
			clipView = (PortraitClipView) rootView
					.findViewById(ViewIds.clip);
			int viewWidth = clipView.getWidth();
			int viewHeight = clipView.getHeight();
			// Distance from the top of the clip view to the top of the square, as in
			// setupClipMatrix.
			int clipAreaCornerY = (viewHeight - viewWidth) / 2;

			// Square side converted to bitmap pixels; with scale 1.5 and a 1080-wide view it is
			// 720.
			int clipViewWebpSize = (int) (viewWidth * 1.0f / mscale_x);

			// Source origin in bitmap pixels; with mtrans_x -300, mtrans_y 120, corner 420 and
			// scale 1.5 both offsets are 200.
			int offsetX = (int) Math.abs(mtrans_x / mscale_x);

			int offsetY = (int) Math.abs((mtrans_y - clipAreaCornerY) / mscale_y);

			LogUtils2.logWarning("dcc", "clipDimen=" + clipViewWebpSize
					+ ", clipPosX=" + offsetX + ", clipPosY=" + offsetY);

			int left = (int) mtrans_x;
			int top = (int) (mtrans_y - clipAreaCornerY);
			int right = left + scaleWidth;
			int bottom = top + scaleHeight;

			LogUtils2.logWarning("dcc", "left=" + left + ", top=" + top
					+ ", right=" + right + ", bottom=" + bottom);

			Bitmap photoBitmap = null;
			// If any edge of the scaled image lies inside the square, a centre-cropped thumbnail
			// of the whole bitmap is used instead of the region under the frame.
			if (left > 0 || top > 0
					|| right < viewWidth || bottom < viewWidth) {
				photoBitmap = ThumbnailUtils.extractThumbnail(bd.getBitmap(),
						minWidth, minWidth);
			} else {
				photoBitmap = Bitmap.createBitmap(bd.getBitmap(), offsetX,
						offsetY, clipViewWebpSize, clipViewWebpSize,
						PortraitClipScreen.this.imageMatrix, false);
			}

			if (photoBitmap != null) {
				// When hasMagicHeader is true the bytes are read from a copy made by
				// createDecodedCopy, and that copy is deleted after reading.
				avatarPath = CommonUtil2.getPreviewFilePrefix("avatar.webp");
				ImageUtil.saveBitmap(photoBitmap,avatarPath, 80);

				boolean hasMagicHeader = ImageUtil.hasMagicHeader(avatarPath);
				boolean isEnhancedWebp = hasMagicHeader;
				File fIn;

				if (hasMagicHeader) {
					String des = ImageUtil.createDecodedCopy(avatarPath);
					fIn = new File(des);
				} else {
					fIn = new File(avatarPath);
				}
				FileInputStream fis = new FileInputStream(fIn);
				final byte[] ctx = new byte[fis.available()];
				fis.read(ctx);
				fis.close();


				if (isEnhancedWebp) {
					fIn.delete();
				}
				String type = "webp";
				uploadAvatar(type, ctx);

				// The displayed bitmap is never recycled here, only a separate cropped copy.
				if (!photoBitmap.isRecycled() && photoBitmap != bd.getBitmap()) {
					photoBitmap.recycle();
				}
			}
		} catch (Exception e) {
			// Any failure while cropping, writing or reading the file ends here, and no upload is
			// started.
			e.printStackTrace();

		}

	}

	@Override
	public void handleMessage(Bundle b) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.modify_avatar_save) {
			onSave2();
		} else if (v.getId() == ViewIds.modify_avatar_cancel) {

			engine.showScreen(27);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.setting_portrait_clip, container, false);

		imageView = (ImageView) rootView.findViewById(ViewIds.src_pic);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		standardWidth = Math.min(screenWidth, screenHeight);

		saveButton = (Button) rootView.findViewById(ViewIds.modify_avatar_save);
		saveButton.setOnClickListener(this);
		cancelButton = (Button) rootView.findViewById(ViewIds.modify_avatar_cancel);
		cancelButton.setOnClickListener(this);

		paused = false;
        // Registered on every onCreateView with a listener that receives this screen.
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new LayoutListenerRemover(
                PortraitClipScreen.this));

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only on the resume that follows onCreateView; the touch listener is attached after
		// the bitmap is set.
		if (!paused) {
			String path = engine.savedTag;
			if (path == null) {
				Context clipContext = rootView.getContext();
				SharedPreferences clipSharedPreferences = clipContext.getSharedPreferences("data", Context.MODE_PRIVATE);
				path = clipSharedPreferences.getString("path", null);
			}

			Bitmap b = decodeBitmap(path);
			imageView.setImageBitmap(b);
			imageView.setOnTouchListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A drag records its starting matrix and touch point; each move then translates from
			// that snapshot by the total finger offset.
			savedMatrix.set(imageMatrix);
			lastPoint.set(event.getX(), event.getY());
			LogUtils2.logWithTag("SettingPortraitChildClipEnhanceScreen", "mode=DRAG");
			touchMode = 1;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			LogUtils2.logWithTag("SettingPortraitChildClipEnhanceScreen", "oldDist=" + oldDistance);
			// A pinch starts only if the fingers are more than 10 pixels apart, which also keeps
			// the later division by oldDistance away from near-zero values.
			if (oldDistance > 10f) {
				savedMatrix.set(imageMatrix);
				midPoint(midPoint, event);
				touchMode = 2;
				LogUtils2.logWithTag("SettingPortraitChildClipEnhanceScreen", "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP:

			touchMode = 0;

            // 放大到指定比例
            float currentScale = mscaleX;
            // mscaleX was cached at the end of the previous event, because this branch returns
            // before the caching below; below the minimum zoom the image is scaled back up,
            // otherwise it is slid back into bounds.
            if (currentScale < rateToClip) {
                ScaleRunnable runnable = new ScaleRunnable(currentScale, rateToClip);
                imageView.post(runnable);
                return true;
            }

			LogUtils2.logWarning("dcc", "action up translate runnable start !");
			TranslateRunnable translateRunnable = new TranslateRunnable();
			imageView.post(translateRunnable);
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = 0;
			LogUtils2.logWithTag("SettingPortraitChildClipEnhanceScreen", "mode=NONE");
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
			} else if (touchMode == 2) {
				float newDist = spacing(event);
				LogUtils2.logWithTag("SettingPortraitChildClipEnhanceScreen", "newDist=" + newDist);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					// Scale is the current span over the span at pinch start, applied around the
					// initial midpoint; going from 200 to 300 pixels zooms the snapshot by 1.5.
					float scale = newDist / oldDistance;

					LogUtils2.logWarning("dcc", "scale=" + scale);
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		// Applies the matrix and caches its values for the next ACTION_UP; matrixBitmapWidthF is
		// initBitmapWidth times the scale relative to rateToClip, so 1439 at scale 2.16 with
		// rateToClip 1.08 gives 2878.
		view.setImageMatrix(imageMatrix);

		float valueses[] = new float[9];
		imageMatrix.getValues(valueses);
		mtransX = valueses[Matrix.MTRANS_X];
		mtransY = valueses[Matrix.MTRANS_Y];
		mscaleX = valueses[Matrix.MSCALE_X];
		mscaleY = valueses[Matrix.MSCALE_Y];
		matrixBitmapWidthF = (initBitmapWidth * 1.0f * mscaleX) / rateToClip;
		matrixBitmapHeightF = (initBitmapHeight * 1.0f * mscaleY) / rateToClip;
		LogUtils2.logWarning("dcc", "mtrans_x=" + mtransX + ", mtrans_y="
				+ mtransY + ", mscale_x=" + mscaleX + ", mscale_y=" + mscaleY);
		LogUtils2.logWarning("dcc", ", matrixBitmapWidthF="
				+ matrixBitmapWidthF + ", matrixBitmapHeightF="
				+ matrixBitmapHeightF);

		return true;
	}

	@Override
	public void refresh(boolean newData) {

	}

	@Override
	public void refresh(boolean newdata, Object data) {
		LogUtils2.logWarning("dcc", "refreshed in portrait teacher");
		// Expects the reply under "pack"; on errorCode 0 the session user gets the local avatar
		// file and the returned URL and is saved.
		Bundle bundle = (Bundle) data;
		final ProtocolMessage protocol = (ProtocolMessage) bundle.get("pack");
		if (protocol instanceof UserProfileUpdateRequest) {
			final UserProfileUpdateRequest protocolUserProfileUpdateRequest = (UserProfileUpdateRequest) protocol;
			LogUtils2.logWarning("dcc",
					"SettingPortraitClipScreen handleMessage protocol.errorCode="
							+ (int) protocolUserProfileUpdateRequest.errorCode
							+ ", protocol.errorInfo="
							+ protocolUserProfileUpdateRequest.errorInfo);
			cancelInProgress();

			if (protocolUserProfileUpdateRequest.errorCode == 0) {
				UserInfo2 user = UserFileCache.getInstance().getUserSession();
				user.setAvatar(avatarPath);
				user.setAvatarUrl(protocolUserProfileUpdateRequest.avatarURL);
				user.saveUser(AppDatabaseHelper.getDatabase(),false);
			}
		}

		// Navigates to screen 27 whatever the reply type or result.
		engine.showScreen(27);

	}

	@Override
	public void showInProgress(int messageId, boolean referenceDuration, boolean cancelOnQuit) {
		showInProgress(getString(messageId), referenceDuration, cancelOnQuit);
	}

}
