/*
 * Lets a parent view and change two phone-privacy switches: one for being searched by phone, and
 * one labelled with the add-friend verify text. On creation it fetches the current flags from the
 * server when the network is available, or reads them from the local PrivacySettings store
 * otherwise. The server reply arrives in handleMessage, which stores the flags and refreshes the
 * checkboxes. Tapping a row toggles its checkbox only on screen. The top bar's right text sends
 * both checkbox states to the server, and only a success reply writes them to the local store
 * before the screen goes back.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * The fragment listens to clicks itself; onClick compares the view against the two row layouts to
 * decide which checkbox to toggle.
 */
public class SettingPrivacyParentScreen extends BaseFragment implements View.OnClickListener{
    private RelativeLayout searchByPhoneLayout = null;
    private RelativeLayout lookMyPhoneLayout = null;

    private CheckBox searchByPhoneCheckBox = null;
    private CheckBox lookMyPhoneCheckBox = null;
    private TextView lookMyPhoneText = null;
    /**
     * Shared singleton store, set in onCreateView; every method that reads or writes flags needs
     * it to be non-null first.
     */
    private PrivacySettings privacySettings = null;

    @Override
    public void refresh(boolean force) {
    }

    @Override
    public void onBack() {
        engine.goBack();
    }


    /**
     * Asks the server for the current user's info, including the privacy flags. The answer is not
     * returned here; it comes back later as a UserInfo2 message in handleMessage.
     */
    private void requestPersonalInfo() {
        LogUtils2.logWarning("dcc", "getPersonalInfo()");
        UserInfo2 userInfoGetProtocol = new UserInfo2();

        userInfoGetProtocol.userID = UserFileCache.getInstance().getUserSession().getUserId();
        userInfoGetProtocol.command = 4663;

        // A null encoding means nothing is sent, so the checkboxes keep their layout defaults
        // until another message arrives.
        byte[] data = userInfoGetProtocol.encode();
        if (data != null) {
            ServiceRequest request = new ServiceRequest(1, 0L, data);
            engine.sendToService(request);
        }
    }

    /**
     * Any nonzero flag shows as checked and only 0 shows as unchecked; for example, a stored
     * search flag of 1 checks searchByPhoneCheckBox.
     */
    private void refreshCheckBoxes() {
        if (privacySettings.getSearchMeFlag() == 0) {
            searchByPhoneCheckBox.setChecked(false);
        } else {
            searchByPhoneCheckBox.setChecked(true);
        }
        if (privacySettings.getAddMeFlag() == 0) {
            lookMyPhoneCheckBox.setChecked(false);
        } else {
            lookMyPhoneCheckBox.setChecked(true);
        }
    }


    /**
     * With the network up, the checkboxes are filled later by handleMessage. With no network, the
     * last locally saved flags are loaded and shown at once.
     */
    private void loadPrivacySettings() {
        boolean isWifiConnected = CommonUtil2.isNetworkAvailable(engine.getActivity());
        if (isWifiConnected) {
            requestPersonalInfo();
        } else {
            privacySettings.load();
            refreshCheckBoxes();
        }
    }

    /**
     * Sends only what the checkboxes show now; the local store is left untouched until
     * handleMessage sees errorCode 0, so a rejected change is never saved locally.
     */
    final void submitPrivacyChange() {
        LogUtils2.logWarning("dcc", "privacyChange parent");
        // parent set request
        com.obnolio.microschool.protocol.PrivacySettings pro = new com.obnolio.microschool.protocol.PrivacySettings();
        pro.command = 4661;

        pro.bSearchPhoneCheck = searchByPhoneCheckBox.isChecked();
        pro.bAddFriendCheck = lookMyPhoneCheckBox.isChecked();

        byte[] data = pro.encode();
        if (data != null) {
            ServiceRequest request = new ServiceRequest(1, 0L, data);
            engine.sendToService(request);
        }
    }

    /**
     * Writes the checkbox states back as 1 or 0 and persists them. This is called only after the
     * server accepted the change, keeping local and server flags in step.
     */
    private void savePrivacySettings() {
        if (searchByPhoneCheckBox.isChecked()) {
            privacySettings.setSearchMeFlag(1);
        } else {
            privacySettings.setSearchMeFlag(0);
        }

        if (lookMyPhoneCheckBox.isChecked()) {
            privacySettings.setAddMeFlag(1);
        } else {
            privacySettings.setAddMeFlag(0);
        }

        privacySettings.save();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.setting_privacy_teacher_phone_set_or_parent, container, false);

