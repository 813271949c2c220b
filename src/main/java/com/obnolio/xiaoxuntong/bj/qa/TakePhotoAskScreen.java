/*
 * Lets the user ask a question with a picture. A tap on the image opens a custom camera activity
 * (request 4001). When that camera returns result code 500, the system image picker opens instead
 * (request 200). Either picture goes to cropImage, and a successful crop (request 300) is wrapped
 * in an unsent ChatMessage, placed in CallbackHolder, and screen 136 is shown. On Android M and
 * later, camera and storage permissions are checked before use. Each refused request is recorded
 * in preferences as a millisecond timestamp, with a trailing '#' when it was refused with "don't
 * ask again". That record decides which of three dialogs appears on the next attempt.
 */
package com.obnolio.xiaoxuntong.bj.qa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.model.CallbackHolder;
import com.obnolio.xiaoxuntong.bj.model.ChatMessage;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil.PermissionRequest;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.widget.customcamera.CustomCameraActivity;

import java.io.File;

/**
 * Acts as its own click listener, so the photo image and the question button share onClick, which
 * tells them apart by view id.
 */
public class TakePhotoAskScreen extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Taken from the inflated root view; the gallery branch of onActivityResult uses it for
     * FileProvider and the picture-error dialog.
     */
    private Context context;
    private ImageView takePhotoImage;
    private Button myQuestionButton;

    private void pickImageFromGallery() {
        if (!CommonUtil2.isExternalStorageMounted()) {
            Toast.makeText(engine.getActivity(), StringIds.tip_sdcard_cannot_use, Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            engine.startActivityForResult2(i, 200);
        }
    }

    /**
     * First-time camera rationale: confirm passes this fragment to
     * CameraPermissionRequestListener, and cancel has a null listener, so the dialog just closes
     * and no preference is written.
     */
    private void requireCameraPermissionsDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new CameraPermissionRequestListener(TakePhotoAskScreen.this)).setNegativeButton(StringIds.cancel, null).create().show();
    }

    /**
     * Shown when the stored camera timestamp is not older than the current clock; confirm goes to
     * CameraPermissionSettingsListener.
     */
    private void requireCameraPermissionsDialogLater() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new CameraPermissionSettingsListener(TakePhotoAskScreen.this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    /**
     * Shown when the stored camera value ends in '#', and also straight after a permission result
     * that reported a permanent denial.
     */
    private void requireCameraPermissionsDialogPermanent() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionSettingsFallbackListener(TakePhotoAskScreen.this)).setNegativeButton(StringIds.cancel,
                        null).create().show();
    }

    /**
     * Gallery counterpart of the first-time camera dialog, reached from camera result code 500
     * when storage permissions are missing.
     */
    private void requireGalleryPermissionsDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new StoragePermissionRequestListener(TakePhotoAskScreen.this)).setNegativeButton(StringIds.cancel, null)
                .create().show();
    }

    /**
     * Shown for a refused storage request without "don't ask again", or for a stored gallery
     * timestamp not older than now.
     */
    private void requireGalleryPermissionsDialogLater() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDeniedListener(TakePhotoAskScreen.this)).setNegativeButton(StringIds.cancel,
                        null).create().show();
    }

    /**
     * Shown when the gallery record ends in '#'; confirm goes to
     * StoragePermissionSettingsListener.
     */
    private void requireGalleryPermissionsDialogPermanent() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new StoragePermissionSettingsListener(TakePhotoAskScreen.this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (engine.getActivity() != null) {
            // The soft input mode is set on the host window before super.onCreate; the null check
            // skips it when no activity is attached yet.
            engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "QATakePhotoAskScreen onCreateView");
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        rootView = inflater.inflate(LayoutRes.qa_takephoto_ask_layout, container,
                false);
        context = rootView.getContext();

        TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText("拍照提问");
        topBar.getLeftBtn().setOnClickListener(new BackClickListener2(TakePhotoAskScreen.this));
        // This screen uses only the left back button, so the right one is removed from the layout.
        topBar.getRightBtn().setVisibility(View.GONE);

        takePhotoImage = (ImageView) rootView.findViewById(ViewIds.take_photo_iv);
        myQuestionButton = (Button) rootView.findViewById(ViewIds.my_question_bt);
        takePhotoImage.setOnClickListener(this);
        myQuestionButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onBack() {
        engine.goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.take_photo_iv) {
            LogUtils2.logWarning("itper", "打开自定义相机。。");
            Intent intent;
            // Below Android M permissions are granted at install time, so the camera opens with no
            // checks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                intent = new Intent(engine.getActivity(), CustomCameraActivity.class);
            } else {
                if (!MPermissionUtil.hasPermissions(getContext(), PermissionRequest.CAMERA_PHOTO.getPermissions())) {
                    // The record holds the time of the last refused request, possibly followed by
                    // '#'. Example: a stored "1000" with the clock at 5000 gives elapsed 4000,
                    // which is positive, so the code falls through to the first-time dialog. Only
                    // a stored time equal to or ahead of the clock shows the 'later' dialog.
                    String askTimestamp = PreferenceUtils.getInstance().get("qa_take_photo_ask_camera_permission");
                    if (!TextUtils.isEmpty(askTimestamp)) {
                        if (askTimestamp.endsWith("#")) {
                            requireCameraPermissionsDialogPermanent();
                            return;
                        }
                        // A stored value that neither ends in '#' nor is a plain number would make
                        // Long.parseLong throw NumberFormatException.
                        long timestamp = Long.parseLong(askTimestamp);
                        long currentts = System.currentTimeMillis();
                        long elapsed = currentts - timestamp;
                        if (elapsed <= 0L) {
                            requireCameraPermissionsDialogLater();
                            return;
                        }
                    }
                    // With no record or an older one, the rationale dialog shows, and the method
                    // returns without opening the camera; the camera opens only from
                    // onRequestPermissionsResult after a full grant.
                    requireCameraPermissionsDialog();
                    return;
                }
                intent = new Intent(engine.getActivity(), CustomCameraActivity.class);
            }
            // Started from the activity with request code 4001, the code that onActivityResult
            // checks for the camera's result.
            engine.getActivity().startActivityForResult(intent, 4001);

        } else if (v.getId() == ViewIds.my_question_bt) {
            engine.showScreen(137);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays and is dropped, as a cancel.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // The camera and storage branches follow the same pattern under separate preference keys.
        if (requestCode == PermissionRequest.CAMERA_PHOTO.getRequestCode()) {
            int granted = 0;
            int neverAskCnt = 0;
            // A denied permission whose rationale may no longer be shown was denied with "don't
            // ask again".
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    neverAskCnt++;
                }
            }
            // Only a full grant counts. With two requested permissions and one granted, granted is
            // 1 and the else branch runs.
            if (granted == permissions.length) {
                // Removing the record means a later refusal starts again from the rationale
                // dialog.
                PreferenceUtils.getInstance().remove("qa_take_photo_ask_camera_permission");
                Intent intent = new Intent(engine.getActivity(), CustomCameraActivity.class);
                engine.getActivity().startActivityForResult(intent, 4001);
            } else {
                // The plain timestamp is written first and replaced by the '#' form when any
                // permission was permanently denied. Example: one granted and one denied with the
                // rationale suppressed gives granted 1 and neverAskCnt 1, so the '#' value is
                // stored and the permanent dialog shows.
                PreferenceUtils.getInstance().put("qa_take_photo_ask_camera_permission", "" + System.currentTimeMillis());
                if (neverAskCnt > 0) {
                    // a trailing '#' marks a permanent denial
                    PreferenceUtils.getInstance().put("qa_take_photo_ask_camera_permission", "" + System.currentTimeMillis() + "#");
                    requireCameraPermissionsDialogPermanent();
                } else {
                    requireCameraPermissionsDialogLater();
                }
            }
        } else if (requestCode == PermissionRequest.READ_WRITE_STORAGE.getRequestCode()) {
            int granted = 0;
            int neverAskCnt = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    neverAskCnt++;
                }
            }
            // A full storage grant goes straight to the picker and clears the gallery record.
            if (granted == permissions.length) {
                PreferenceUtils.getInstance().remove("qa_take_photo_ask_gallery_permission");
                pickImageFromGallery();
            } else {
                PreferenceUtils.getInstance().put("qa_take_photo_ask_gallery_permission", "" + System.currentTimeMillis());
                if (neverAskCnt > 0) {
                    PreferenceUtils.getInstance().put("qa_take_photo_ask_gallery_permission", "" + System.currentTimeMillis() + "#");
                    requireGalleryPermissionsDialogPermanent();
                } else {
                    requireGalleryPermissionsDialogLater();
                }

            }
        }
    }

    @Override
    public void refresh(boolean partly) {

    }

    @Override
    public void handleMessage(Bundle data) {

    }

    @Override
    public void showInProgress(int messageId, boolean cancelable, boolean indeterminate) {
        // Resolves the string resource and hands it, with both flags unchanged, to the String
        // overload.
        showInProgress(getString(messageId), cancelable, indeterminate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils2.logWarning("dcc", "forum onActivityResult requestCode=" + requestCode);

        Uri uri;
        // Custom camera result: RESULT_OK carries the picture URI in data, 500 means the user
        // asked for the gallery instead, and RESULT_CANCELED is only logged.
        if (requestCode == 4001) {

            LogUtils2.logWarning("itper", "从自定义相机拍照完成--onActivityResult resultCode : " + resultCode);

            if (resultCode == Activity.RESULT_OK) {
                // cropImage crops this picture into a new file (photoPath), which the request 300
                // branch hands on as the question.
                fileUri = data.getData();
                LogUtils2.logWarning("itper", "onActivityResult fileUri : " + fileUri);

                uri = fileUri;
                cropImage(uri);
                return;
            }
            // Result 500 runs the same record check as the camera tap, but against the gallery key
            // and the storage permissions.
            if (resultCode == 500) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!MPermissionUtil.hasPermissions(getContext(), PermissionRequest.READ_WRITE_STORAGE.getPermissions())) {
                        String askTimestamp = PreferenceUtils.getInstance().get("qa_take_photo_ask_gallery_permission");
                        if (!TextUtils.isEmpty(askTimestamp)) {
                            if (askTimestamp.endsWith("#")) {
                                requireGalleryPermissionsDialogPermanent();
                                return;
                            }
                            long timestamp = Long.parseLong(askTimestamp);
                            long currentts = System.currentTimeMillis();
                            long elapsed = currentts - timestamp;
                            if (elapsed <= 0L) {
                                requireGalleryPermissionsDialogLater();
                                return;
                            }
                        }
                        requireGalleryPermissionsDialog();
                        return;
                    }
                }
                // Reached below Android M, or when storage permissions are already held.
                pickImageFromGallery();
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                LogUtils2.logWarning("itper", "get capture cancel");
                return;
            }
            // Any other camera result code is only logged as an error.
            LogUtils2.logErrorWithTag("itper", "get capture error");
        } else {
            if (requestCode == 200) {
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();

                    LogUtils2.logWarning("itper",
                            "onActivityResult albume url : " + uri);

                    // The picked URI is resolved to a file path through engine and then rebuilt as
                    // a URI that the crop step can open.
                    String path = engine.resolveUriPath(uri);
                    LogUtils2.logWarning("itper",
                            "onActivityResult albume path : " + path);

                    if (uri != null) {
                        File file = new File(path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 安卓7.0判断
                            String authority = engine.isTeacher() ? "com.obnolio.xiaoxuntongTeacher.bj.provider" : "com.obnolio.xiaoxuntongParent.bj.provider";
                            uri = FileProvider.getUriForFile(context,
                                    authority, file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        cropImage(uri);
                    } else {
                        // A null URI from the picker shows a picture-error dialog instead of
                        // cropping.
                        new AlertDialog.Builder(context).setTitle(
                                StringIds.tip).setMessage(StringIds.pic_error).setPositiveButton(
                                StringIds.confirm, null).show();
                    }
                    return;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    LogUtils2.logWarning("peng", "get pic cancel");
                    return;
                } else {
                    LogUtils2.logErrorWithTag("peng",
                            "get pic error");
                    return;
                }
            } else if (requestCode == 300) {
                // A failed or cancelled crop only logs, and no message is sent on.
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode != Activity.RESULT_CANCELED) {
                        LogUtils2.logErrorWithTag("itper", "get capture error");
                    } else {
                        LogUtils2.logWarning("itper", "get capture cancel");
                    }
                } else {
                    // unsent is always set true here, and the message is placed in
                    // CallbackHolder before screen 136 is shown so that screen can pick it up.
                    ChatMessage msg = new ChatMessage();
                    msg.imagePath = this.photoPath;
                    msg.unsent = true;
                    CallbackHolder.getInstance().setCallback(msg);
                    this.engine.showScreen(136);
                }
            }

        }
    }

    @Override
    public void onPause() {
        // Both lifecycle hooks only log under the "dcc" tag after the framework call.
        super.onPause();
        LogUtils2.logWarning("dcc", "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logWarning("dcc", "onResume()");
    }
}
