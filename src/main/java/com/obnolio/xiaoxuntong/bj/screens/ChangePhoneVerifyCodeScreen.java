/*
 * Fragment screen that confirms a phone number change with a verification code. The confirm button
 * asks the service for a code for the number held in PhoneSettings, and the top bar's right text
 * submits the typed code. Both paths build an AccountOperation with command 4649, encode it and
 * hand it to the engine as a ServiceRequest. Replies arrive in handleMessage, which branches on
 * operaType: 3 (submit) with errorCode 0 saves the new number, marks the user as needing login and
 * shows screen 142, while 2 (request) with errorCode 0 signals vericodeTimeHandler. The engine's
 * pendingFlag, set here and read in onResume, decides whether the typed code survives a resume.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * 修改手机号时使用
 */
public class ChangePhoneVerifyCodeScreen extends com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment implements View.OnClickListener {

    /**
     * These views are looked up in onCreateView and stay null until then, so every method touching
     * them needs the view to exist first.
     */
    private android.widget.TextView tipTextView = null;
    private android.widget.EditText codeEditText = null;
    private android.widget.Button confirmButton = null;

    /**
     * has input code
     *
     * @return true: has code, false: NO code
     */
    private boolean hasInputCode() {
        // Only the exact empty string counts as missing, so input made only of spaces passes this
        // check.
        String text = codeEditText.getText().toString();
        return (text != null) && (!"".equals(text));
    }

    /**
     * Sends the typed code with operaType 3 without checking it; onConfirm runs the empty-input
     * and network guards before calling this.
     */
    private void submitVerifyCode() {
        com.obnolio.xiaoxuntong.bj.util.LogUtils2.logWarning("dcc", "checkVerifyCode");

        AccountOperation pro = new AccountOperation();
        pro.command = 4649;
        pro.operaType = 3;
        pro.verifyCode = codeEditText.getText().toString();
        byte[] docData = pro.encode();
        // A null encoding is skipped with no message; a sent request is answered later,
        // asynchronously, through handleMessage.
        if (docData != null) {
            com.obnolio.xiaoxuntong.bj.service.ServiceRequest request =
                new com.obnolio.xiaoxuntong.bj.service.ServiceRequest(1, 0L, docData);
            engine.sendToService(request);
        }
    }

