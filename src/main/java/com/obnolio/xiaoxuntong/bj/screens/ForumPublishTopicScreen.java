/*
 * Screen for writing and posting a forum topic, either text with images held in the shared
 * ImageBatch draft or text with one recorded video described by VideoState; onCreateView picks the
 * mode by whether VideoState holds a video path. checkAndPublish checks the network, raises a
 * modal progress indicator and passes the text to SensitiveContentChecker, while publishOrUpload
 * either uploads the video and its thumbnail or goes straight to publishTopic. publishTopic
 * encodes a PostTopicRequest for the service, and handleMessage reacts to the reply. Camera,
 * gallery and video-recording permission results are recorded in preferences and answered with
 * dialogs, and camera or gallery results pass the chosen path on through engine.savedTag. The
 * typed text is kept in the draft's batch tag across pauses.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.PostTopicRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.DimenIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.MSApplication;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.config.DownloadModes;
import com.obnolio.xiaoxuntong.bj.forum.ImageBatch;
import com.obnolio.xiaoxuntong.bj.forum.ForumTopicStore;
import com.obnolio.xiaoxuntong.bj.forum.VideoState;
import com.obnolio.xiaoxuntong.bj.forum.adapter.PublishPhotoAdapter;
import com.obnolio.xiaoxuntong.bj.model.KeyValue;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.MSEditText;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ForumPublishTopicScreen extends BaseFragment {
    private View rootView;
    private GridView imageGrid = null;
    private PublishPhotoAdapter imageAdapter = null;
    private SharedPreferences prefs;
    /**
     * Created on the first showToolPopWindow call and reused after that.
     */
    PopupWindow toolPopup = null;
    private View popupView = null;
    MSEditText contentEdit = null;
    /**
     * The ImageBatch singleton, set in onCreateView. Its item list feeds the photo grid and
     * includes a blank add-image slot, which is why onBack and showToolPopWindow treat a size of 1
     * as holding no images.
     */
    ImageBatch draft = null;
    private PopupWindow tipPopup = null;
    private View tipView = null;
    private int deleteIndex = -1;
    private RelativeLayout videoLayout;
    /**
     * MODE_ACTIVE means a video post and MODE_DEFAULT an image post. onCreateView sets it, and
     * publishTopic and publishOrUpload branch on it.
     */
    private int publishMode = DownloadModes.MODE_DEFAULT;
    RoundCornerImageView videoPreview;
    /**
     * Non-empty only in video mode. It is read from VideoState in onCreateView and checked by
     * onBack.
     */
    String videoPath;
    /**
     * The default of 90 is replaced in onCreateView by the pixel size of a dimension resource.
     */
    int videoPreviewSize = 90;
    private String thumbnailPath;
    private int videoLength;

    public ForumPublishTopicScreen() {
        LogUtils2.logWarning("itper", "init ForumPublishTopicScreen");
        PreferenceUtils.getInstance().setIsFloatForum(false);

    }

    /**
     * Always sends the forum id from ForumTopicStore and the edit box text. Video mode adds the
     * uploaded video and thumbnail URLs, takes the length from VideoState rather than from the
     * videoLength field, and uses type 4. Image mode sends the draft's image data and remote URLs
     * as type 1, and publishOrUpload calls it with two empty strings.
     */
    final void publishTopic(String videoURL, String videoImageURL) {
        LogUtils2.logWarning("dcc", "pubishTopic()");
        PostTopicRequest protocol = new PostTopicRequest();
        protocol.command = 16645;
        protocol.forumId = ForumTopicStore.getInstance().getForumId();
        protocol.text = contentEdit.getText().toString();
        if (publishMode == DownloadModes.MODE_ACTIVE) {
            LogUtils2.logWarning("dcc","MODEL_VIDEO");

            protocol.videoURL = videoURL;
            protocol.videoImageURL = videoImageURL;
            protocol.videoLength = VideoState.getInstance().getPosition();
            protocol.type = 4;
        }else {
            protocol.image = draft.getImageDataArray();
            protocol.imageSuffixs = draft.getRemoteUrls();
            protocol.type = 1;
        }
        final byte []data = protocol.encode();
        // When encoding yields null, nothing is sent.
        if(data != null) {
            ServiceRequest request = new ServiceRequest(1, 0L, data);
            engine.sendToService(request);
        }
    }

    //解析文件服务器返回的url
    final String parseUploadUrl(String uploadResult) {
        String ret = "";
        try {
            JSONObject json = new JSONObject(uploadResult);
            // Returns data.url only when errCode reads as "0". optString also turns a numeric 0
            // into "0". Any other code, text that is not JSON, or a missing data object (which
            // throws inside the try) gives "". Example: {"errCode":"0","data":{"url":"u"}} gives
            // "u".
            if ("0".equals(json.optString("errCode"))) {
                final JSONObject data = json.optJSONObject("data");
                ret = data.optString("url");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void handleMessage(Bundle bundle) {
        // The progress indicator raised by checkAndPublish comes down on any reply. Only
        // PostTopicRequest replies go further. On errorCode 0 the text, image draft and VideoState
        // are cleared and the screen is left. Any other code only shows a failure toast and keeps
        // everything for another attempt.
        cancelInProgress();
        ProtocolMessage protocol = (ProtocolMessage) bundle.get("pack");
        if(protocol instanceof PostTopicRequest) {
            protocol = (PostTopicRequest)protocol;
            LogUtils2.logWarning("dcc","ForumPublishTopicScreen handleMessage protocol.errorCode="+protocol.errorCode+", protocol.errorInfo="+protocol.errorInfo);
            cancelInProgress();
            if (protocol.errorCode == 0) {

                Toast.makeText(engine.getActivity(),"发布成功",Toast.LENGTH_SHORT).show();
                contentEdit.setText("");
                draft.clearData();
                VideoState.getInstance().reset();
                engine.goBack(67);
            } else {
                Toast.makeText(engine.getActivity(),"发布失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    final void dismissPopupWindow(){
        if(toolPopup!=null && toolPopup.isShowing()){
            toolPopup.dismiss();
        }
    }

    /**
     * Discards all composed content (popup, video state, text and image draft) and leaves the
     * screen. onBack uses it when nothing has been entered.
     */
    final void resetDraft() {
        dismissPopupWindow();
        VideoState.getInstance().reset();
        contentEdit.setText("");
        draft.clearData();
        engine.goBack(67);
    }

    final void publishOrUpload() {
        // Video posts upload two files, the video tagged "video" and the thumbnail tagged "image",
        // and PublishResultCallback receives the upload result. Image posts skip the upload.
        if ( publishMode == DownloadModes.MODE_ACTIVE) {//上传视频和截图
            List<KeyValue> files = new ArrayList<>();
            files.add(new KeyValue(videoPath, "video"));
            files.add(new KeyValue(thumbnailPath, "image"));
            String url = "http://file-api.example/file-service/upload/videoUpload";
            engine.uploadVideoFile(url, files, new PublishResultCallback(this));
        } else {
            publishTopic("", "");
        }
    }

    final void checkAndPublish() {
        // Without a network connection only a toast appears. Otherwise a full-screen modal
        // progress indicator is shown before the sensitive-content check starts, and handleMessage
        // cancels it when a reply arrives.
        if(CommonUtil2.isNetworkAvailable(engine.getActivity())){
            showInProgress(StringIds.data_publishing, true, true);
            SensitiveContentChecker.checkSensitiveContent(contentEdit.getText().toString(), new ToastNoticeListener(this));
        }else {
            Toast.makeText(engine.getActivity(), getString(StringIds.network_disable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the content box.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) engine.getActivity().getSystemService(engine.getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * All nine permission dialogs below share one shape: a tip title, a message for a first
     * request, a temporary denial or a permanent denial of video, camera or gallery access, a
     * confirm listener for that case, and a cancel button that only closes the dialog. The
     * permanent video and gallery dialogs share PermissionDialogClickListener.
     */
    final void showVideoPermissionDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.video_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new VideoRecordPermissionListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void showVideoPermissionLaterDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.video_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new CameraPermissionDialogListener2(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void showVideoPermissionPermanentDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.video_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogClickListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    /**
     * Shows the keyboard if it is hidden, or hides it if it is shown. It passes no show flags and
     * HIDE_NOT_ALWAYS as the hide flag.
     */
    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) engine.getActivity().getSystemService(engine.getActivity().INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final void requireCameraPermissionsDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new CameraPermissionDialogListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void requireCameraPermissionsDialogLater() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new CameraPermissionListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void requireCameraPermissionsDialogPermanent() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionRequestListener2(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void requireGalleryPermissionsDialog() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new StoragePermissionRequestListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void requireGalleryPermissionsDialogLater() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new PermissionSettingClickListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    final void requireGalleryPermissionsDialogPermanent() {
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogClickListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays and is dropped, as a cancel.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Each of the three request codes runs the same tally. tag counts grants, and
        // permanentDeniedNum counts denials for which no rationale would be shown, the "don't ask
        // again" case. On failure the branch's preference key gets the current millis, with a
        // trailing "#" when any denial is permanent, and the matching later or permanent dialog
        // opens. On full success the key is removed and the next step runs. Example: two
        // permissions, one granted and one denied with rationale still allowed, give tag 1 and
        // permanentDeniedNum 0, so the bare time is stored and the later dialog appears.
        if (requestCode == MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode()) {
            int tag = 0;
            int permanentDeniedNum = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    tag++;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    permanentDeniedNum++;
                }
            }
            // Any single denial makes this a failure.
            if (tag != permissions.length) {//授权不成功
                // The plain time is written first and then overwritten just below with the "#"
                // form when a denial is permanent.
                PreferenceUtils.getInstance().put("forum_publish_camera_permission", "" + System.currentTimeMillis());
                if (permanentDeniedNum > 0) {
                    PreferenceUtils.getInstance().put("forum_publish_camera_permission", System.currentTimeMillis() + "#");
                    requireCameraPermissionsDialogPermanent();
                } else {
                    requireCameraPermissionsDialogLater();
                }
            } else {//拿到权限，继续下一步
                PreferenceUtils.getInstance().remove("forum_publish_camera_permission");
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its photo to the URI kept in fileUri, and request code 100
                // sends the outcome to the camera branch of onActivityResult.
                fileUri = getOutputMediaFileUri(); // create a file to save the image
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
                engine.startActivityForResult2(openCameraIntent, 100);
            }
        } else if (requestCode == MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode()) {
            int tag = 0;
            int permanentDeniedNum = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    tag++;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    permanentDeniedNum++;
                }
            }
            if (tag != permissions.length) {//授权不成功
                PreferenceUtils.getInstance().put("forum_publish_gallery_permission", "" + System.currentTimeMillis());
                if (permanentDeniedNum > 0) {
                    PreferenceUtils.getInstance().put("forum_publish_gallery_permission", System.currentTimeMillis() + "#");
                    requireGalleryPermissionsDialogPermanent();
                } else {
                    requireGalleryPermissionsDialogLater();
                }
            } else {//拿到权限，继续下一步
                PreferenceUtils.getInstance().remove("forum_publish_gallery_permission");
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 200 sends the picked image to the gallery branch of
                // onActivityResult.
                engine.startActivityForResult2(intent, 200);
            }
        } else if (requestCode == MPermissionUtil.PermissionRequest.VIDEO_RECORD.getRequestCode()) {
            int tag = 0;
            int permanentDeniedNum = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    tag++;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    permanentDeniedNum++;
                }
            }
            // This branch tests for success first, but its tally and stored values match the
            // camera and gallery branches.
            if (tag == permissions.length) {//拿到权限，继续下一步
                PreferenceUtils.getInstance().remove("forum_publish_video_permission");
                VideoState.getInstance().setLastScreen(68);
                engine.showScreen(140);
            } else {//授权不成功
                PreferenceUtils.getInstance().put("forum_publish_video_permission", "" + System.currentTimeMillis());

                if (permanentDeniedNum > 0) {
                    PreferenceUtils.getInstance().put("forum_publish_video_permission", System.currentTimeMillis() + "#");
                    showVideoPermissionPermanentDialog();
                } else {
                    showVideoPermissionLaterDialog();
                }
            }
        }
    }

    /**
     * 获取剪切板内容
     *
     * @return String
     */
    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        CharSequence text = clipboard.getText();
        return text.toString();
    }

    /**
     * 是否有内容
     *
     * @return boolean
     */
    public boolean hasClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.logWarning("dcc", "forum onActivityResult requestCode=" + requestCode);

        // The tool popup is closed on every result, including ones that return early below.
        dismissPopupWindow();

        // Both accepted results leave a file path in engine.savedTag and then show screen 74. A
        // cancelled result, an unknown request code, a gallery URI that cannot be resolved, or an
        // image already in the draft returns without switching screens.
        if (requestCode == 100) { // camera capture photo
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // The path prepared for the capture. onPause also writes photoPath to preferences
            // under "path".
            engine.savedTag = photoPath;

        } else if (requestCode == 200) { // gallery
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            Uri uri = data.getData();
            engine.savedTag = engine.resolveUriPath(uri);
            if (engine.savedTag == null) {
                new AlertDialog.Builder(mContext).setTitle(StringIds.tip).setMessage(StringIds.pic_error)
                        .setPositiveButton(StringIds.confirm, null).show();
                return;
            }
            // Duplicates are detected by local path, so picking an image already in the draft only
            // shows a toast.
            if (this.draft.containsLocalPath(engine.savedTag)) {
                Toast.makeText(engine.getActivity(), getString(StringIds.select_same_image_tip), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            return;
        }
        engine.showScreen(74);
    }

    /**
     * 退出提示对话框
     */
    public void showBackConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(StringIds.tip_dialog_confirm_back))
                .setPositiveButton(StringIds.tip_dialog_confirm, new DialogDismissListener(this))
                .setNegativeButton(StringIds.tip_dialog_cancel, new DialogDismissListener6(this))
                .show();
    }

    @Override
    public void onBack() {
        // Leaves at once only when the draft is empty in all three ways: the text is empty after
        // removing whitespace, there is nothing beyond the blank slot (size of 1 or less), and
        // there is no video path. Example: text "  " with only the blank slot and no video goes to
        // resetDraft. Anything else asks for confirmation.
        if (StringUtils2.removeWhitespace(contentEdit.getText().toString()).equals("")
                && draft.getItems().size() <= 1 && TextUtils.isEmpty(videoPath)) {
            resetDraft();
        } else {
            showBackConfirmDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logWarning("dcc", "ForumPublishTopicScreen onCreateView");

        // Builds a top bar with text buttons, cancel on the left and publish on the right, and
        // wires the edit box. It then sets up video or image mode from VideoState.
        rootView = inflater.inflate(LayoutRes.forum_publish_topic, container, false);

        // Every call to ImageBatch.getInstance shares this same instance.
        draft = ImageBatch.getInstance();

        mContext = container.getContext();

        videoPreviewSize = mContext.getResources().getDimensionPixelSize(DimenIds.video_preview_forum_medium_dimen);

        final TopBar topBar = (TopBar) rootView.findViewById(ViewIds.top_bar);
        topBar.setMode(1);

        topBar.getTilte().setText(StringIds.write_topic);
        topBar.getLeftBtn().setVisibility(View.GONE);
        topBar.getLeftTextView().setVisibility(View.VISIBLE);
        topBar.getLeftTextView().setText(StringIds.cancel);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightTextView().setText(StringIds.text_forum_topic_publish);
        topBar.getLeftTextView().setOnClickListener(new SubmitClickListener(this));
        topBar.getRightTextView().setOnClickListener(new SubmitClickListener2(this));

        contentEdit = (MSEditText) rootView.findViewById(ViewIds.content_ed);

        LogUtils2.logWarning("dcc", "content_ed.getText()=" + contentEdit.getText());

        // The text is cleared here and filled again from the draft's batch tag in onResume.
        contentEdit.setText("");
        contentEdit.setOnFocusChangeListener(new FocusChangeListener(this));

        ClipboardPasteListener clipboardPasteListener = new ClipboardPasteListener(this);
        contentEdit.setListener(clipboardPasteListener);

        imageGrid = (GridView) rootView.findViewById(ViewIds.uploadImagesGv);

        videoLayout = (RelativeLayout) rootView.findViewById(ViewIds.video_rellay);


        videoPath = VideoState.getInstance().getVideoPath();
        if (!TextUtils.isEmpty(videoPath)) {
            this.publishMode = DownloadModes.MODE_ACTIVE;
            videoLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            videoPreview = (RoundCornerImageView) rootView.findViewById(ViewIds.video_preview_iv);
            thumbnailPath = VideoState.getInstance().getPreviewImagePath();
            videoLength = VideoState.getInstance().getPosition();
            // Glide loads the thumbnail as a Bitmap and delivers it to AvatarBitmapTarget
            // asynchronously, so the preview fills in after the view is returned.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(MSApplication.getInstance()).asBitmap();
            requestBuilder.load(thumbnailPath);
            requestBuilder.into(new AvatarBitmapTarget(this));

            TextView timeView = (TextView) rootView.findViewById(ViewIds.video_time);
            // The shown duration is the VideoState position, formatted by CommonUtil2.
            timeView.setText(CommonUtil2.formatDuration(videoLength));
            videoLayout.setOnClickListener(new ResetClickListener(this));
        } else {
            this.publishMode = DownloadModes.MODE_DEFAULT;
            videoLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);

            // imageAdapter is only created in image mode and stays null in video mode, which is
            // why onResume checks it.
            imageAdapter = new PublishPhotoAdapter(engine.getActivity(), draft.getItems());
            imageGrid.setAdapter(imageAdapter);

            imageAdapter.setPhotoClickListener(new ImageClickListener(this));
        }

        // A SharedPreferences file named "data" opened in private mode (0). onPause writes
        // photoPath here.
        prefs = rootView.getContext().getSharedPreferences("data",// 数据存储的XML文件名
                0);
        return rootView;
    }

    @Override
    public void onPause() {
        // Saves the photo path under "path" only when one is set, then stores the typed text in
        // the draft's batch tag so that onResume can put it back.
        if (photoPath != null) {
            SharedPreferences.Editor e = prefs.edit();
            LogUtils2.logWarning("dcc", "onPause: photoPath 2" + photoPath);
            e.putString("path", photoPath);
            e.commit();
        }
        draft.setBatchTag(contentEdit.getText().toString());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils2.logWarning("dcc", "onResume()");
        // Restores text saved by onPause. A blank item is added only when hasPendingItems is false
        // and there are fewer than 9 items. Example: with 8 items and none pending a ninth, blank
        // item is appended; with 9 items nothing is added.
        contentEdit.setText(draft.getBatchTag());
        if (!draft.hasPendingItems() && draft.getItems().size() < 9) {
            draft.appendBlankItem();
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh(boolean refresh) {
        // Ignores its argument and only redraws the photo grid.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showInProgress(int resId, boolean fullScreen, boolean modal) {
        // Resolves the string resource and hands it to the String overload.
        showInProgress(getString(resId), fullScreen, modal);
    }

    public void showToolPopWindow() {
        // A call while the popup is showing does nothing. The first call inflates the bottom sheet
        // with camera, photos, video and cancel buttons. A focusable popup with a background
        // drawable can be closed by touching outside it or pressing back.
        if (this.toolPopup != null) {
            if (this.toolPopup.isShowing()) {
                return;
            }
        } else {
            this.popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.forum_publish_popu, null);
            Button video_btn = (Button) popupView.findViewById(ViewIds.video_btn);
            popupView.findViewById(ViewIds.camera_btn).setOnClickListener(new CameraCaptureClickListener3(this));
            popupView.findViewById(ViewIds.photos_btn).setOnClickListener(new GalleryPickListener2(this));
            video_btn.setOnClickListener(new PublishVideoClickListener(this));
            popupView.findViewById(ViewIds.cancel_btn).setOnClickListener(new DismissToolPopupClickListener(this));

            this.toolPopup = new PopupWindow(engine.getActivity());
            this.toolPopup.setFocusable(true);
            this.toolPopup.setBackgroundDrawable(new BitmapDrawable());
            this.toolPopup.setContentView(this.popupView);
            this.toolPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.toolPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Any real image beyond the blank slot hides the video option, on every show.
        this.popupView.findViewById(ViewIds.video_btn).setVisibility(draft.getItems().size() > 1 ? View.GONE : View.VISIBLE);
        this.toolPopup.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
