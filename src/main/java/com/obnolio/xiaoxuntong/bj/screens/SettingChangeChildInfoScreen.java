/*
 * Lets the logged-in user submit a service change for a phone number. The number field is
 * prefilled from the user session, and the spinner's entries come from a resource array, with
 * selections going to ServiceTypeSelectedListener. The confirm button validates the number and
 * checks the network, then encodes a PhoneRequest carrying the current type and sends it to the
 * service. The reply arrives later through handleMessage, which shows a success dialog when the
 * error code is 0 and otherwise toasts the server's error text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obnolio.microschool.protocol.PhoneRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * 服务变更-变更子女信息
 */
public class SettingChangeChildInfoScreen extends BaseFragment implements
        View.OnClickListener {
    /**
     * 需要变更的电话号码
     */
    private EditText phoneNumberEt = null;
    /**
     * 服务变更种类选择spinner
     */
    private Spinner serviceSpinner = null;
    /**
     * spinner adapter
     */
    private ArrayAdapter spinnerAdapter = null;
    /**
     * 当前登录用户信息
     */
    private UserInfo2 userInfo = null;
    /**
     * 提交按钮
     */
    private Button confirmBtn = null;
    /**
     * 选择的业务
     */
    byte type = 1;
    byte[] typeCodes = {1, 4, 6};

    /**
     * Returns false after showing a toast when the field is empty or when checkPhoneNumberValid
     * rejects it. The emptiness test runs first, so an empty field gets its own message.
     */
    private boolean validatePhone() {
        String phoneNumber = phoneNumberEt.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            int msg = StringIds.tip_input_check_phone_number_not_empty;

            Toast.makeText(engine.getActivity(), getString(msg),
                    Toast.LENGTH_SHORT).show();

            return false;
        }

        if (!checkPhoneNumberValid(phoneNumber)) {

            int msg = StringIds.tip_input_phone_number;

            Toast.makeText(engine.getActivity(), getString(msg),
                    Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    /**
     * 提交变更信息
     */
    private void submitChangeInfo() {
        LogUtils2.logWarning("dcc", "submitChangeChildInfo");
        // Builds a command 4691 request from the field's text at submit time and the type field's
        // current value, which starts at 1.
        PhoneRequest request = new PhoneRequest();
        request.command = 4691;
        request.phoneNum = phoneNumberEt.getText().toString();
        request.type = type;
        byte[] data = request.encode();
        // If encode yields null, nothing is sent.
        if (data != null) {
            engine.sendToService(new ServiceRequest(
                    1, 0L, data));
        }
    }

    /**
     * 变更成功提示
     */
    public Dialog showSuccessDialog() {
        // show() both displays the dialog and returns it, and its single button runs
        // ChangeSuccessConfirmListener with this screen.
        return new AlertDialog.Builder(engine.getActivity())
                .setTitle(getString(StringIds.tip))
                .setMessage(getString(StringIds.tip_service_change_submit_success_2))
                .setNegativeButton(
                        getString(StringIds.confirm),
                       new ChangeSuccessConfirmListener(this)
                ).show();
    }

    @Override
    public void handleMessage(Bundle msg) {
        LogUtils2.logWarning("dcc", "SettingChangeChildInfoScreen handleMessage");
        // The reply comes in the bundle's "pack" entry, and any message that is not a PhoneRequest
        // is ignored here.
        ProtocolMessage protocal = (ProtocolMessage) msg.get("pack");
        if (protocal instanceof PhoneRequest) {
            PhoneRequest pro = (PhoneRequest) protocal;

            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode
                    + ", pro.errorInfo=" + pro.errorInfo);

            if (pro.errorCode == 0) {
                showSuccessDialog();
            } else {
                Toast.makeText(engine.getActivity(), pro.errorInfo,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void refresh(boolean refreshAll) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled. Validation runs before the network check, so an
        // invalid number gets its toast even while offline, and a false network check returns
        // without sending.
        if (v == confirmBtn) {
            String phoneNumber = phoneNumberEt.getText().toString();

            if (validatePhone()) {

                if (!checkNetConnected()) {
                    return;
                }
                // 提交变更信息
                submitChangeInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.setting_change_child_info,
                container, false);

        TopBar topBar = (TopBar) v.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.btn_change_child_info);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new CancelClickListener3(this));

        // The session is read on each view creation, so the prefilled number reflects the session
        // at that time.
        userInfo = UserFileCache.getInstance().getUserSession();
        phoneNumberEt = (EditText) v.findViewById(ViewIds.phone_number_et);
        phoneNumberEt.setText(userInfo.getPhoneNumber());
        confirmBtn = (Button) v.findViewById(ViewIds.confirm_btn);
        confirmBtn.setOnClickListener(this);

        serviceSpinner = (Spinner) v.findViewById(ViewIds.service_select_spinner);
        // The spinner items come from the setting_child_info_kinds_names array, shown with the
        // platform's standard spinner and drop-down layouts.
        spinnerAdapter = ArrayAdapter.createFromResource(engine.getActivity(),
                ArrayRes.setting_child_info_kinds_names,
                android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceSpinner.setAdapter(spinnerAdapter);
        serviceSpinner.setOnItemSelectedListener(new ServiceTypeSelectedListener(this));

        return v;
    }
}