    /**
     * Guards run in order: an empty code shows a toast and stops, then a failed network check
     * stops without sending, and only then is the code submitted.
     */
    final void onConfirm() {
        if (!hasInputCode()) {
            android.widget.Toast.makeText(engine.getActivity(), getString(com.obnolio.xiaoxuntong.drawable.StringIds.tip_input_check_verify_code_not_empty),
                android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkNetConnected()) {
            return;
        }

        submitVerifyCode();
    }

    /**
     * Uses operaType 2 and the number from PhoneSettings, the same number shown in the tip text;
     * the reply's errorCode decides in handleMessage whether the timer handler is signalled.
     */
    private void requestVerifyCode() {
        com.obnolio.xiaoxuntong.bj.util.LogUtils2.logWarning("dcc", "getVerifyCode");

        AccountOperation pro = new AccountOperation();
        pro.command = 4649;
        pro.operaType = 2;
        pro.newPhone = com.obnolio.xiaoxuntong.bj.setting.PhoneSettings.getInstance().getPhoneNumber();
        byte[] docData = pro.encode();
        if (docData != null) {
            com.obnolio.xiaoxuntong.bj.service.ServiceRequest request =
                new com.obnolio.xiaoxuntong.bj.service.ServiceRequest(1, 0L, docData);
            engine.sendToService(request);
        }
    }

    /**
     * pendingFlag is set before going back, so when this screen resumes, onResume keeps the code
     * already typed.
     */
    public void exitToSettings() {
        engine.pendingFlag = true;
        engine.goBack();
    }

    @Override
    public void handleMessage(Bundle data) {
        com.obnolio.xiaoxuntong.bj.util.LogUtils2.logWarning("dcc", "SettingChangePhoneCheckVerificationCodeScreen handleMessage");

        // The reply is read from the bundle key "pack"; a message that is not an AccountOperation
        // is ignored and shows no toast.
        ProtocolMessage object = (ProtocolMessage) data.get("pack");
        if (object instanceof AccountOperation) {
            AccountOperation pro = (AccountOperation) object;
            com.obnolio.xiaoxuntong.bj.util.LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            if (pro.operaType == 3) {
                if (pro.errorCode == 0) {
                    // 更新本端数据库（更新新的手机号信息）
                    com.obnolio.xiaoxuntong.bj.contact.UserInfo2 userInfo = com.obnolio.xiaoxuntong.bj.contact.UserFileCache.getInstance().getUserSession();
                    // The saved number is the one in PhoneSettings, the same one the code was
                    // requested for.
                    userInfo.setPhoneNumber(com.obnolio.xiaoxuntong.bj.setting.PhoneSettings.getInstance().getPhoneNumber());
                    // 需要登录
                    userInfo.setNeedLogin(1);
                    userInfo.saveUser(com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper.getDatabase(), false);

                    android.widget.Toast.makeText(engine.getActivity(), "手机号修改成功", Toast.LENGTH_SHORT).show();
                    prepareReLogin();

                    // Clearing pendingFlag makes onResume empty the code field if this screen is
                    // resumed again.
                    engine.pendingFlag = false;
                    engine.showScreen(142, false);
                    return;
                }
            } else if (pro.operaType == 2) {
                if (pro.errorCode == 0) {
                    // A successful code request only sends message 0 to vericodeTimeHandler and
                    // returns before the error toast.
                    vericodeTimeHandler.sendEmptyMessage(0);
                    return;
                }
            }

            // Reached for a nonzero errorCode with operaType 2 or 3, and for any other operaType;
            // the server's errorInfo is shown as is.
            android.widget.Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refresh(boolean hidden) {
        // no implementation
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // no implementation
    }

    @Override
    public void onResume() {
        super.onResume();

        // pendingFlag true keeps the code typed before leaving; false empties the field.
        if (!engine.pendingFlag) {
            codeEditText.setText("");
        }

        setVerifyCodeBtn(confirmButton);

        refreshConfirmBtn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.obnolio.xiaoxuntong.drawable.LayoutRes.setting_check_verification_code, container, false);
        TopBar titleBar = (TopBar) view.findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.top_bar);
        titleBar.setMode(1);
        titleBar.getTilte().setText(com.obnolio.xiaoxuntong.drawable.StringIds.text_setting_chg_phone_number);

        // The top bar shows its right text instead of its right button; the text and the left
        // button get listeners built with this screen.
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightBtn().setVisibility(View.GONE);
        titleBar.getRightTextView().setOnClickListener(new com.obnolio.xiaoxuntong.bj.screens.ConfirmClickListener4(this));
        titleBar.getLeftBtn().setOnClickListener(new com.obnolio.xiaoxuntong.bj.screens.ActionClickListener14(this));

        String phoneNumber = com.obnolio.xiaoxuntong.bj.setting.PhoneSettings.getInstance().getPhoneNumber();
        tipTextView = (android.widget.TextView) view.findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.input_tip_tv);
        tipTextView.setText(getString(com.obnolio.xiaoxuntong.drawable.StringIds.tip_input_verification_code, phoneNumber));
        codeEditText = (android.widget.EditText) view.findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.code_et);
        confirmButton = (android.widget.Button) view.findViewById(com.obnolio.xiaoxuntong.drawable.ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onBack() {
        // The back action goes through exitToSettings, so pendingFlag is set the same way as when
        // leaving by other means.
        exitToSettings();
    }

    @Override
    public void onClick(View v) {
        // The button held in confirmButton requests a new code; submitting the typed code goes
        // through onConfirm instead.
        if (v == confirmButton) {
            if (!checkNetConnected()) {
                return;
            }

            requestVerifyCode();
        }
    }

}
