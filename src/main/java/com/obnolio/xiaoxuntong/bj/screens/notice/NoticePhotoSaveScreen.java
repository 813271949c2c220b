/*
 * Previews a photo and lets the user keep it for a notice. On each resume it takes the photo path
 * from engine.savedTag or from shared preferences, decodes a downsized, EXIF-rotated bitmap, shows
 * it and hands it to the save button's listener. savePhoto writes that bitmap to a '.webp'-named
 * file under the upload prefix, reads the bytes back, makes a thumbnail and inserts a new uploaded
 * ImageItem into the ImageSelector list before its last entry.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.notice.ImageSelector;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class NoticePhotoSaveScreen extends BaseFragment{
	private View rootView;
	private Button saveButton = null;
	private Button cancelButton = null;
	private ImageView photoView = null;
	/**
	 * Reset and set again on every onResume, then stored as the saved item's local path.
	 */
	private String photoPath = null;

	/**
	 * 保存图片并加入图片列表
	 */
	public void savePhoto(Bitmap savePhotoBitmap) {
		// On failure a message is shown and the screen stays open; otherwise onBack closes it.
		try {
			ImageSelector imagePicker = ImageSelector.getInstance();
			// A null bitmap skips all saving but still reaches onBack, closing the screen without
			// adding anything.
			if (savePhotoBitmap != null) {
				// The millisecond-precision timestamp keeps file names distinct between saves.
				String time = CommonUtil2.formatDateWithPattern(new Date(), "yyyyMMddHHmmssSSS");
				String path = CommonUtil2.getUploadFilePrefix("pic_"+time +".webp");
				// A false result from saveBitmap at quality 80 becomes an IOException, so it goes
				// through the same catch path as read errors.
				if (!ImageUtil.saveBitmap(savePhotoBitmap, path, 80)) {
					throw new IOException("cannot write " + path);
				}
				File file = new File(path);
				// Reads the written file back as the item's image bytes; the array is sized from
				// available() and filled by one read call.
				FileInputStream fis = new FileInputStream(file);
				byte[] data = new byte[fis.available()];
				fis.read(data);
				fis.close();

				// The thumbnail is a square of forum_image_thumb_dimen pixels per side, cropped
				// and scaled from the full bitmap.
				int thumbImageSize = getResources().getDimensionPixelSize(DimenIds.forum_image_thumb_dimen);
				Bitmap thumb = ThumbnailUtils.extractThumbnail(savePhotoBitmap, thumbImageSize, thumbImageSize);//缩放（生成缩略图）

				// An empty list first gets a blank ImageItem, so the insert below always has a
				// last entry to go before.
				if(imagePicker.getImages()!=null && imagePicker.getImages().size()==0)
					imagePicker.getImages().add(new ImageItem());

				ImageItem item = new ImageItem();
				item.setImageData(data);
				item.setRemoteUrl("webp");
				item.setBitmap(thumb);
				// Marked uploaded at once, so GalleryItemClickListener ignores taps on this item's
				// slot.
				item.setUploaded(true);
				item.setLocalPath(photoPath);
				// Inserting at size-1 keeps the last entry last; [a, blank] becomes [a, photo,
				// blank].
				imagePicker.getImages().add(imagePicker.getImages().size()-1, item);
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(rootView.getContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		onBack();
	}

	/**
	 * Decodes path downsampled toward the screen's shorter side, capped at 720 px, then rotates it
	 * by EXIF orientation; returns null if any step throws.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap photoBitmap1 = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;//只读取图片尺寸
			BitmapFactory.decodeFile(path, options);

			int standardWidth = getResources().getDisplayMetrics().widthPixels;
			int standardHeight = getResources().getDisplayMetrics().heightPixels;
			standardWidth = Math.min(standardWidth,standardHeight);
			// For example, a 1080x2340 screen gives min(1080, 2340) = 1080, then min(1080, 720) =
			// 720.
			standardWidth = Math.min(standardWidth,720);
			LogUtils2.logWarning("photo","standardWidth="+standardWidth);
			int photoWidth =options.outWidth;
			int photoHeight = options.outHeight;
			int sampleSize = 1;

			// Integer division sets the factor: a 3000x4000 photo with 720 gives max(4, 5) = 5,
			// and an 800x600 photo gives max(1, 0) = 1.
			if (photoWidth > standardWidth || photoHeight > standardWidth) {
				sampleSize=Math.max(photoWidth/standardWidth,photoHeight/standardWidth);
			}

			LogUtils2.logWarning("photo", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = sampleSize;  //设置缩放比例

			// The EXIF matrix is read from the file itself, because the decoded bitmap does not
			// carry the orientation tag.
			Matrix matrix = getExifMatrix(path);
			Bitmap photoBitmap = BitmapFactory.decodeFile(path, options);
			LogUtils2.logWarning("photo", "getImageBitmap1: photoBitmap = "+photoBitmap);
			// If decodeFile returned null, getWidth throws here, and the catch leaves the result
			// null.
			Bitmap photoNewBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, false);
			photoBitmap1 = photoNewBitmap;
			LogUtils2.logWarning("photo", "getImageBitmap2: photoNewBitmap = "+photoNewBitmap);
			// createBitmap can return the source itself when the matrix changes nothing, so the
			// source is recycled only when a new bitmap was made.
			if (photoBitmap!=null && !photoBitmap.isRecycled() && !photoBitmap.equals(photoNewBitmap)) {
				photoBitmap.recycle();
				LogUtils2.logWarning("photo", "getImageBitmap1: photoBitmap is to be recycle");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoBitmap1;
	}


	/**
	 * Returns an identity matrix unless the orientation tag is a 90, 180 or 270 rotation; a
	 * missing tag (-1), mirrored orientations and an IOException all leave it unrotated.
	 */
	public Matrix getExifMatrix(String path) {
		Matrix matrix = new Matrix();
		try {
			ExifInterface exif = new ExifInterface(path);
			//读取EXIF信息
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != ExifInterface.ORIENTATION_NORMAL) {
				//如果旋转了就把图进行旋转操作
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					matrix.postRotate(90);
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					//选择图片旋转180度
					matrix.postRotate(180);
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					//选择图片旋转270度
					matrix.postRotate(270);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return matrix;
	}

	/**
	 * These three overrides are empty: this screen handles no engine messages, refresh requests or
	 * activity results.
	 */
	@Override
	public void handleMessage(Bundle mBundle) {

	}

	@Override
	public void refresh(boolean update) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Only cancel is wired here; the save listener needs the bitmap, so it is attached in
	 * onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.forum_photo_save, container, false);
		photoView = (ImageView) rootView.findViewById(ViewIds.photo_iv);
		saveButton = (Button) rootView.findViewById(ViewIds.save_btn);
		cancelButton = (Button) rootView.findViewById(ViewIds.cancel_btn);
		cancelButton.setOnClickListener(new DetailBackClickListener(this));
		return rootView;
	}

	/**
	 * Runs on every resume, so the bitmap is decoded again and the save listener is replaced each
	 * time the screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps a path from an earlier resume from surviving if loading takes the
		// other branch.
		photoPath = null;
		Bitmap saveBitmap;
		if(engine.savedTag==null) {
			SharedPreferences pref = rootView.getContext().getSharedPreferences("data",
					Context.MODE_PRIVATE);
			photoPath = pref.getString("path", null);
			LogUtils2.logWarning("photo","NoticePhotoSaveScreen onResume photoPath ="+photoPath);
			// A missing "path" key gives null, loadBitmap then returns null, the view shows
			// nothing and the save listener gets null.
			saveBitmap = loadBitmap(photoPath);
		} else{
			LogUtils2.logWarning("photo","NoticePhotoSaveScreen onResume engine.mPath ="+engine.savedTag);
			saveBitmap = loadBitmap(engine.savedTag);
			photoPath = engine.savedTag;
		}
		LogUtils2.logWarning("photo","bitmap="+saveBitmap);


		LogUtils2.logWarning("photo","saveBitmap="+saveBitmap);
		// The save listener receives the bitmap decoded in this resume, not one read later.
		saveButton.setOnClickListener(new ImagePreviewClickListener(this,saveBitmap));
		photoView.setImageBitmap(saveBitmap);
	}
}
