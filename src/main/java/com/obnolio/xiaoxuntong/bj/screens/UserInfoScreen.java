/*
 * Profile screen that shows the signed-in user's name, level, sex and signature, plus avatar and
 * birthday in the teacher layout or the child name in the parent layout, all read from the
 * UserFileCache user session. onCreateView chooses the layout by engine.isTeacher, binds each row
 * to ProfileRowClickListener, and fills the fields through refresh. Sex is chosen in a local
 * dialog and sent by saveSex as a 4705 update request; the other rows open other screens. Avatar
 * photos come from camera or gallery intents launched after runtime permission checks, and their
 * results pass a file path to screen 75 through engine.savedTag. A successful type 1 update reply,
 * handled in refresh(force, data), stores the new avatar URL in the session.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.model.AvatarUploader;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.UserPreferences;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.widget.headportraitpicker.ChoosePortraitView;

public class UserInfoScreen extends BaseFragment {

    /**
     * Bound only in the teacher layout and read only inside isTeacher checks.
     */
    private ImageView avatarView;
    private TextView nameText;
    private TextView levelText;
    private TextView sexText;
    private TextView signText;
    /**
     * Teacher layout only, like avatarView.
     */
    private TextView birthdayText;
    /**
     * Bound only in the parent layout; refresh writes it only for non-teachers.
     */
    private TextView childNameText; //孩子姓名

    /**
     * Context of the inflated view, used for the gallery error dialog in onActivityResult.
     */
    private Context context;

    /**
     * Rebuilt on each showSexDialog call: index 0 is men, index 1 is women.
     */
    CharSequence sexItems[];

    /**
     * Hidden when created; the avatar row toggles it.
     */
    private ChoosePortraitView portraitView;

    AvatarUploader userModel = new AvatarUploader();
    /**
     * Pending sex choice. showSexDialog loads it from the session and saveSex compares it with the
     * session's value. In refresh, 1 maps to men and 2 to women.
     */
    byte sex = 0;

    private void showSexDialog(View view) {
        Context context = view.getContext();
        sexItems = new CharSequence[]{context.getString(R.string.men), context.getString(R.string.women)};
        // Resetting to the session value drops any earlier pick that was never confirmed.
        sex = UserFileCache.getInstance().getUserSession().getSex();

        // Maps a stored sex of 1 or 2 to dialog index 0 or 1, and anything below 1 to 0. For
        // example, sex 2 gives 1 (women), and sex 0 gives -1, so 0.
        int select = sex - 1 >= 0 ? sex - 1 : 0;
        // Picking an item goes to GenderDialogListener, and the confirm button goes to
        // DialogClickListener with this screen.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.sex)
                        .setSingleChoiceItems(sexItems, select, new GenderDialogListener(this))
                        .setPositiveButton(R.string.confirm, new DialogClickListener(this));
        builder.show();
    }


    /**
     * 提交数据
     */
    public void saveSex() {
        // Nothing happens unless the pending sex differs from the session's, so confirming the
        // current value sends no request.
        byte sex0 = UserFileCache.getInstance().getUserSession().getSex();
        if (sex != sex0) {
            // When checkNetConnected fails, the method returns before anything is sent or saved,
            // and the session keeps its old value.
            if (!checkNetConnected())
                return;
            UserProfileUpdateRequest request = new UserProfileUpdateRequest();
            // Command 4705 with type 4 carries the sex field. The reply handler in refresh(force,
            // data) updates the session only for type 1, so this reply only ends the in-progress
            // state there.
            request.command = 4705;
            request.type = 4;
            request.sex = sex;
            byte[] m = request.encode();
            if (m != null) {
                engine.sendToService(new ServiceRequest(1, 0L, m));
            }
            // The session is changed and saved locally right after sending, without waiting for
            // the server reply. refresh then redraws the sex text from it.
            UserInfo2 userInfo2 = UserFileCache.getInstance().getUserSession();
            userInfo2.setSex(sex);
            userInfo2.saveUser(AppDatabaseHelper.getDatabase(), false);
            refresh(false);
        }
    }

    private Button cameraBtn;
    private Button photosBtn;
    private Button cancelBtn;
    /**
     * Camera, gallery and cancel popup. The sex row hides it with the out animation before opening
     * the dialog.
     */
    LinearLayout popLayout;
    /**
     * Set in onCreateView. onPause writes to it only when photoPath is set.
     */
    private SharedPreferences prefs;

    final void saveAvatar() {
        // Without mounted external storage, only a toast is shown and no screen change happens.
        if (CommonUtil2.isExternalStorageMounted() == false) {
            Toast.makeText(engine.getActivity(), getString(R.string.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo2 userInfo2 = UserFileCache.getInstance().getUserSession();
        // Takes the false split part of the avatar URL (refresh uses the true part for display)
        // and derives a preview file prefix from it.
        String urlSign = CommonUtil2.pickSplitPart(false, userInfo2.getAvatarUrl());
        String prefix = CommonUtil2.getPreviewFilePrefix(urlSign);

        // The prefix, the URL part and the user id are stored through these UserPreferences
        // setters before the switch to screen 80.
        UserPreferences.getInstance().setPhoneNumber(prefix);
        UserPreferences.getInstance().setSessionToken(urlSign);
        UserPreferences.getInstance().setLastSyncTime(userInfo2.getUserId());

        engine.showScreen(80);
    }

    /**
     * Both onBack and this helper go back with argument 12.
     */
    final void goBack() {
        engine.goBack(12);
    }

    /**
     * Explains the camera permission request. Confirming hands off to CameraPermissionListener3,
     * and cancel only closes the dialog.
     */
    final void requireCameraPermissionsDialog() {
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.camera_permission_request_tip)
                .setPositiveButton(R.string.confirm,
                        new CameraPermissionListener3(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Shown after a camera denial that is not permanent; confirming goes to
     * PermissionDialogListener7.
     */
    final void requireCameraPermissionsDialogLater() {
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.camera_permission_request_later_tip)
                .setPositiveButton(R.string.confirm,
                        new PermissionDialogListener7(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Shown after a permanent camera denial. It uses PermissionSettingsDialogListener, the same
     * listener as the gallery's permanent-denial dialog.
     */
    final void requireCameraPermissionsDialogPermanent() {
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.camera_permission_request_permanent_denied_tip)
                .setPositiveButton(R.string.confirm,
                        new PermissionSettingsDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    //================ 相册 =====================

    final void requireGalleryPermissionsDialog() {
        // Gallery version of the camera prompt; confirming goes to
        // StoragePermissionDialogListener.
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.gallery_permission_request_tip)
                .setPositiveButton(R.string.confirm, new
                        StoragePermissionDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Shown after a storage denial that is not permanent; confirming goes to
     * PermissionDialogListener.
     */
    final void requireGalleryPermissionsDialogLater() {
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.gallery_permission_request_later_tip)
                .setPositiveButton(R.string.confirm,
                        new PermissionDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Shown after a permanent storage denial, with the same confirm listener as the camera
     * version.
     */
    final void requireGalleryPermissionsDialogPermanent() {
        new AlertDialog.Builder(engine.getActivity())
                .setTitle(R.string.tip)
                .setMessage(R.string.gallery_permission_request_permanent_denied_tip)
                .setPositiveButton(R.string.confirm,
                        new PermissionSettingsDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Teachers get user_info and everyone else gets user_info_parent. The isTeacher checks
        // below decide which rows are looked up, so they must match this choice.
        View view = inflater.inflate(engine.isTeacher() ? R.layout.user_info : R.layout.user_info_parent, container, false);
        context = view.getContext();
        TopBar titleBar = (TopBar) view.findViewById(R.id.top_bar);
        titleBar.setMode(1);
        // The title text also depends on the role.
        if (engine.isTeacher()) {
            titleBar.getTilte().setText(R.string.my_user_info_txt);
        } else {
            titleBar.getTilte().setText(R.string.my_identity_txt);
        }
        titleBar.getRightBtn().setVisibility(View.GONE);
        titleBar.getLeftBtn().setOnClickListener(new DialogRetryListener(this));

        // The avatar row and image are wired only for teachers. The row toggles the portrait
        // picker, and a tap on the image goes to ForwardingClickListener.
        if (engine.isTeacher()) {
            RelativeLayout avatarBtn = (RelativeLayout) view.findViewById(R.id.user_info_avatar_btn);
            avatarBtn.setOnClickListener(new ProfileRowClickListener());
            avatarView = (ImageView) view.findViewById(R.id.user_info_avatar);
            avatarView.setOnClickListener(new ForwardingClickListener(this));
        }

        // Every row gets its own ProfileRowClickListener instance. It branches on the clicked
        // view's id, so any new row also needs a branch there.
        RelativeLayout nameBtn = (RelativeLayout) view.findViewById(R.id.user_info_name_btn);
        nameBtn.setOnClickListener(new ProfileRowClickListener());
        nameText = (TextView) view.findViewById(R.id.user_info_name);

        RelativeLayout levelBtn = (RelativeLayout) view.findViewById(R.id.user_info_level_btn);
        levelBtn.setOnClickListener(new ProfileRowClickListener());
        levelText = (TextView) view.findViewById(R.id.user_info_level);

        // The birthday row exists only on the teacher path.
        if (engine.isTeacher()) {
            RelativeLayout birthdayBtn = (RelativeLayout) view.findViewById(R.id.user_info_birthday_btn);
            birthdayBtn.setOnClickListener(new ProfileRowClickListener());
            birthdayText = (TextView) view.findViewById(R.id.user_info_birthday);
        }

        RelativeLayout sexBtn = (RelativeLayout) view.findViewById(R.id.user_info_sex_btn);
        sexBtn.setOnClickListener(new ProfileRowClickListener());
        sexText = (TextView) view.findViewById(R.id.user_info_sex);

        RelativeLayout signBtn = (RelativeLayout) view.findViewById(R.id.user_info_sign_btn);
        signBtn.setOnClickListener(new ProfileRowClickListener());
        signText = (TextView) view.findViewById(R.id.user_info_sign);

        // The child name row exists only on the parent path.
        if (!engine.isTeacher()) {
            RelativeLayout childBtn = (RelativeLayout) view.findViewById(R.id.user_info_child_btn);
            childBtn.setOnClickListener(new ProfileRowClickListener());
            childNameText = (TextView) view.findViewById(R.id.user_info_child_name);
        }

        // Popup buttons: camera and gallery start their flows through CameraCaptureClickListener
        // and GalleryPickClickListener, and cancel uses PopupHideClickListener.
        popLayout = (LinearLayout) view.findViewById(R.id.pop_layout);
        cameraBtn = (Button) view.findViewById(R.id.avatar_camera_btn);
        cameraBtn.setOnClickListener(new CameraCaptureClickListener(this));
        photosBtn = (Button) view.findViewById(R.id.avatar_photos_btn);
        photosBtn.setOnClickListener(new GalleryPickClickListener(this));
        cancelBtn = (Button) view.findViewById(R.id.avatar_cancel_btn);
        cancelBtn.setOnClickListener(new PopupHideClickListener(this));
        // Opens the private "data" preferences, which onPause writes the photo path into.
        prefs = view.getContext().getSharedPreferences("data",
                Context.MODE_PRIVATE);
        // The portrait picker starts hidden, and its picks go to PortraitSelectListener.
        portraitView = (ChoosePortraitView) view.findViewById(R.id.choosePortraitView);
        portraitView.setVisibility(View.GONE);
        portraitView
                .setPickPortraitListener(new PortraitSelectListener(this));

        // Fills the fields from the session before the view is returned, so every text view that
        // refresh uses for this role must already be bound.
        refresh(false);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils2.logWarning("dcc",
                "UserInfoScreen onActivityResult resultCode=" + resultCode);
        // Code 100 is the camera capture and 200 is the image picker; both are started in
        // onRequestPermissionsResult. Any other code is ignored.
        if (requestCode == 100) // 拍照
        {
            // A non-OK result only logs, as a cancel or as an error, and returns without changing
            // screens.
            if (resultCode != Activity.RESULT_OK) // fail
            {
                if (resultCode == Activity.RESULT_CANCELED) {
                    LogUtils2.logWarning("dcc", "get capture cancel");
                } else {
                    LogUtils2.logErrorWithTag("dcc", "get capture error");
                }
                return;
            }
            LogUtils2.logWarning("dcc", "get capture ok");
            // The camera writes to the EXTRA_OUTPUT URI set at launch, so the path comes from
            // photoPath rather than from the result intent.
            engine.savedTag = photoPath;
            engine.showScreen(75);
        } else if (requestCode == 200) // 相册
        {
            if (resultCode != Activity.RESULT_OK) // fail
            {
                if (resultCode == Activity.RESULT_CANCELED) {
                    LogUtils2.logWarning("dcc", "get pic cancel");
                } else {
                    LogUtils2.logErrorWithTag("dcc", "get pic error");
                }
                return;
            }
            // The gallery returns a URI that the engine turns into a path. On a null path an error
            // dialog is shown instead of screen 75.
            Uri uri = data.getData();
            engine.savedTag = engine.resolveUriPath(uri);
            if (engine.savedTag == null) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.tip).setMessage(R.string.pic_error)
                        .setPositiveButton(R.string.confirm, null).show();
            } else {
                engine.showScreen(75);
            }
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onPause() {
        // Saves the pending photo path under "path" only when one exists.
        if (photoPath != null) {
            SharedPreferences.Editor editor = prefs.edit();
            LogUtils2.logWarning("dcc", "onPause: photoPath=" + photoPath);
            editor.putString("path", photoPath);
            // commit writes synchronously, so the value is stored before super.onPause runs.
            editor.commit();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays and is dropped, as a cancel.
        if (permissions.length == 0 || grantResults.length == 0) {
            // This early return also means neither follow-up dialog is shown.
            return;
        }
        // Counts granted and permanently denied entries.
        if (requestCode == MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode()) {//摄像头权限
            // A refused permission counts as permanently denied when the system no longer offers a
            // rationale for it.
            int granted = 0;
            int manuallyDeniedPermissions = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        manuallyDeniedPermissions++;
                    }
                }
            }
            // Every permission must be granted. For example, granted 1 of 2 takes the denial
            // branch.
            if (granted == permissions.length) {
                // Clears the stored denial, then starts the camera with EXTRA_OUTPUT set to a new
                // media file URI under request code 100, which onActivityResult matches.
                PreferenceUtils.getInstance().remove("user_info_camera_permission");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                engine.startActivityForResult2(intent, 100);
            } else {
                // Stores the denial time as a string. A permanent denial overwrites it with the
                // time followed by "#", so for a time of 1000 the value is "1000" or "1000#".
                PreferenceUtils.getInstance().put("user_info_camera_permission", System.currentTimeMillis() + "");
                // Any permanently denied entry takes priority over ordinary denials and shows the
                // permanent dialog instead of the later one.
                if (manuallyDeniedPermissions > 0) {
                    PreferenceUtils.getInstance().put("user_info_camera_permission", System.currentTimeMillis() + "#");
                    requireCameraPermissionsDialogPermanent();//永久拒绝
                    return;
                } else {

                    requireCameraPermissionsDialogLater();
                }
            }
        } else if (requestCode == MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode()) {//存储权限
            // Same counting and branching as the camera case, with its own preference key and
            // dialogs.
            int granted = 0;
            int manuallyDeniedPermissions = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        manuallyDeniedPermissions++;
                    }
                }
            }
            if (granted == permissions.length) {
                PreferenceUtils.getInstance().remove("user_info_gallery_permission");
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                engine.startActivityForResult2(intent, 200);
            } else {
                // Uses the same timestamp and "#" marking as the camera key.
                PreferenceUtils.getInstance().put("user_info_gallery_permission", System.currentTimeMillis() + "");
                if (manuallyDeniedPermissions > 0) {
                    PreferenceUtils.getInstance().put("user_info_gallery_permission", System.currentTimeMillis() + "#");

                    requireGalleryPermissionsDialogPermanent();//永久拒绝
                    return;
                } else {
                    requireGalleryPermissionsDialogLater();
                }
            }
        }
    }

    @Override
    public void refresh(boolean force) {
        // The avatar is drawn only for teachers, from the true split part of the avatar URL, with
        // avatar_default_mid as the default drawable.
        if (engine.isTeacher()) {
            String urlStr = UserFileCache.getInstance().getUserSession().getAvatarUrl();
            setAvatar(CommonUtil2.pickSplitPart(true, urlStr), avatarView, R.drawable.avatar_default_mid);
        }

        String name = UserFileCache.getInstance().getUserSession().getUserName();
        nameText.setText(name);
        int level = UserFileCache.getInstance().getUserSession().getLevel();
        // Shown as "LV n"; for example, level 3 shows "LV 3".
        levelText.setText("LV " + level);

        byte sex = UserFileCache.getInstance().getUserSession().getSex();
        // 1 shows men and 2 shows women; 0 or any other value shows the input prompt text.
        if (sex == 1 || sex == 2) {
            sexText.setText(sex == 1 ? R.string.men : R.string.women);
        } else {
            sexText.setText(getString(R.string.input_content_tip));
        }

        String sign = UserFileCache.getInstance().getUserSession().getSignature();
        // Null and empty signatures both show the prompt.
        if (sign != null && !"".equals(sign)) {
            signText.setText(sign);
        } else {
            signText.setText(getString(R.string.input_content_tip));
        }

        // Teachers see the birthday with the same empty-value prompt. Others see the child name
        // exactly as stored, with no prompt.
        if (engine.isTeacher()) {
            String birthday = UserFileCache.getInstance().getUserSession().getBirthday();
            if (birthday != null && !"".equals(birthday)) {
                birthdayText.setText(birthday);
            } else {
                birthdayText.setText(getString(R.string.input_content_tip));
            }
        } else {
            String name2 = UserFileCache.getInstance().getUserSession().getChildName();
            childNameText.setText(name2);
        }

    }

    @Override
    public void refresh(boolean force, Object data) {
        // Expects the decoded reply stored in a Bundle under "pack".
        Bundle bundle = (Bundle) data;
        ProtocolMessage msg_data = (ProtocolMessage) bundle.get("pack");
        if (msg_data instanceof UserProfileUpdateRequest) {
            UserProfileUpdateRequest up = (UserProfileUpdateRequest) msg_data;
            // Any profile update reply ends the in-progress state, whether it succeeded or failed
            // and whatever its type.
            cancelInProgress();
            // Only the avatar's reply updates the avatar fields (the sex reply carries no URL).
            if (up.errorCode == 0 && up.type == 1) {  // 如果更新成功， 就将本次数据写到相关数据结构中
                UserInfo2 userInfo2 = UserFileCache.getInstance().getUserSession();
                // Stores the local path held in engine.savedTag together with the server's URL,
                // then saves the user to the database.
                userInfo2.setAvatar(engine.savedTag);
                userInfo2.setAvatarUrl(up.avatarURL);
                userInfo2.saveUser(AppDatabaseHelper.getDatabase(), false);
            }
        }
        // The base refresh runs after this for every reply, including ones that are not profile
        // updates.
        super.refresh(force, data);
    }

    @Override
    public void handleMessage(Bundle data) {
    }

    /**
     * One handler class for all profile rows, dispatching on the clicked view's id. An id not
     * listed here does nothing.
     */
    class ProfileRowClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            int target;
            if (view.getId() == R.id.user_info_avatar_btn) {
                // The avatar row toggles the portrait picker's visibility instead of opening a
                // screen.
                if (portraitView.getVisibility() == View.VISIBLE) {
                    portraitView.setVisibility(View.GONE);
                } else {
                    portraitView.setVisibility(View.VISIBLE);
                }
            } else if (view.getId() == R.id.user_info_name_btn) {
                // The name, birthday, signature and child rows open screens 22, 26, 23 and 27.
                target = 22;
                engine.showScreen(target);
            } else if (view.getId() == R.id.user_info_birthday_btn) {
                target = 26;
                engine.showScreen(target);
            } else if (view.getId() == R.id.user_info_sex_btn) {
                // The sex row first hides an open photo popup with its out animation, then opens
                // the sex dialog.
                if (popLayout.getVisibility() == View.VISIBLE) {
                    popLayout.setAnimation(AnimationUtils.loadAnimation(engine.getActivity(), R.anim.popup_anim_out));
                    popLayout.setVisibility(View.GONE);
                }
                showSexDialog(view);
            } else if (view.getId() == R.id.user_info_sign_btn) {
                target = 23;
                engine.showScreen(target);
            } else if (view.getId() == R.id.user_info_child_btn) {
                target = 27;
                engine.showScreen(target);
            }

        }
    }

}
