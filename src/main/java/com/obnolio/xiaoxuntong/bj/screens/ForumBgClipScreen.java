/*
 * Lets the user pan and pinch-zoom a picture behind a clip overlay, then crops a square from it,
 * saves it to a file with a .webp suffix and uploads it as the current forum's background.
 * onResume loads the picture from engine.savedTag or a stored preference path, decodes it
 * downsampled and EXIF-rotated, and attaches the touch handler, which keeps imageMatrix in step
 * with the gestures. The save button runs clipAndSave, which reads imageMatrix back to map the
 * overlay square onto bitmap pixels, writes the file, remembers its path and sends the upload.
 * handleMessage takes the service reply and, on success, stores that path on the forum entry
 * before leaving.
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

import com.obnolio.microschool.protocol.ForumImageUploadRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.forum.ForumDao;
import com.obnolio.xiaoxuntong.bj.forum.ForumItem;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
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

public class ForumBgClipScreen extends BaseFragment implements View.OnTouchListener, View.OnClickListener, DatabaseMarker {
    Button saveButton;
    Button cancelButton;
    PortraitClipView clipView;
    ImageView imageView;
    private String savedPath;
    /**
     * Transform currently applied to the image view; onTouch rewrites it on every move and
     * clipAndSave reads its scale and translation back.
     */
    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot of imageMatrix taken when a drag or zoom starts, so each move event is applied to
     * the gesture's starting state rather than piled onto the last event.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger zoom, matching the log messages in
     * onTouch.
     */
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the zoom began; move events divide by it, so it is only stored as the
     * zoom baseline when above 10 pixels.
     */
    float oldDist = 1.0F;
    View rootView;
    int pendingMode = 0;
    int pendingFlag = 0;

    public ForumBgClipScreen() {
    }

    @Override
    public void refresh(boolean force) {
    }

    /**
     * Straight-line distance between the first two pointers; the event must carry at least two.
     */
    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float)Math.sqrt((double)(dx * dx + dy * dy));
    }

    /**
     * Writes the midpoint of the first two pointers into the given point, which becomes the pivot
     * of the zoom.
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        float sumX = event.getX(0) + event.getX(1);
        float sumY = event.getY(0) + event.getY(1);
        point.set(sumX / 2.0F, sumY / 2.0F);
    }

    /**
     * Builds the upload request for the forum currently held in ForumTopicStore and queues it on
     * the service; the reply arrives later in handleMessage.
     */
    private void uploadBackground(String imageSuffix, byte[] image) {
        LogUtils2.logWarning("dcc", "changeBG protocol");
        ForumImageUploadRequest request = new ForumImageUploadRequest();
        // change background command
        request.command = 16663;
        request.forumId = ForumTopicStore.getInstance().getForumId();
        request.imageSuffix = imageSuffix;
        request.image = image;
        byte[] data = request.encode();
        // When encoding yields no bytes nothing is sent, so no reply will come and the screen
        // stays as it is.
        if (null != data) {
            ServiceRequest serviceRequest = new ServiceRequest(1, 0L, data);
            this.engine.sendToService(serviceRequest);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.forum_bg_clip, container, false);
        this.imageView = (ImageView)this.rootView.findViewById(ViewIds.src_pic);
        this.saveButton = (Button)this.rootView.findViewById(ViewIds.modify_avatar_save);
        this.saveButton.setOnClickListener(this);
        this.cancelButton = (Button)this.rootView.findViewById(ViewIds.modify_avatar_cancel);
        this.cancelButton.setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A path handed over through the engine wins; only when it is null is the path saved under
        // "path" in the "data" preferences used.
        String path = this.engine.savedTag;
        if (path == null) {
            SharedPreferences prefs = this.rootView.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
            path = prefs.getString("path", (String)null);
        }

        // The touch listener is attached only after the bitmap is set, so gestures always act on
        // the image just loaded.
        Bitmap bitmap = this.decodeSampledBitmap(path);
        this.imageView.setImageBitmap(bitmap);
        this.imageView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.modify_avatar_save) {
            this.clipAndSave();
        } else if (view.getId() == ViewIds.modify_avatar_cancel) {
            // Cancel leaves for screen 67 without uploading, the same screen a successful upload
            // goes to.
            this.engine.showScreen(67);
        }

    }

    public void clipAndSave() {
        // Assumes the view still shows the BitmapDrawable set in onResume; any failure in the
        // crop, file or upload steps is caught below and shown as a failure toast.
        BitmapDrawable drawable = (BitmapDrawable)this.imageView.getDrawable();
        LogUtils2.logWithTag("dcc", "getWidth()" + drawable.getBitmap().getWidth() + ", getHeight=" + drawable.getBitmap().getHeight());
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        // Matrix values are stored row-major, so indices 2 and 5 hold the x and y translation and
        // 0 and 4 the x and y scale.
        float transX = values[2];
        float transY = values[5];
        float scaleX = values[0];
        float scaleY = values[4];
        int scaledWidth = (int)((float)drawable.getBitmap().getWidth() * scaleX);
        int scaledHeight = (int)((float)drawable.getBitmap().getHeight() * scaleY);
        LogUtils2.logWithTag("dcc", "mtrans_x" + transX + ", mtrans_y=" + transY);
        LogUtils2.logWithTag("dcc", "mscale_x" + scaleX + ", mscale_y=" + scaleY);
        LogUtils2.logWithTag("dcc", "scaleWidth" + scaledWidth + ", scaleHeight=" + scaledHeight);

        try {
            ImageBatch.getInstance();
            this.clipView = (PortraitClipView) this.rootView.findViewById(ViewIds.clip);
            int clipWidth = this.clipView.getWidth();
            int clipHeight = this.clipView.getHeight();
            LogUtils2.logWithTag("dcc", "clipViewWidth=" + clipWidth + ", clipViewHeight=" + clipHeight);
            // The overlay square is as wide as the clip view and centred vertically. Example: a
            // 600 by 800 clip view gives heightOffset 100; with scale 2, clipSize is 300 source
            // pixels; transX -100 gives clipX 50; transY 50 gives clipY |(50-100)/2| = 25.
            int heightOffset = (clipHeight - clipWidth) / 2;
            int clipSize = (int)((float)clipWidth * 1.0F / scaleX);
            int clipX = (int)Math.abs(transX / scaleX);
            int clipY = (int)Math.abs((transY - (float)heightOffset) / scaleY);
            LogUtils2.logWithTag("dcc", "clipDimen" + clipSize + ", heightOffset=" + heightOffset);
            LogUtils2.logWithTag("dcc", "clipPosX" + clipX + ", clipPosY=" + clipY);
            int left = (int)transX;
            int top = (int)(transY - (float)heightOffset);
            int right = left + scaledWidth;
            int bottom = top + scaledHeight;
            LogUtils2.logWithTag("dcc", "left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
            LogUtils2.logWithTag("dcc", ", clipViewWidth =" + clipWidth);
            Bitmap clipped;
            // Crops only when the scaled image covers the whole square: left and top at or before
            // its corner, right and bottom at or past clipWidth. With a 400 by 400 bitmap at scale
            // 2 and the translation above, left -100, top -50, right 700, bottom 750 all pass for
            // width 600.
            if (left <= 0 && top <= 0 && right >= clipWidth && bottom >= clipWidth) {
                // The source rectangle is drawn through imageMatrix, so the result carries the
                // same scale the user saw.
                clipped = Bitmap.createBitmap(drawable.getBitmap(), clipX, clipY, clipSize, clipSize, this.imageMatrix, false);
            } else {
                // Otherwise the whole displayed bitmap is uploaded uncropped.
                clipped = drawable.getBitmap();
                LogUtils2.logWarning("dcc", "crop is not right");
            }

            if (null != clipped) {
                // A millisecond timestamp makes the file name, so saves in different milliseconds
                // never overwrite each other.
                String path = CommonUtil2.formatDateWithPattern(new Date(), "yyyyMMddHHmmssSSS");
                path = CommonUtil2.getUploadFilePrefix("pic_" + path + ".webp");
                ImageUtil.saveBitmap(clipped, path, 80);
                // Kept so handleMessage can attach this local file to the forum entry once the
                // server accepts it.
                this.savedPath = path;
                File file = new File(path);
                FileInputStream stream = new FileInputStream(file);
                byte[] data = new byte[stream.available()];
                stream.read(data);
                stream.close();
                this.uploadBackground("webp", data);
                // the displayed bitmap must stay alive, only a cropped copy is freed
                if (clipped != drawable.getBitmap() && !clipped.isRecycled()) {
                    clipped.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.engine.getActivity(), "更换失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView target = (ImageView)view;
        // Masking with 255 strips the pointer index, leaving the action: 0 down, 1 up, 2 move, 5
        // second pointer down, 6 pointer up.
        switch(event.getAction() & 255) {
            case 0:
                // The first finger starts a drag from the current transform and remembers where it
                // touched.
                this.savedMatrix.set(this.imageMatrix);
                this.startPoint.set(event.getX(), event.getY());
                LogUtils2.logWithTag("ForumPhotoClipScreen", "mode=DRAG");
                this.touchMode = 1;
                break;
            case 1:
            // Lifting any finger ends the gesture; a remaining finger moves nothing until a new
            // down event restarts the drag.
            case 6:
                this.touchMode = 0;
                LogUtils2.logWithTag("ForumPhotoClipScreen", "mode=NONE");
                break;
            case 2:
                if (this.touchMode == 1) {
                    this.imageMatrix.set(this.savedMatrix);
                    // Offset is measured from the start point, so a drag of 30 pixels right moves
                    // the image 30 pixels from where the gesture began.
                    this.imageMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                } else if (this.touchMode == 2) {
                    float newDist = this.spacing(event);
                    LogUtils2.logWithTag("ForumPhotoClipScreen", "newDist=" + newDist);
                    // Readings of 10 pixels or less are skipped; each accepted one rescales from
                    // savedMatrix, so a spacing going from 200 to 300 gives scale 1.5 around the
                    // midpoint.
                    if (newDist > 10.0F) {
                        this.imageMatrix.set(this.savedMatrix);
                        float scale = newDist / this.oldDist;
                        this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }
                }
                break;
            case 5:
                this.oldDist = this.spacing(event);
                LogUtils2.logWithTag("ForumPhotoClipScreen", "oldDist=" + this.oldDist);
                // A second finger switches to zoom only when the fingers are over 10 pixels apart,
                // which keeps the later division well away from zero.
                if (this.oldDist > 10.0F) {
                    this.savedMatrix.set(this.imageMatrix);
                    this.calcMidPoint(this.midPoint, event);
                    this.touchMode = 2;
                    LogUtils2.logWithTag("ForumPhotoClipScreen", "mode=ZOOM");
                }
                break;
        }

        target.setImageMatrix(this.imageMatrix);
        // Returning true consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logWarning("dcc", "ForumBgClipScreen handleMessage");
        // Only replies of the upload request type are handled; any other message is ignored.
        ProtocolMessage pack = (ProtocolMessage)bundle.get("pack");
        if (pack instanceof ForumImageUploadRequest) {
            ForumImageUploadRequest request = (ForumImageUploadRequest)pack;
            LogUtils2.logWarning("dcc", "ForumBgClipScreen handleMessage protocol.errorCode=" + (int) request.errorCode + ", protocol.errorInfo=" + request.errorInfo);
            // A non-zero error code leaves the screen as it is, with no toast.
            if (request.errorCode == 0) {
                Toast.makeText(this.engine.getActivity(), "更换成功", Toast.LENGTH_SHORT).show();
                // The current forum is marked selected, given the saved file path and written back
                // through ForumDao before the screen switch.
                ForumItem forum = ForumDao.getInstance().findForum(ForumTopicStore.getInstance().getForumId());
                forum.setSelected(true);
                forum.setBackgroundImageLocalPath(this.savedPath);
                ForumDao.getInstance().saveForums();
                this.engine.showScreen(67);
            }
        }

    }

    /**
     * Decodes the picture in two passes, first for its size only and then for real, downsampled to
     * fit the screen and rotated upright. On any exception it returns what it had so far: null, or
     * the unrotated decode.
     */
    public Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set this call fills options.outWidth and outHeight and
            // returns no pixels, so bitmap is null here.
            bitmap =  BitmapFactory.decodeFile(path, options);
            int screenMin = Math.min(this.getResources().getDisplayMetrics().widthPixels, this.getResources().getDisplayMetrics().heightPixels);
            // The target edge is the shorter screen side, capped at 720 pixels.
            int maxSize = Math.min(screenMin, 720);
            int sampleSize = 1;
            if (options.outWidth > maxSize || options.outHeight > maxSize) {
                // Integer division per side and the larger ratio is used. Example: a 4000 by 3000
                // photo on a 1080 by 1920 screen gives maxSize 720 and max(5, 4) = 5.
                sampleSize = Math.max(options.outWidth / maxSize, options.outHeight / maxSize);
            }

            LogUtils2.logErrorWithTag("dcc", "GET_CAMERA_PICTURE: sampleSize = " + sampleSize);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = sampleSize;
            Matrix matrix = this.readExifRotation(path);
            bitmap = BitmapFactory.decodeFile(path, options);
            // Copies the decoded bitmap through the EXIF rotation matrix; an identity matrix
            // leaves the orientation as it is.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Turns the file's EXIF orientation into a rotation matrix; unknown values, a missing tag or a
     * read error yield the identity matrix.
     */
    public Matrix readExifRotation(String path) {
        Matrix matrix = new Matrix();

        try {
            ExifInterface exif = new ExifInterface(path);
            // Standard EXIF codes: 3 is upside down, 6 needs a quarter turn clockwise, 8 three
            // quarter turns.
            int orientation = exif.getAttributeInt("Orientation", -1);
            switch(orientation) {
                case 1:
                default:
                    break;
                case 3:
                    matrix.postRotate(180.0F);
                    break;
                case 6:
                    matrix.postRotate(90.0F);
                    break;
                case 8:
                    matrix.postRotate(270.0F);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return matrix;
    }
}