        // Must be assigned before loadPrivacySettings below, because the offline path calls load
        // and refreshCheckBoxes on it right away.
        privacySettings = PrivacySettings.getInstance();

        TopBar topBar = (TopBar) view.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_phone_number);
        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                engine.goBack();
            }
        });
        // The right text is the submit action; rows only change the checkboxes, so leaving through
        // the left button discards unsent toggles.
        topBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPrivacyChange();
            }
        });

        searchByPhoneLayout = (RelativeLayout) view
                .findViewById(ViewIds.search_by_phone_rl);
        searchByPhoneLayout.setOnClickListener(this);
        lookMyPhoneLayout = (RelativeLayout) view
                .findViewById(ViewIds.look_my_phone_setting_rl);
        lookMyPhoneLayout.setOnClickListener(this);

        searchByPhoneCheckBox = (CheckBox) view
                .findViewById(ViewIds.search_by_phone_chkbox);
        lookMyPhoneCheckBox = (CheckBox) view
                .findViewById(ViewIds.look_my_phone_chkbox);
        lookMyPhoneText = (TextView) view
                .findViewById(ViewIds.look_my_phone_tv);
        lookMyPhoneText.setText(StringIds.text_add_friend_verify_info);

        // Runs after all checkboxes are found, because the offline path sets their checked state
        // immediately.
        loadPrivacySettings();

        return view;
    }


    @Override
    public void handleMessage(Bundle b) {
        LogUtils2.logWarning("dcc", "SettingPrivacyParentScreen handleMessage");
        ProtocolMessage pro = (ProtocolMessage) b.get("pack");
        if (pro instanceof com.obnolio.microschool.protocol.PrivacySettings) {
            com.obnolio.microschool.protocol.PrivacySettings privacy = (com.obnolio.microschool.protocol.PrivacySettings)pro;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);

            Toast toast;
            // On success the checkbox states are saved locally with a success toast; on failure
            // the server's errorInfo is shown. In both cases the screen goes back.
            if (pro.errorCode == 0) {
                savePrivacySettings();
                toast = Toast.makeText(engine.getActivity(), getString(StringIds.update_success), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(engine.getActivity(), privacy.errorInfo, Toast.LENGTH_SHORT);
            }
            toast.show();
            engine.goBack();
        } else if (pro instanceof UserInfo2) {
            UserInfo2 userInfoGetProtocol = (UserInfo2) pro;
            LogUtils2.logWarning("dcc", "UserInfoGetProtocol pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            // The server values overwrite the local store and are saved, including the look-me
            // flag, which this screen has no checkbox for.
            if (pro.errorCode == 0) {
                privacySettings.setAddMeFlag(userInfoGetProtocol.bAddFriendCheck?1:0);
                privacySettings.setLookMeFlag(userInfoGetProtocol.bTeacherPhoneShow?1:0);
                privacySettings.setSearchMeFlag(userInfoGetProtocol.bSearchPhoneCheck?1:0);

                LogUtils2.logWarning("dcc", "protocol.bAddFriendCheck=" + userInfoGetProtocol.bAddFriendCheck);
                LogUtils2.logWarning("dcc", "protocol.bTeacherPhoneShow=" + userInfoGetProtocol.bTeacherPhoneShow);
                LogUtils2.logWarning("dcc", "protocol.bSearchPhoneCheck=" + userInfoGetProtocol.bSearchPhoneCheck);
                privacySettings.save();
            } else {
                // On a failed fetch the screen falls back to the last locally saved flags, so
                // refreshCheckBoxes below still has values to show.
                privacySettings.load();
            }

           refreshCheckBoxes();

        }
    }

    @Override
    public void onClick(View view) {
        // Whole rows act as toggles for their checkboxes; any other view that reaches this
        // listener is ignored.
        if (view == searchByPhoneLayout) {
            if (searchByPhoneCheckBox.isChecked()) {
                searchByPhoneCheckBox.setChecked(false);
            } else {
                searchByPhoneCheckBox.setChecked(true);
            }
        } else if (view == lookMyPhoneLayout) {
            if (lookMyPhoneCheckBox.isChecked()) {
                lookMyPhoneCheckBox.setChecked(false);
            } else {
                lookMyPhoneCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
