/*
 * Previews a photo and, on save, places it into the ImageBatch singleton for a forum post.
 * onResume takes the path from engine.savedTag, or from the "path" entry of the "data" shared
 * preferences when that tag is null, decodes it with loadBitmap and binds the result to the
 * preview and to a new BitmapClickListener on the save button. loadBitmap shrinks the image with a
 * sample size and rotates it with the matrix from readExifMatrix. savePhoto writes the bitmap to a
 * .webp file, reads the bytes back into one batch slot together with a thumbnail, adds an empty
 * slot while the list holds fewer than nine, and then picks one of two screens from the
 * float-forum preference.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.ImageItem;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class ForumPhotoSaveScreen extends BaseFragment {
    private Button saveButton = null;
    private Button cancelButton = null;
    private View rootView;
    private ImageView photoView = null;
    /**
     * Set on every resume and stored as the item's local path in savePhoto.
     */
    private String photoPath = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.forum_photo_save, container, false);
        photoView = (ImageView) rootView.findViewById(ViewIds.photo_iv);
        saveButton = (Button) rootView.findViewById(ViewIds.save_btn);
        cancelButton = (Button) rootView.findViewById(ViewIds.cancel_btn);

        cancelButton.setOnClickListener(new FloatForumToggleListener(this));
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Bitmap bitmap = null;
        // Cleared on each resume so that a path from an earlier visit is not reused.
        photoPath = null;
        // A non-null engine.savedTag takes precedence; the stored preference is read only when the
        // tag is null.
        if (engine.savedTag == null) {
            SharedPreferences preferences = rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
            // With no stored path this is null; loadBitmap then fails inside its try block and
            // returns null, so the preview and the save listener both get null.
            photoPath = preferences.getString("path", null);
            LogUtils2.logWarning("dcc", "ForumPhotoSaveScreen onResume photoPath =" + photoPath);
            bitmap = loadBitmap(photoPath);
        } else {
            LogUtils2.logWarning("dcc", "ForumPhotoSaveScreen onResume engine.mPath =" + engine.savedTag);
            bitmap = loadBitmap(engine.savedTag);
            photoPath = engine.savedTag;
        }
        LogUtils2.logWarning("dcc", "bitmap=" + bitmap);
        LogUtils2.logWarning("dcc", "saveBitmap=" + bitmap);
        // A new listener is attached on every resume so that it holds the bitmap just loaded, not
        // one from an earlier visit.
        saveButton.setOnClickListener(new BitmapClickListener(this, bitmap));
        photoView.setImageBitmap(bitmap);
    }

    /**
     * Encodes the bitmap as WebP at quality 80 into a temp file and reads the bytes back as the
     * item's image data. It fills the batch slot and then leaves the screen. A null bitmap skips
     * the storing, but navigation still happens; a failed save shows a message and stays.
     */
    public void savePhoto(Bitmap saveBitmap) {
        FileInputStream webpInputStream = null;
        try {

            ImageBatch batch = ImageBatch.getInstance();
            if (null != saveBitmap) {
                String fileName = "pic_"
                        + CommonUtil2.formatDateWithPattern(
                        new Date(), "yyyyMMddHHmmssSSS")
                        + ".webp";
                String savePath = CommonUtil2
                        .getUploadFilePrefix(fileName);
                // A false return is turned into an IOException so that the shared catch block
                // shows the failure toast and returns without navigating.
                if (!ImageUtil.saveBitmap(saveBitmap, savePath, 80)) {
                    throw new IOException("cannot write " + savePath);
                }
                File webpFile = new File(savePath);
                webpInputStream = new FileInputStream(webpFile);

                byte[] buffer = new byte[webpInputStream.available()];
                webpInputStream.read(buffer);
                webpInputStream.close();
                // extractThumbnail scales and centre-crops to a square of this many pixels per
                // side.
                int dimen = getResources().getDimensionPixelSize(
                        DimenIds.forum_image_thumb_dimen);
                Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(
                        saveBitmap, dimen, dimen);
                // The slot at index batch.getMaxImages() is filled, so the list must already hold
                // more than that many items; otherwise the lookup throws and the failure toast is
                // shown.
                ImageItem image = batch.getItems().get(batch.getMaxImages());
                image.setImageData(buffer);
                image.setRemoteUrl("webp");
                image.setBitmap(thumbBitmap);
                image.setUploaded(true);
                image.setLocalPath(photoPath);
                // For example, with 5 items a sixth empty ImageItem is appended; at 9 items none
                // is added, so this step never grows the list past nine.
                if (batch.getItems().size() < 9) {
                    ImageItem item = new ImageItem();
                    batch.getItems().add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(rootView.getContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PreferenceUtils.getInstance().getIsFloatForum()) {
            engine.showScreen(73, false);
        } else {
            engine.showScreen(118, false);
        }
    }

    /**
     * Decodes in two passes, bounds first and then pixels at an integer sample size, and applies
     * the EXIF rotation last; if any step throws, the exception is printed and the result is null.
     */
    public Bitmap loadBitmap(String bitmapPath) {
        Bitmap photoBitmap = null;
        Bitmap photoNewBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            //当inJustDecodeBounds设为true时，系统不会将图片加载到内存中。但是图片的原始宽高信息还是会存到options中。
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapPath, options);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The target is the shorter screen side, capped at 720 px; a 1080x1920 screen, for
            // example, gives 720.
            int standardWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            standardWidth = Math.min(standardWidth, 720);
            LogUtils2.logWarning("dcc", "standardWidth=" + standardWidth);
            int scale = 1;
            if (options.outWidth > standardWidth || options.outHeight > standardWidth) {
                // The sample size uses integer division: a 4000x3000 photo against 720 gives
                // max(5, 4) = 5, while a 1000x700 photo gives max(1, 0) = 1.
                scale = Math.max(options.outWidth / standardWidth,
                        options.outHeight / standardWidth);
            }
            LogUtils2.logWarning("dcc", "GET_CAMERA_PICTURE: sampleSize = " + scale);
            options.inJustDecodeBounds = false;
            // ARGB_8888 uses 4 bytes per pixel, so an 800x600 result takes 1,920,000 bytes.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = scale;

            Matrix matrix = readExifMatrix(bitmapPath);
            photoBitmap = BitmapFactory.decodeFile(bitmapPath, options);
            LogUtils2.logWarning("dcc", "getImageBitmap1: photoBitmap = " + photoBitmap);

            photoNewBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
                    photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, false);
            LogUtils2.logWarning("dcc", "getImageBitmap2: photoNewBitmap = " + photoNewBitmap);

            // createBitmap can return the source object itself when no transform is needed, so the
            // source is recycled only when a different bitmap came back; recycling it otherwise
            // would recycle the result.
            if (photoBitmap != null && !photoBitmap.isRecycled()) {
                if (!photoBitmap.equals(photoNewBitmap)) {
                    photoBitmap.recycle();
                    LogUtils2.logWarning("dcc", "getImageBitmap1: photoBitmap is to be recycle");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoNewBitmap;
    }

    /**
     * Turns the EXIF orientation into a rotation of 90, 180 or 270 degrees. Normal, undefined, a
     * missing tag (-1) and the mirrored values all leave the identity matrix; an IOException is
     * printed and the identity matrix returned.
     */
    public Matrix readExifMatrix(String path) {
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                default:
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return matrix;
    }

    @Override
    public void refresh(boolean isTabChecked) {


    }

    @Override
    public void handleMessage(Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
