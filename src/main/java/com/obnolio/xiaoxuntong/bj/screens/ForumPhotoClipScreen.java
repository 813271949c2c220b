/*
 * Lets the user place an image under a square crop window and uploads the result. onResume decodes
 * the image at engine.savedTag, or at the "path" entry of the "data" preferences, into a
 * downsampled and EXIF-rotated bitmap; onTouch then drags and pinch-zooms it by editing matrix.
 * Save runs cropAndUpload, which reads that same matrix to map the window back onto the bitmap,
 * writes the crop to a .webp file, keeps its path in savedPath and sends the bytes to the service.
 * A successful upload reply in handleMessage records savedPath as the class group's background and
 * returns to screen 71.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ImageUploadRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.forum.ClassGroupSelection;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.SpeakerInfo;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.PortraitClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class ForumPhotoClipScreen extends BaseFragment implements
        View.OnTouchListener, View.OnClickListener, DatabaseMarker {
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * matrix is the live transform shown on avatarView and later read by cropAndUpload.
     * savedMatrix is its snapshot at the start of a drag or pinch; every move rebuilds matrix from
     * this snapshot, so offsets are measured from the gesture start instead of piling up event by
     * event.
     */
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * touchMode decides what ACTION_MOVE does: DRAG after the first finger goes down, ZOOM after a
     * second finger lands far enough away, and NONE once any finger lifts.
     */
    int touchMode = NONE;

    Button saveButton;
    Button cancelButton;

    View rootView;

    // Remember some things for zooming
    PointF startPoint = new PointF();
    /**
     * startPoint is where the first finger went down, used for dragging. midPoint is the pinch
     * centre, fixed when the second finger goes down, and oldDistance is the finger spacing at
     * that moment, which later divides the new spacing to give the zoom factor.
     */
    PointF midPoint = new PointF();
    float oldDistance = 1f;
    ImageView avatarView;

    PortraitClipView clipView;

    private String savedPath;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.forum_bg_clip, container, false);

        avatarView = (ImageView) rootView.findViewById(ViewIds.src_pic);

        saveButton = (Button) rootView.findViewById(ViewIds.modify_avatar_save);
        saveButton.setOnClickListener(this);

        cancelButton = (Button) rootView
                .findViewById(ViewIds.modify_avatar_cancel);
        cancelButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A path left in engine.savedTag wins and the stored preference is the fallback. If both
        // are missing, decodeSampledBitmap ends up returning null and the view shows no image.
        String imgPath = engine.savedTag;
        if (imgPath == null) {
            SharedPreferences sp = rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
            imgPath = sp.getString("path", null);
        }
        Bitmap myBitmap = decodeSampledBitmap(imgPath);
        avatarView.setImageBitmap(myBitmap);
        avatarView.setOnTouchListener(this);
    }


    /**
     * --------------------------------Touch Event Handler Below------
     * ---------------------------------
     */

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                LogUtils2.logWithTag("ForumPhotoClipScreen", "mode=DRAG");
                touchMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                LogUtils2.logWithTag("ForumPhotoClipScreen", "oldDist=" + oldDistance);
                // Zoom starts only when the fingers are more than 10 pixels apart, which keeps
                // oldDistance, the later divisor, away from zero.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    calcMidPoint(midPoint, event);
                    touchMode = ZOOM;
                    LogUtils2.logWithTag("ForumPhotoClipScreen", "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                LogUtils2.logWithTag("ForumPhotoClipScreen", "mode=NONE");
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    matrix.set(savedMatrix);
                    // Example: a finger that went down at (100, 200) and is now at (130, 180)
                    // gives a translation of (30, -20) on top of the saved matrix.
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == ZOOM) {
                    float newDist = spacing(event);
                    LogUtils2.logWithTag("ForumPhotoClipScreen", "newDist=" + newDist);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is relative to the pinch start: a spacing of 100 at the start and
                        // 150 now gives 1.5, applied around midPoint.
                        float scale = newDist / oldDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(final MotionEvent event) {
        // Reads pointer indices 0 and 1, so it is called only while at least two fingers are down:
        // on pointer-down and in ZOOM mode, which any lift resets.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void calcMidPoint(final PointF point, final MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 上传图片
     */
    private void uploadAvatar(final String imageSuffix, final byte[] image) {
        // Packs the suffix and bytes into an ImageUploadRequest with command 16677. If encoding
        // yields null, nothing is sent and no error is shown. The reply arrives in handleMessage.
        ImageUploadRequest pro = new ImageUploadRequest();
        pro.command = 16677;
        pro.imageSuffix = imageSuffix;
        pro.image = image;
        byte[] bs = pro.encode();
        if (bs != null) {
            engine.sendToService(new ServiceRequest(1, 0L, bs));
        }
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth and
     * outHeight; the second decodes with a sample size, and the EXIF rotation is applied
     * afterwards. On any exception it returns the last bitmap assigned: null if decoding failed,
     * or the unrotated sample if only the rotation failed.
     */
    @SuppressWarnings("deprecation")
    public Bitmap decodeSampledBitmap(final String pathName) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(pathName, options);

            // The target is the shorter screen side, capped at 720. Example: a 1080x1920 screen
            // gives 720, and a 4000x3000 photo then gives ratios 5 and 4, so sampleSize is 5.
            // Ratios truncate, so a 1000x500 image gives 1 and 0 and is decoded at full size.
            int requestSize = Math.min(Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), 720);
            int sampleSize = 1;
            if (options.outWidth > requestSize || options.outHeight > requestSize) {
                int widthRatio = options.outWidth / requestSize;
                int heightRatio = options.outHeight / requestSize;
                sampleSize = Math.max(widthRatio, heightRatio);
            }
            LogUtils2.logErrorWithTag("dcc", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = sampleSize;

            //旋转角度方法
            Matrix matrix = readExifRotation(pathName);

            bitmap = BitmapFactory.decodeFile(pathName, options);

            //获取图片旋转角度，将图片摆正
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns an identity matrix unless the EXIF orientation is a plain 90, 180 or 270 degree
     * rotation. A missing tag reads as -1, and it, any other value and an unreadable file all
     * leave the matrix unrotated.
     */
    public Matrix readExifRotation(final String filepath) {
        Matrix matrix = new Matrix();
        try {
            int digree = 0;

            final ExifInterface exif = new ExifInterface(filepath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }

            // 旋转图片
            if (digree != 0) {
                matrix.postRotate(digree);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return matrix;
    }

    /**
     * 对图片进行裁剪并上传
     */
    public void cropAndUpload() {
        BitmapDrawable drawable = (BitmapDrawable) avatarView.getDrawable();

        LogUtils2.logWithTag("dcc", "getWidth()" + drawable.getBitmap().getWidth() + ", getHeight="
                + drawable.getBitmap().getHeight());

        //得到缩放后图片的属性
        final float[] values = new float[9];
        // In a Matrix, values 0, 4, 2 and 5 are the x scale, y scale, x translation and y
        // translation. This reading holds because the touch handler only translates and scales.
        // xSize and ySize are the bitmap's on-screen size.
        matrix.getValues(values);
        float xTranslation = values[2];
        float yTranslation = values[5];
        float xScale = values[0];
        float yScale = values[4];
        int xSize = (int) (drawable.getBitmap().getWidth() * xScale);
        int ySize = (int) (drawable.getBitmap().getHeight() * yScale);

        LogUtils2.logWithTag("dcc", "mtrans_x" + xTranslation + ", mtrans_y=" + yTranslation);
        LogUtils2.logWithTag("dcc", "mscale_x" + xScale + ", mscale_y=" + yScale);
        LogUtils2.logWithTag("dcc", "scaleWidth" + xSize + ", scaleHeight=" + ySize);

        try {
            Bitmap bitmap = null;

            ImageBatch.getInstance();

            clipView = (PortraitClipView) rootView.findViewById(ViewIds.clip);
            //根据clipView的属性可以确定将要被截取的bitmap的区域,如果bitmap的此区域为空,就不进行截取,保存原bitmap
            int clipViewWidth = clipView.getWidth();
            int clipViewHeight = clipView.getHeight();
            LogUtils2.logWithTag("dcc", "clipViewWidth=" + clipViewWidth + ", clipViewHeight=" + clipViewHeight);
            // The crop window is taken as a square with side clipViewWidth, centred vertically in
            // clipView. Example: a 720x1280 clipView gives heightOffset 280; with scale 2 and
            // translation (-100, 180), clipSize is 360 and the crop starts at bitmap point (50,
            // 50).
            int heightOffset = (clipViewHeight - clipViewWidth) / 2;
            int clipSize, x, y;
            clipSize = (int) (clipViewWidth * 1f / xScale);
            x = (int) Math.abs(xTranslation / xScale);
            y = (int) Math.abs((yTranslation - heightOffset) / yScale);

            LogUtils2.logWithTag("dcc", "clipDimen" + clipSize + ", heightOffset=" + heightOffset);
            LogUtils2.logWithTag("dcc", "clipPosX" + x + ", clipPosY=" + y);

            // These are the image's on-screen edges relative to the window's top-left corner. The
            // window lies inside the image only when left and top are at most 0 and right and
            // bottom reach at least clipViewWidth.
            int left = (int) xTranslation;                  //bitmap的左边界
            int top = (int) (yTranslation - heightOffset);  //bitmap的上边界
            int right = left + xSize;                  //bitmap的右边界
            int bottom = top + ySize;                 //bitmap的下边界

            LogUtils2.logWithTag("dcc", "left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
            LogUtils2.logWithTag("dcc", ", clipViewWidth =" + clipViewWidth);

            //clipView所在的区域必须能被裁剪
            if (left > 0 || top > 0 || right < clipViewWidth || bottom < clipViewWidth) {
                bitmap = drawable.getBitmap();
                LogUtils2.logWarning("dcc", "crop is not right");
            } else {
                //将截取的bitmap根据缩放因子缩放回原尺寸，去除编辑的痕迹
                bitmap = Bitmap.createBitmap(drawable.getBitmap(), x, y, clipSize, clipSize, matrix, false);
            }
            if (bitmap != null) {
                // The millisecond timestamp gives each save its own file name. The file is written
                // by ImageUtil.saveBitmap and then read back, so the uploaded bytes are exactly
                // what was stored on disk.
                String tmp = new StringBuffer().append("pic_")
                        .append(
                                CommonUtil2.formatDateWithPattern(new Date(),
                                        "yyyyMMddHHmmssSSS"))
                        .append(".").append("webp").toString();
                String writePath = CommonUtil2.getUploadFilePrefix(tmp);
                ImageUtil
                        .saveBitmap(bitmap, writePath, 80);
                // assign image saved
                savedPath = writePath;

                File file = new File(writePath);
                FileInputStream inpuStream = new FileInputStream(file);
                byte[] image = new byte[inpuStream.available()];
                inpuStream.read(image);
                inpuStream.close();
                uploadAvatar("webp", image);

                // avatarView still displays the drawable's bitmap, so only a separately created
                // crop is recycled.
                if (bitmap != drawable.getBitmap() && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only an ImageUploadRequest reply with errorCode 0 does anything; any other code is just
     * logged and the user stays on this screen. Success relies on savedPath having been set by
     * cropAndUpload.
     */
    @Override
    public void handleMessage(final Bundle msg) {
        ProtocolMessage protocol = (ProtocolMessage) msg.get("pack");
        if (protocol instanceof ImageUploadRequest) {
            ImageUploadRequest pro = (ImageUploadRequest) protocol;
            LogUtils2.logWarning("dcc", "ForumPersonalBgClipScreen handleMessage protocol.errorCode=" + (int) pro.errorCode + ", protocol.errorInfo=" + pro.errorInfo);
            if (pro.errorCode == 0) {
                Toast.makeText(engine.getActivity(), "更换成功", Toast.LENGTH_SHORT).show();
                SpeakerInfo speakerInfo = new SpeakerInfo(ClassGroupSelection
                        .getInstance().getId());
                speakerInfo.setBackgroundPath(savedPath);
                speakerInfo.setIsChangedBg(1);
                speakerInfo.saveBackground();
                engine.backToScreen(71, false);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * Save starts the crop and upload; leaving the screen happens later, in handleMessage. Cancel,
     * like onBack, returns to screen 71 without uploading.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == ViewIds.modify_avatar_save) {
            cropAndUpload();
        } else if (v.getId() == ViewIds.modify_avatar_cancel) {
            engine.backToScreen(71, false);
        }
    }

    @Override
    public void onBack() {
        engine.backToScreen(71, false);
    }

    @Override
    public void refresh(boolean isResume) {

    }
}
