/*
 * Shows the child's profile screen for the signed-in session: avatar, name, sex, birthday,
 * signature, class rows and a red-flower count, all read from the cached user session.
 * onCreateView binds the views and listeners, sends a flower-count request and then calls
 * refresh(false) to fill the rows. Server replies arrive through handleMessage into
 * refresh(boolean, Object), which updates the flower count or, after a successful avatar update,
 * the stored avatar. Changing the avatar runs a permission request, then a camera capture (request
 * code 100) or a gallery pick (200); onActivityResult keeps the image path in engine.savedTag,
 * which that refresh later saves into the session. Sex changes go through a single-choice dialog
 * and saveSex, which writes the value both to the server and to the local database.
 */
package com.obnolio.xiaoxuntong.bj.screens;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ParentCountResponse;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.DrawableIds;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.login.ApiUrls;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.model.AvatarUploader;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.UserPreferences;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.beijing.widget.RoundCornerImageView;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.widget.headportraitpicker.ChoosePortraitView;

import java.util.Vector;

public class CameraHost extends BaseFragment {
    AvatarUploader model = new AvatarUploader();
    private RoundCornerImageView avatarView;
    private ChoosePortraitView portraitView;
    private TextView nameView;
    private TextView sexView;
    private TextView birthdayView;
    private TextView flowerView;
    private TextView signatureView;
    private Context context;
    /**
     * Parts of the "argms" argument split on "/", or null when no argument was passed;
     * populateClassInfo reads indexes 1 to 3 only when at least four parts exist.
     */
    private String[] argumentParts;
    CharSequence[] sexItems;
    private LinearLayout classBoxLayout;
    /**
     * Sex picked in the dialog, in the session's encoding (refresh shows 1 as men and 2 as women);
     * saveSex compares it with the saved value and sends only on a change.
     */
    byte selectedSex = 0;
    LinearLayout popLayout;
    private Button cameraButton;
    private Button photosButton;
    private Button cancelButton;
    private SharedPreferences prefs;
    /**
     * Request code for the camera capture, matched by case 100 in onActivityResult.
     */
    private final int defaultCode = 100;
    /**
     * Builds the men and women choices and opens them preselected from the saved sex. A saved
     * value of 2 gives position 1, while 0 (unset) or 1 both give position 0, because only values
     * of at least 1 are shifted down.
     */
    private void showSexDialog(View btn)
    {
        Context c = btn.getContext();

        this.sexItems = new CharSequence[] { c.getString(StringIds.men), c.getString(StringIds.women) };

        //根据本地数据获取savedSex
        byte val = UserFileCache.getInstance().getUserSession().getChildSex();
        // Resetting selectedSex to the saved value means saveSex sees no change unless the dialog
        // choice alters it.
        this.selectedSex = val;

        int pos = 0;

        if (val - 1 >= 0) {
            pos = val - 1;
        }
        new AlertDialog.Builder(btn.getContext()).setTitle(StringIds.sex)
                .setSingleChoiceItems(sexItems, pos, new DialogChoiceListener(this)).setPositiveButton(StringIds.confirm, new DialogClickListener2(this)).show();
    }
    /**
     * Prepares the avatar preview and moves to screen 80, but stops with a toast when external
     * storage is not mounted. The part of the avatar URL picked by pickSplitPart(false, ...) is
     * stored through setSessionToken, its preview prefix through setPhoneNumber and the user id
     * through setLastSyncTime, all before the screen change.
     */
    final void saveAvatar() {
        if(!CommonUtil2.isExternalStorageMounted()){
            Toast.makeText(engine.getActivity(),getString(StringIds.tip_sdcard_cannot_use),Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo2 user = UserFileCache.getInstance().getUserSession();
        String sessionToken = CommonUtil2.pickSplitPart(false, user.getAvatarUrl());

        String pname = CommonUtil2.getPreviewFilePrefix(sessionToken);
        UserPreferences.getInstance().setPhoneNumber(pname);
        UserPreferences.getInstance().setSessionToken(sessionToken);
        UserPreferences.getInstance().setLastSyncTime(user.getUserId());
        engine.showScreen(80);
    }
    /**
     * onBack delegates here, so going back from this screen shows screen 12.
     */
    final void goBack(){
        engine.showScreen(12);
    }
    /**
     * Fills classBoxLayout with class rows from the session. A charge user gets a single row and
     * the method returns early; that row is filled from argumentParts when it has four or more
     * parts, and otherwise from the first class string split at "-". Other users get one row per
     * class string.
     */
    private void populateClassInfo() {
        Vector<String> classAndGradeCou = UserFileCache.getInstance().getUserSession().getChildClasses();
        if(UserFileCache.getInstance().getUserSession().getChargeUser() == 1)
        {
            RelativeLayout itemView = (RelativeLayout)LayoutInflater.from(context).inflate(LayoutRes.user_info_child_class_info_chare_free_item, null,false);

            int paddingLeft = itemView.getPaddingLeft();

            TextView classNameTv = (TextView)itemView.findViewById(ViewIds.child_class_info);
            TextView classNameTv2 = (TextView)itemView.findViewById(ViewIds.child_class_info_2);
            itemView.setBackgroundResource(DrawableIds.is_item_single_normal);
            itemView.setPadding(paddingLeft, 0, paddingLeft, 0);
            // Example: argms "a/Class 2/School/Grade 3" gives four parts, so the first text
            // becomes "Grade 3Class 2" (parts[3] + parts[1]) and the second becomes "School".
            if (this.argumentParts != null && this.argumentParts.length >= 4)
            {
                classNameTv.setText(this.argumentParts[3] + this.argumentParts[1]);
                classNameTv2.setText(this.argumentParts[2]);
            }
            else if ((classAndGradeCou != null) && (classAndGradeCou.size() > 0) && (classAndGradeCou.get(0) != null)&& (classAndGradeCou.get(0).indexOf("-") >= 0))
            {
                String[] temp = classAndGradeCou.get(0).split("-");
                classNameTv.setText(temp[0]);
                classNameTv2.setText(temp[1]);
            }
            this.classBoxLayout.addView(itemView);
            // Only the charge-user row gets a click listener; rows built in the loop below get
            // none.
            itemView.setOnClickListener(new ForwardClickListener3(this));
            return;
        }
        if ((classAndGradeCou != null) && (classAndGradeCou.size() > 0)) {
            for (int i = 0; i < classAndGradeCou.size(); i++) {
                RelativeLayout itemView = (RelativeLayout)LayoutInflater.from(context).inflate(LayoutRes.user_info_child_class_info_item, null,false);

                TextView classNameTv = (TextView)itemView.findViewById(ViewIds.child_class_info);
                TextView classNameTv2 = (TextView)itemView.findViewById(ViewIds.child_class_info_2);
                int paddingLeft = itemView.getPaddingLeft();
                if (classAndGradeCou != null) {
                    // Picks the background by position: a lone row uses the single style, index 0
                    // the first style and the last index the last style, while middle rows keep
                    // the layout's own background.
                    if (classAndGradeCou.size()== 1){
                        itemView.setBackgroundResource(DrawableIds.is_item_single_normal);
                    }else
                    if (i == 0) {
                        itemView.setBackgroundResource(DrawableIds.is_item_first_normal);
                    } else {
                        if (i == classAndGradeCou.size() - 1) {
                            itemView.setBackgroundResource(DrawableIds.is_item_last_normal);
                        }
                    }
                    itemView.setPadding(paddingLeft, 0, paddingLeft, 0);
                }
                // A string without "-" fills only the first text. A string with "-" puts the first
                // two fields of the split into the two texts and makes the second text visible.
                if ((classAndGradeCou == null) || (classAndGradeCou.get(i) == null)|| (classAndGradeCou.get(i).indexOf("-") < 0))
                {
                    classNameTv.setText(classAndGradeCou.get(i));
                }else{
                    String[] temps = classAndGradeCou.get(i).split("-");
                    classNameTv.setText(temps[0]);
                    classNameTv2.setText(temps[1]);
                    classNameTv2.setVisibility(View.VISIBLE);
                }
                this.classBoxLayout.addView(itemView);
            }
        }
    }
    /**
     * The six dialogs below share one shape: a tip title, a camera or gallery message, a confirm
     * button with its own listener and a cancel button with no listener, which only dismisses the
     * dialog. onRequestPermissionsResult picks the Later or the Permanent variant.
     */
    final void requireCameraPermissionsDialog(){
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new CameraPermissionDialogListener3(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }
    final void requireCameraPermissionsDialogLater(){
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogListener4(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }
    final void requireCameraPermissionsDialogPermanent(){
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.camera_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogClickListener3(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }
    final void requireGalleryPermissionsDialog(){
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_tip)
                .setPositiveButton(StringIds.confirm, new StoragePermissionRequestListener2(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }
    final void requireGalleryPermissionsDialogLater(){
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_later_tip)
                .setPositiveButton(StringIds.confirm, new PermissionDialogListener5(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }
    final void requireGalleryPermissionsDialogPermanent(){
        new AlertDialog.Builder(engine.getActivity()).setTitle(StringIds.tip)
                .setMessage(StringIds.gallery_permission_request_permanent_denied_tip)
                .setPositiveButton(StringIds.confirm, new PermissionSettingsListener(this))
                .setNegativeButton(StringIds.cancel, null).create().show();
    }
    /**
     * Hands the change-school URL to the engine as an enabled Setting before showing screen 100,
     * so the setting is already in place when the screen switches.
     */
    final void goToModifyGrade2() {
        LogUtils2.logWarning("BJ", "goToModifyGrade()");

        Setting url = new Setting();
        url.value = ApiUrls.CHANGE_SCHOOL_URL;
        url.enabled = true;
        this.engine.setMessageCallback(url);
        this.engine.showScreen(100);
    }
    /**
     * Sends the picked sex to the server and updates the cached session, but only when the value
     * differs from the saved one; without a network connection it returns with nothing changed.
     * The local copy is written and the screen redrawn even when encoding yields null and nothing
     * is sent. refresh(boolean, Object) saves only replies of type 1, so this type 4 update is not
     * applied a second time.
     */
    public void saveSex() {
        byte savedSex = UserFileCache.getInstance().getUserSession().getChildSex();
        if (this.selectedSex != savedSex) {
            if (!checkNetConnected()) {
                return;
            }
            final UserProfileUpdateRequest request = new UserProfileUpdateRequest();
            request.command = 4705;
            request.type = 4;
            request.sex = this.selectedSex;
            byte[] pkg = request.encode();
            if (pkg != null) {
                this.engine.sendToService(new ServiceRequest(1, 0L, pkg));
            }
            UserInfo2 session = UserFileCache.getInstance().getUserSession();
            session.setChildSex(this.selectedSex);
            session.saveUser(AppDatabaseHelper.getDatabase(), false);
            this.refresh(false);
        }
    }

    @Override
    public void handleMessage(Bundle data) {
        refresh(false, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 100:
                if (resultCode != -1) {
                    return;
                }

                // For a camera result, the image path comes from photoPath and not from the result
                // intent.
                this.engine.savedTag = this.photoPath;
                break;
            case 200:
                if (resultCode != -1) {
                    return;
                }

                // For a gallery result, the content URI is turned into a file path; if that gives
                // null, an error dialog is shown and the screen does not change.
                Uri uri = data.getData();
                this.engine.savedTag = this.engine.resolveUriPath(uri);
                if (this.engine.savedTag == null) {
                    (new AlertDialog.Builder(this.context)).setTitle(StringIds.tip).setMessage(StringIds.pic_error).setPositiveButton(StringIds.confirm, null).show();
                    return;
                }
                break;
            default:
                return;
        }

        this.engine.showScreen(77);
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The optional "argms" string is split on "/" before populateClassInfo reads it; a missing
        // bundle or key leaves argumentParts null.
        Bundle data = this.getArguments();
        if(data != null) {
            Object value = data.get("argms");
            if(value != null) {
                this.argumentParts = ((String)value).split("/");
            }
        }

        View view = inflater.inflate(LayoutRes.user_info_child, container, false);

        // context comes from the inflated view and has to be set before the flower text and
        // populateClassInfo, which both use it.
        this.context = view.getContext();
        TopBar topBar = (TopBar)view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(UserFileCache.getInstance().getUserSession().getChildName());
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ScreenClickListener2(this));

        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(ViewIds.user_info_child_avatar_btn);
        relativeLayout.setOnClickListener(new CameraHost.UserInfoClickListener());

        // For charge users the flower row is hidden and gets no listener; for other users a tap on
        // it is handled by UserInfoClickListener.
        if(UserFileCache.getInstance().getUserSession().getChargeUser() == 1)
        {
            RelativeLayout addonBtn = (RelativeLayout)view.findViewById(ViewIds.user_info_addon_btn);
            addonBtn.setVisibility(View.GONE);
        }
        else
        {
            relativeLayout = (RelativeLayout)view.findViewById(ViewIds.user_info_addon_btn);
            relativeLayout.setOnClickListener(new CameraHost.UserInfoClickListener());
        }

        relativeLayout = (RelativeLayout)view.findViewById(ViewIds.user_info_child_signature_btn);
        relativeLayout.setOnClickListener(new CameraHost.UserInfoClickListener());

        this.avatarView = (RoundCornerImageView)view.findViewById(ViewIds.user_info_child_avatar);
        this.avatarView.setOnClickListener(new ActionClickListener8(this));

        this.nameView = (TextView)view.findViewById(ViewIds.user_info_child_name);
        this.sexView = (TextView)view.findViewById(ViewIds.user_info_child_sex);
        relativeLayout = (RelativeLayout)view.findViewById(ViewIds.user_info_child_sex_btn);
        relativeLayout.setOnClickListener(new CameraHost.UserInfoClickListener());

        this.birthdayView = (TextView)view.findViewById(ViewIds.user_info_child_birthday);
        relativeLayout = (RelativeLayout)view.findViewById(ViewIds.user_info_child_birthday_btn);
        relativeLayout.setOnClickListener(new CameraHost.UserInfoClickListener());

        this.flowerView = (TextView)view.findViewById(ViewIds.user_info_flower_num);
        // The count shows 0 until the flower reply arrives.
        flowerView.setText(String.format(context.getString(StringIds.get_flower_num),0));
        // The child's red flowers (sent to this account) are counted by the server; the reply sets
        // the session's count that the flower row reads.
        ParentCountResponse flowers = new ParentCountResponse();
        flowers.command = 8459;
        flowers.parentID = UserFileCache.getInstance().getUserSession().getUserId();
        engine.sendToService(new ServiceRequest(1, 0L, flowers.encode()));

        this.signatureView = (TextView)view.findViewById(ViewIds.user_info_child_signature_tv);
        Button nextBtn = (Button)view.findViewById(ViewIds.user_info_change_child_info_btn);
        nextBtn.setOnClickListener(new CameraHost.UserInfoClickListener());
        this.classBoxLayout = (LinearLayout)view.findViewById(ViewIds.user_info_child_class_box);
        this.popLayout = (LinearLayout)view.findViewById(ViewIds.pop_layout);
        this.cameraButton = (Button)view.findViewById(ViewIds.avatar_camera_btn);
        this.cameraButton.setOnClickListener(new CameraClickListener2(this));
        this.photosButton = (Button)view.findViewById(ViewIds.avatar_photos_btn);
        this.photosButton.setOnClickListener(new GalleryPickClickListener3(this));
        this.cancelButton = (Button)view.findViewById(ViewIds.avatar_cancel_btn);
        this.cancelButton.setOnClickListener(new PopupCloseClickListener(this));
        // The private preferences file "data" receives the pending photo path in onPause.
        this.prefs = view.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        // populateClassInfo appends rows without clearing classBoxLayout, so it runs once for each
        // created view.
        this.populateClassInfo();
        this.portraitView = (ChoosePortraitView)view.findViewById(ViewIds.choosePortraitView);
        // The portrait chooser starts hidden; tapping the avatar row toggles it.
        this.portraitView.setVisibility(View.GONE);
        this.portraitView.setPickPortraitListener(new PortraitChosenListener(this));
        // refresh(false) runs last because it writes into the views looked up above.
        this.refresh(false);
        return view;
    }
    @Override
    public void onPause() {
        // A pending photo path is saved with commit, which writes synchronously, so the path is
        // stored before the base class finishes pausing.
        if(this.photoPath != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            LogUtils2.logWarning("dcc", "onPause: photoPath=" + this.photoPath);
            editor.putString("path", this.photoPath);
            editor.commit();
        }

        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int permissionFailedCount;
        int i;
        Intent i2;
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // A denied permission counts as permanent when the system would no longer show a
        // rationale. Example: with two permissions, one granted and one denied while a rationale
        // is still allowed, there is 1 success out of 2 and 0 permanent denials, so the key gets a
        // plain timestamp and the Later dialog shows. If that denial is permanent, the timestamp
        // is stored with a trailing "#" and the Permanent dialog shows.
        if (requestCode==MPermissionUtil.PermissionRequest.CAMERA_PHOTO.getRequestCode()){
            permissionFailedCount =0;
            int permissionSuccessCount =0;
            for (i=0;i<permissions.length;i++){
                if (grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    permissionSuccessCount++;
                }else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            permissions[i])) {
                        //①选择禁止
                        permissionFailedCount++;
                    }
                }
            }
            if (permissionSuccessCount!=permissions.length){
                // This plain timestamp is overwritten by the "#" form below whenever any denial is
                // permanent.
                PreferenceUtils.getInstance().put("child_info_camera_permission",System.currentTimeMillis()+"");
                //只有是权限申请失败才弹框
                if (permissionFailedCount>0){
                    PreferenceUtils.getInstance().put("child_info_camera_permission",System.currentTimeMillis()+"#");
                    requireCameraPermissionsDialogPermanent();
                }else {
                    requireCameraPermissionsDialogLater();
                }
            }else {
                // With all permissions granted the key is cleared and capture starts. An empty
                // permissions array returns earlier, as an interrupted request.
                PreferenceUtils.getInstance().remove("child_info_camera_permission");
                //权限申请成功
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture writes to fileUri, and its result comes back to onActivityResult
                // under defaultCode (100).
                fileUri = getOutputMediaFileUri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                engine.startActivityForResult2(intent, defaultCode);
            }

        }else if (requestCode == MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getRequestCode()){
            permissionFailedCount = 0;
            int permissionSuccessCount = 0;
            for (i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionSuccessCount++;
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            permissions[i])) {
                        //①选择禁止
                        permissionFailedCount++;
                    }
                }
            }
            if (permissionSuccessCount != permissions.length) {
                PreferenceUtils.getInstance().put("child_info_gallery_permission",
                        System.currentTimeMillis() + "");
                //只有是权限申请失败才弹框
                if (permissionFailedCount > 0) {
                    PreferenceUtils.getInstance().put("child_info_gallery_permission",
                            System.currentTimeMillis() + "#");
                    requireGalleryPermissionsDialogPermanent();
                } else {
                    requireGalleryPermissionsDialogLater();
                }

            } else {
                PreferenceUtils.getInstance().remove("child_info_gallery_permission");
                //权限申请成功
                i2 = new Intent();
                i2.setType("image/*");
                i2.setAction("android.intent.action.GET_CONTENT");
                engine.startActivityForResult2(i2, 200);
            }
        }
    }
    @Override
    public void refresh(boolean reload) {
        UserInfo2 session = UserFileCache.getInstance().getUserSession();
        // The avatar is drawn from the part chosen by pickSplitPart(true, ...), while saveAvatar
        // uses pickSplitPart(false, ...) on the same URL.
        String avatarPath = CommonUtil2.pickSplitPart(true, session.getAvatarUrl());
        setAvatar(avatarPath, this.avatarView, DrawableIds.avatar_default_mid);
        // Charge users get the charge badge; for other users the VIP icon is turned on only when
        // the VIP state is 0. Neither flag is turned off here.
        if(UserFileCache.getInstance().getUserSession().getChargeUser() == 1)
        {
            this.avatarView.setShowCharge(true);
        }
        else
        {
            byte vip = session.getVipState();
            if (vip == 0) {
                this.avatarView.setShowVipIcon(true);
            }
        }

        String name = session.getChildName();
        this.nameView.setText(name);
        byte savedSex = session.getChildSex();
        if (savedSex == 1 || savedSex == 2) {
            int id = savedSex == 1 ? StringIds.men : StringIds.women;
            this.sexView.setText(id);
        }else{
            this.sexView.setText(getString(StringIds.input_content_tip));
        }

        String birthday = session.getBirthday();
        if(birthday != null && !"".equals(birthday)) {
            this.birthdayView.setText(birthday);
        }
        else{

            this.birthdayView.setText(getString(StringIds.input_content_tip));
        }

        String signature = session.getSignature();
        if(signature != null && !"".equals(signature)) {
            this.signatureView.setText(signature);
        }else {
            this.signatureView.setText(getString(StringIds.input_content_tip));
        }
    }
    @Override
    public void refresh(boolean reload, Object data) {
        // data must be a Bundle holding the reply under "pack". The flower count and profile update
        // replies are handled here, and super is called for every reply.
        Bundle rawData = (Bundle)data;
        ProtocolMessage pack = (ProtocolMessage)rawData.get("pack");
        if(pack instanceof ParentCountResponse) {
            UserFileCache.getInstance().getUserSession().setMessageCount(((ParentCountResponse) pack).totalCount);
            flowerView.setText(String.format(getString(StringIds.get_flower_num), ((ParentCountResponse) pack).totalCount));
        }
        if(pack instanceof UserProfileUpdateRequest) {
            UserProfileUpdateRequest req = (UserProfileUpdateRequest)pack;
            // Progress is cancelled for every profile update reply, whatever its error code or
            // type.
            cancelInProgress();
            if(req.errorCode == 0 && req.type == 1) {
                // 处理本地逻辑
                UserInfo2 session = UserFileCache.getInstance().getUserSession();
                // On an avatar's success the avatar becomes the path picked in onActivityResult and
                // the URL comes from the reply (the sex reply carries none).
                session.setAvatar(this.engine.savedTag);
                session.setAvatarUrl(req.avatarURL);
                session.saveUser(AppDatabaseHelper.getDatabase(), false);
            }
        }
        super.refresh(reload, data);

    }
    /**
     * One listener class serves all the profile rows and dispatches on the view id; any other id
     * does nothing.
     */
    class UserInfoClickListener implements View.OnClickListener {
        UserInfoClickListener() {
        }
        @Override
        public void onClick(View view) {
            if(view.getId() == ViewIds.user_info_child_avatar_btn) {
                // Each tap on the avatar row shows the portrait chooser if it is hidden and hides
                // it if it is visible.
                if(portraitView.getVisibility() == View.VISIBLE) {
                    portraitView.setVisibility(View.GONE);
                } else {
                    portraitView.setVisibility(View.VISIBLE);
                }
            } else if(view.getId() == ViewIds.user_info_change_child_info_btn) {
                engine.showScreen(52);
            } else if(view.getId() == ViewIds.user_info_addon_btn){
                // With a cached flower count of 0 the tap only shows a notice; that count is set
                // from the flower reply in refresh(boolean, Object).
                if(UserFileCache.getInstance().getUserSession().getMessageCount()==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()).setTitle(StringIds.tip).setMessage(StringIds.no_flower).setNegativeButton(StringIds.yes,null);
                    builder.show();
                    return;
                }

                engine.showScreen(9);
            } else if(view.getId() == ViewIds.user_info_child_signature_btn){
                engine.showScreen(23);
            } else if(view.getId() == ViewIds.user_info_child_sex_btn) {

                // An open pop layout is animated out and hidden before the sex dialog opens.
                if (popLayout.getVisibility() == View.VISIBLE)
                {
                    popLayout.setAnimation(AnimationUtils.loadAnimation(engine
                            .getActivity(), R.anim.popup_anim_out));
                    popLayout.setVisibility(View.GONE);
                }

                showSexDialog(view);
            }  else if(view.getId() == ViewIds.user_info_child_birthday_btn) {
                engine.showScreen(90);
            }
        }
    }
}
