/*
 * Teacher privacy screen built around one checkbox for the add-me flag of the shared
 * PrivacySettings. On creation it asks the server for the user's info when a network is available,
 * and otherwise shows the locally stored flags. The UserInfo2 reply overwrites and saves all three
 * flags, or falls back to the stored ones on error, and then syncs the checkbox.
 * submitPrivacySettings sends the checkbox value together with the other two stored flags; the
 * reply saves the checkbox only on success and leaves the screen either way.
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

import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.microschool.protocol.UserInfo2;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.PrivacySettings;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class PrivacyTeacherScreen extends BaseFragment implements View.OnClickListener {
    private RelativeLayout verifyInfoLayout = null; // 验证信息，是否需要向用户要一条验证信息
    private RelativeLayout phoneNumberLayout = null;
    private CheckBox checkBox = null;
    /**
     * Shared singleton whose add, look and search flags feed both the checkbox and every outgoing
     * request.
     */
    private PrivacySettings settings = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(LayoutRes.setting_privacy_teacher, container, false);

        // Must be assigned before loadPrivacySettings and any server reply, since both of them use
        // it.
        settings = PrivacySettings.getInstance();

        TopBar topbar = (TopBar) mView.findViewById(ViewIds.top_bar);
        topbar.setMode(1);
        topbar.getTilte().setText(StringIds.privacy);
        topbar.getRightTextView().setVisibility(View.VISIBLE);
        topbar.getRightBtn().setVisibility(View.GONE);

        topbar.getLeftBtn().setOnClickListener(new RetryClickListener(this));

        topbar.getRightTextView().setOnClickListener(new CheckNetRetryListener(this));

        verifyInfoLayout = (RelativeLayout) mView.findViewById(ViewIds.verify_info_rl);
        verifyInfoLayout.setOnClickListener(this);

        phoneNumberLayout = (RelativeLayout) mView.findViewById(ViewIds.phone_number_setting_rl);
        phoneNumberLayout.setOnClickListener(this);

        checkBox = (CheckBox) mView.findViewById(ViewIds.verify_info_chkbox);

        loadPrivacySettings();

        return mView;
    }

    private void requestPersonalInfo() {
        LogUtils2.logWarning("dcc", "getPersonalInfo()");
        UserInfo2 pro = new UserInfo2();
        pro.userID = UserFileCache.getInstance().getUserSession().getUserId();
        // Sends only the user ID, under command 4663, and the answer arrives in handleMessage as a
        // UserInfo2. If encoding yields null, nothing is sent and the checkbox stays unchanged.
        pro.command = 4663;
        byte[] bs = pro.encode();
        if (bs != null) {
            engine.sendToService(new ServiceRequest(1, 0L, bs));
        }
    }

    private void updateCheckBoxState() {
        // Any non-zero flag counts as checked.
        if (settings.getAddMeFlag() == 0) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    private void loadPrivacySettings() {
        if (CommonUtil2.isNetworkAvailable(engine.getActivity())) {
            requestPersonalInfo();
        } else {
            settings.load();
            updateCheckBoxState();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the row only flips the checkbox on screen; nothing is stored or sent until
        // submitPrivacySettings is called and succeeds.
        if (v == verifyInfoLayout) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        } else if (v == phoneNumberLayout) {
            engine.showScreen(50);
        }
    }

    /**
     * 设置隐私设置
     */
    final void submitPrivacySettings() {
        LogUtils2.logWarning("dcc", "privacyChange teacher");
        com.obnolio.microschool.protocol.PrivacySettings pro = new com.obnolio.microschool.protocol.PrivacySettings();
        pro.command = 4661;

        // The search and look flags are resent unchanged from stored settings, so only the
        // add-friend choice comes from the screen. A stored flag counts as true only when it
        // equals 1.
        pro.bSearchPhoneCheck = settings.getSearchMeFlag() == 1;

        pro.bAddFriendCheck = checkBox.isChecked();

        pro.bTeacherPhoneShow = settings.getLookMeFlag() == 1;
        byte[] bs = pro.encode();
        if (bs != null) {
            engine.sendToService(new ServiceRequest(1, 0L, bs));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void saveCheckBoxSettings() {
        // Called only from a successful PrivacySettings reply, so the local flag is written only
        // after the server has accepted it.
        if (checkBox.isChecked()) {
            settings.setAddMeFlag(1);
        } else {
            settings.setAddMeFlag(0);
        }
        settings.save();
    }

    @Override
    public void handleMessage(Bundle msg) {
        LogUtils2.logWarning("dcc", "SettingPrivacyTeacherScreen handleMessage");
        ProtocolMessage protocol = (ProtocolMessage) msg.get("pack");

        if (protocol instanceof com.obnolio.microschool.protocol.PrivacySettings) {
            com.obnolio.microschool.protocol.PrivacySettings pro = (com.obnolio.microschool.protocol.PrivacySettings) protocol;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            // Both outcomes end with goBack. A failed submit shows the server's errorInfo and
            // leaves without storing the checkbox.
            if (pro.errorCode == 0) {
                saveCheckBoxSettings();
                Toast.makeText(engine.getActivity(), getString(StringIds.update_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }
            engine.goBack();
            return;
        }

        if (protocol instanceof UserInfo2) {
            UserInfo2 pro = (UserInfo2) protocol;
            LogUtils2.logWarning("dcc", "UserInfoGetProtocol pro.errorCode=" + (int) pro.errorCode
                    + ", pro.errorInfo=" + pro.errorInfo);
            // A successful fetch replaces all three local flags and persists them, while a failed
            // one reloads what was saved before; either way the checkbox is resynced afterwards.
            if (pro.errorCode == 0) {
                settings.setAddMeFlag(pro.bAddFriendCheck ? 1 : 0);
                settings.setLookMeFlag(pro.bTeacherPhoneShow ? 1 : 0);
                settings.setSearchMeFlag(pro.bSearchPhoneCheck ? 1 : 0);

                settings.save();
            } else {
                settings.load();
            }
            updateCheckBoxState();
        }
    }

    @Override
    public void refresh(boolean isResume) {

    }

    @Override
    public void onBack() {
        engine.goBack();
    }
}
