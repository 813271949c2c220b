/*
 * Settings screen where a teacher toggles two phone-privacy flags: whether others can search for
 * them by phone number, and whether their phone number is shown. onResume loads the check boxes
 * from the local privacy settings, and tapping a row toggles its box. sendPrivacyUpdate packs both
 * boxes plus the stored add-me flag into a protocol message for the service. When a
 * PrivacySettings reply reaches handleMessage, a success writes the boxes to local storage; in
 * either case a toast is shown and the screen goes back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obnolio.microschool.protocol.PrivacySettings;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class TeacherPhonePrivacyScreen extends BaseFragment implements
View.OnClickListener {
    private RelativeLayout searchByPhoneLayout = null;
    private RelativeLayout lookMyPhoneLayout = null;
    private CheckBox searchByPhoneBox = null;
    private CheckBox lookMyPhoneBox = null;

    /**
     * Local, persisted privacy flags. This is a different class from the protocol PrivacySettings
     * message, and it also supplies the add-me flag sent with each update.
     */
    private com.obnolio.xiaoxuntong.bj.setting.PrivacySettings privacySetting = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.setting_privacy_teacher_phone_set_or_parent, container, false);

        privacySetting = com.obnolio.xiaoxuntong.bj.setting.PrivacySettings.getInstance();

        TopBar titleBar = (TopBar) view.findViewById(ViewIds.top_bar);
        titleBar.setMode(1);
        titleBar.getTilte().setText(StringIds.text_phone_number);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightBtn().setVisibility(View.GONE);
        titleBar.getLeftBtn().setOnClickListener(new ReloadClickListener(this));
        titleBar.getRightTextView().setOnClickListener(new CheckedNetClickListener(this));

        // 显示手机号
        searchByPhoneLayout = (RelativeLayout) view.findViewById(ViewIds.search_by_phone_rl);
        // Tapping anywhere on either row toggles that row's check box; see onClick.
        searchByPhoneLayout.setOnClickListener(this);
        lookMyPhoneLayout = (RelativeLayout) view.findViewById(ViewIds.look_my_phone_setting_rl);
        lookMyPhoneLayout.setOnClickListener(this);

        searchByPhoneBox = (CheckBox) view.findViewById(ViewIds.search_by_phone_chkbox);
        lookMyPhoneBox = (CheckBox) view.findViewById(ViewIds.look_my_phone_chkbox);

        return view;
    }

    @Override
    public void refresh(boolean enterFlag) {

    }

    /**
     * 发送协议到服务器
     */
    final void sendPrivacyUpdate() {
        LogUtils2.logWarning("dcc", "privacyChange teacher 2");
        // The packet is built from the current check-box states rather than the saved flags, so
        // toggles not yet saved are what get sent.
        PrivacySettings pack = new PrivacySettings();
        pack.command = 0x1235;
        pack.bSearchPhoneCheck = searchByPhoneBox.isChecked();
        pack.bTeacherPhoneShow = lookMyPhoneBox.isChecked();


        // The add-friend flag is not edited on this screen; it is copied from local settings, and
        // only a stored value of exactly 1 maps to true.
        pack.bAddFriendCheck = (privacySetting.getAddMeFlag() == 1);


        byte[] data = pack.encode();
        // Nothing is sent when encode returns null.
        if (data != null) {
            ServiceRequest req = new ServiceRequest(1, 0L, data);
            engine.sendToService(req);
        }
    }

    @Override
    public void handleMessage(Bundle pkg) {
        LogUtils2.logWarning("dcc", "SettingPrivacyTeacherPhoneSetScreen handleMessage");

        // Only PrivacySettings replies are handled; other packs are ignored. On success or
        // failure, a toast is shown and the screen goes back.
        ProtocolMessage pkg2 = (ProtocolMessage) (pkg.get("pack"));
        Toast toast = null;
        if (pkg2 instanceof PrivacySettings) {
            PrivacySettings pro = (PrivacySettings) pkg2;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode
                    + ", pro.errorInfo=" + pro.errorInfo);
            // Local flags are saved only when errorCode is 0, using the boxes as they are now; a
            // failed update leaves local storage unchanged.
            if (pro.errorCode == 0) {
                saveLocalPrivacy();

                toast = Toast.makeText(engine.getActivity(),
                        getString(StringIds.update_success), Toast.LENGTH_SHORT);
            } else {
                // On failure, the reply's errorInfo text is shown as it is.
                toast = Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT);
            }
            toast.show();
            engine.goBack();
        }
    }

    /**
     * 设置本地的值
     */
    private void saveLocalPrivacy() {
        // Each box maps to 1 when checked and 0 when not, and save() persists both flags together.
        if (searchByPhoneBox.isChecked()) {
            privacySetting.setSearchMeFlag(1);
        } else {
            privacySetting.setSearchMeFlag(0);
        }
        if (lookMyPhoneBox.isChecked()) {
            privacySetting.setLookMeFlag(1);
        } else {
            privacySetting.setLookMeFlag(0);
        }
        privacySetting.save();
    }

    @Override
    public void onResume() {


        super.onResume();
        // Any nonzero stored flag shows as checked and only 0 unchecks. Because this runs in
        // onResume, unsent toggles are reset each time the screen returns to the foreground.
        if (privacySetting.getSearchMeFlag() == 0){
            searchByPhoneBox.setChecked(false);
        } else {
            searchByPhoneBox.setChecked(true);
        }

        if (privacySetting.getLookMeFlag() == 0){
            lookMyPhoneBox.setChecked(false);
        } else {
            lookMyPhoneBox.setChecked(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the two row layouts; clicks from any other view do
        // nothing.
        if (v == searchByPhoneLayout) {
            if (searchByPhoneBox.isChecked()) {
                searchByPhoneBox.setChecked(false);
            } else {
                searchByPhoneBox.setChecked(true);
            }
        }
        else if (v == lookMyPhoneLayout) {
            if (lookMyPhoneBox.isChecked()) {
                lookMyPhoneBox.setChecked(false);
            } else {
                lookMyPhoneBox.setChecked(true);
            }
        }
    }

    @Override
    public void onBack() {
        // Going back keeps none of the unsent changes, since local flags change only after a
        // successful reply.
        engine.goBack();
    }

}
