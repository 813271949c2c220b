/*
 * Full-screen viewer that loads one image with Glide into an ImageLoadTarget. The source is the
 * string stored as the session token in UserPreferences, and the placeholder is chosen by login
 * state. Tap and long-press listeners are attached to the PhotoView. showSavePopup lazily builds a
 * bottom popup whose save button uses DialogConfirmListener3, and saveImage writes the shown
 * bitmap to the camera folder. Download completions from FileDownloadThread are forwarded through
 * a ThumbnailHandler.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.database.DatabaseMarker;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.FileDownloadThread;
import com.obnolio.xiaoxuntong.bj.setting.UserPreferences;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.ImageUtil;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.widget.photoview.PhotoView;

import java.io.File;

/**
 * 图片查看界面
 */
public class ImageBrowserFragment extends BaseFragment implements DatabaseMarker, FileDownloadThread.DownloadCallback {

    // 内容布局
    View rootView;
    PhotoView photoView;
    ProgressBar progressBar;
    Matrix baseMatrix = new Matrix();
    Matrix supportMatrix = new Matrix();

    // 触屏相关
    int touchMode = 0;
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    float scale = 1.0f;

    /**
     * Created on the first showSavePopup call and kept for reuse; null until then.
     */
    PopupWindow savePopup = null;     // 弹出框：保存图片

    private UserPreferences userSetting;


    @Override
    public void handleMessage(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 主布局
        rootView = inflater.inflate(LayoutRes.portrait_browser, container, false);
        photoView = rootView.findViewById(ViewIds.src_pic);
        progressBar = rootView.findViewById(ViewIds.progressBar);
        userSetting = UserPreferences.getInstance();

        String sessionToken = userSetting.getSessionToken();
        int drawableId;

        // The placeholder, also passed to ImageLoadTarget, is the account drawable when logged in
        // and the default large avatar otherwise.
        if (userSetting.isLoggedIn()) {
            drawableId = DrawableIds.pub_account_4x;
        } else {
            drawableId = DrawableIds.avatar_default_big;
        }

        // Glide is bound to the hosting activity, so the request follows that activity's
        // lifecycle.
        com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> requestBuilder = com.bumptech.glide.Glide.with(getActivity()).asBitmap();
        requestBuilder.load(sessionToken);
        requestBuilder
                .placeholder(drawableId)
                .into(new ImageLoadTarget(ImageBrowserFragment.this, drawableId));

        photoView.setOnPhotoTapListener(new PhotoViewTapListener(this));
        photoView.setOnLongClickListener(new LongPressListener(this));

        return rootView;
    }

    int downX = 0;
    int downY = 0;


    /**
     * Every outcome is reported through one toast shown at the end. No toast appears when the
     * progress bar is visible or when the PhotoView holds no bitmap. The folder is created if
     * absent, and at least 5 * 1024 * 1024 = 5 242 880 bytes must be free there before anything is
     * written.
     */
    final void saveImage() {
        String savePath = Environment.getExternalStorageDirectory() + "/dcim/Camera/";
        Toast toast = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toast = Toast.makeText(engine.getActivity(), getString(StringIds.tip_sdcard_cannot_use), Toast.LENGTH_SHORT);
        } else {
            File path = new File(savePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            if (CommonUtil2.getAvailableSpace(new File(savePath)) < 5 * 1024 * 1024) {
                toast = Toast.makeText(engine.getActivity(),
                        StringIds.tip_sdcard_nomore_space_for_save_image, Toast.LENGTH_SHORT);
            } else {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                    return;
                // Requires the PhotoView's current drawable to be a BitmapDrawable; any other type
                // makes this cast throw.
                BitmapDrawable bmpDrawable = (BitmapDrawable) photoView.getDrawable();
                // 保存的文件名
                String sessionTokenName = CommonUtil2.getFileNameFromPath(userSetting.getSessionToken());
                String desName = sessionTokenName;
                // The name is cut at its first dot and given ".jpg", so "photo.v2.png" becomes
                // "photo.jpg". A name with no dot falls back to the last sync time plus ".jpg".
                if (sessionTokenName.indexOf(".") >= 0) {
                    desName = sessionTokenName.substring(0, sessionTokenName.indexOf("."));
                    desName = desName + ".jpg";
                } else {
                    desName = userSetting.getLastSyncTime() + ".jpg";
                }
                if (bmpDrawable != null && bmpDrawable.getBitmap() != null) {
                    String savePathUrl = savePath + desName;
                    File imageFile = new File(savePathUrl);
                    // An existing file with the same name is left alone and reported, but only
                    // when the session token is non-empty; otherwise it is overwritten.
                    if (userSetting.getSessionToken() != null &&
                            !"".equals(userSetting.getSessionToken()) && imageFile.exists()) {
                        toast = Toast.makeText(engine.getActivity(), StringIds.tip_file_exist,
                                Toast.LENGTH_SHORT);
                    } else {
                        // Saved with quality argument 90. The media-scan broadcast then makes the
                        // new file visible to gallery apps.
                        ImageUtil.saveBitmap(bmpDrawable.getBitmap(), savePathUrl, 90);
                        // 最后通知图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(savePathUrl);
                        // The scan carries the file URI, the only kind the scanner reads.
                        intent.setData(Uri.fromFile(file));
                        engine.getActivity().sendBroadcast(intent);
                        toast = Toast.makeText(engine.getActivity(),
                                getString(StringIds.tip_save_image_path, savePath), Toast.LENGTH_SHORT);
                    }
                }

            }

        }
        if (toast != null)
            toast.show();
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment. onDownloaded uses it to move results off the download thread.
     */
    private Handler handler = new ThumbnailHandler(this);

    /**
     * Wraps the downloaded file name in a message with what 0 and sends it to the handler, rather
     * than touching views from the callback's thread.
     */
    @Override
    public void onDownloaded(String result) {
        LogUtils2.logWarning("dcc", "onDownloadFinish fileName=" + result);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * 弹出：保存图片
     */
    private View popupView = null;
    /**
     * Returns early if the popup is already showing, and inflates and configures it only on first
     * use. Otherwise each call shows it full-width at the bottom of the activity's decor view.
     */
    public void showSavePopup() {
        if (savePopup != null) {
            if (savePopup.isShowing()) {
                return;
            }
        } else {
            popupView = LayoutInflater.from(engine.getActivity()).inflate(
                    LayoutRes.save_image_pop_window, null);
            ((Button) popupView.findViewById(ViewIds.save_btn))
                    .setOnClickListener(new DialogConfirmListener3(this));
            ((Button) popupView.findViewById(ViewIds.cancel_btn))
                    .setOnClickListener(new CloseDialogListener(this));
            savePopup = new PopupWindow(engine.getActivity());
            savePopup.setFocusable(true);
            // A non-null background is set because PopupWindow on older Android versions dismisses
            // on outside touch or back only when it has one.
            savePopup.setBackgroundDrawable(new BitmapDrawable());
            savePopup.setContentView(popupView);
            savePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            savePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            savePopup.setAnimationStyle(Style.popuStyle);
        }
        savePopup.showAtLocation(engine.getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh(boolean cleanContent) {
    }

}
