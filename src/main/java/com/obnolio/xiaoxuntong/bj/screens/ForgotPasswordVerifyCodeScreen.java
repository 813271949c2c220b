/*
 * Screen where the user enters a phone number to request a verification code, for both the
 * forgot-password flow from login and the change-password flow from settings. The phone field is
 * prefilled from the engine's pending session string, or else from the cached user session, on
 * view creation and again on every resume. Pressing confirm validates the number and the network,
 * then sends one of two encoded requests chosen by engine.forceResume. The service reply reaches
 * handleMessage. On success it saves the number, starts the verification-code timer and shows
 * screen 38; otherwise it toasts the server's error text.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.PasswordChangeRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.PhoneSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

public class ForgotPasswordVerifyCodeScreen extends BaseFragment
        implements View.OnClickListener {

    private EditText phoneEditText = null;
    private Button confirmButton = null;
    private String cachedPhone = null;

    private TextView tipTextView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.setting_get_verification_code, container, false);

        TopBar topBar = (TopBar) v.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_forgot_pwd);// 找回密码设计:验证码获取
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ActionClickListener(this));

        phoneEditText = (EditText) v.findViewById(ViewIds.phone_number_et);

        // An empty pending session counts as absent, so the cached user's number is used instead.
        if (engine.pendingSession != null && !"".equals(engine.pendingSession)) {
            phoneEditText.setText(engine.pendingSession);
        } else {
            phoneEditText.setText(UserFileCache.getInstance().getUserSession().getPhoneNumber());
        }

        tipTextView = (TextView) v.findViewById(ViewIds.input_tip_tv);
        tipTextView.setText(StringIds.tip_find_pwd_get_verify_code);
        confirmButton = (Button) v.findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this);

        return v;
    }

    /**
     * 手机号的校验
     */
    private boolean validatePhoneNumber() {

        String phone = phoneEditText.getText().toString();
        // An empty field gets its own message, separate from the invalid-format message below.
        if (phone == null || "".equals(phone)) {
            Toast.makeText(engine.getActivity(), getString(StringIds.tip_input_check_phone_number_not_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The format rules come from the inherited checkPhoneNumberValid.
            if (checkPhoneNumberValid(phone)) {
                return true;
            } else {
                Toast.makeText(engine.getActivity(), getString(StringIds.tip_input_phone_number), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * 设置密码发送验证码
     */
    private void requestPwdChangeVerifyCode() {
        LogUtils2.logWarning("dcc", "change pwd, getVerifyCode");

        AccountOperation op = new AccountOperation();
        // Command 4649 with operaType 5 is the settings-side request; handleMessage treats a reply
        // of this type as success only when it carries operaType 5 and errorCode 0.
        op.command = 4649;
        op.operaType = 5;
        op.newPhone = phoneEditText.getText().toString();
        byte[] pro = op.encode();
        // When encoding yields null, nothing is sent.
        if (pro != null) {
            engine.sendToService(new ServiceRequest(1, 0L, pro));
        }
    }

    /**
     * 忘记密码发送验证码
     */
    private void requestForgotPwdVerifyCode() {
        LogUtils2.logWarning("dcc", "login forgot pwd, getVerifyCode");
        PasswordChangeRequest op = new PasswordChangeRequest();
        // Command 4679 with operaType 1 is the login-side request, matched by operaType 1 in
        // handleMessage.
        op.command = 4679;
        op.operaType = 1;
        op.phoneNum = phoneEditText.getText().toString();
        byte[] pro = op.encode();
        if (pro != null) {
            engine.sendToService(new ServiceRequest(1, 0L, pro));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here; the top bar's back button has its own listener.
        if (v == confirmButton) {
            // 校验手机号
            if (!validatePhoneNumber()) {
                return;
            }

            // 检查网络
            if (!checkNetConnected()) {
                return;
            }

            // 请求验证码
            if (engine.forceResume) {// 登录--找回密码
                requestForgotPwdVerifyCode();
            } else {// 设置--设置改密码
                requestPwdChangeVerifyCode();
            }
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void refresh(boolean z) {
    }

    public void goBack() {
        engine.pendingFlag = true;
        engine.goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleMessage(Bundle data) {

        LogUtils2.logWarning("dcc", "SettingChangePwdGetVerificationCodeScreen handleMessage");

        // The reply packet is carried in the Bundle under the key "pack"; a packet of any other
        // type matches neither branch and is ignored.
        ProtocolMessage pro = (ProtocolMessage) data.get("pack");
        if (pro instanceof AccountOperation) {
            AccountOperation op = (AccountOperation) pro;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            // A reply of this type with any other operaType or a nonzero errorCode shows the
            // server's errorInfo as a toast.
            if (op.operaType == 5 && pro.errorCode == 0) {
                // The number is re-read from the field when the reply arrives, so edits made while
                // the request was pending are what gets saved.
                String phone = phoneEditText.getText().toString();
                PhoneSettings.getInstance().savePhoneNumber(phone);
                vericodeTimeHandler.sendEmptyMessage(0);
                engine.showScreen(38);
            } else {
                Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }
        } else if (pro instanceof PasswordChangeRequest) {
            PasswordChangeRequest op = (PasswordChangeRequest) pro;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            if (op.operaType == 1 && pro.errorCode == 0) {
                String phone = phoneEditText.getText().toString();
                PhoneSettings.getInstance().savePhoneNumber(phone);
                // Success handling matches the branch above, except that the screen switch comes
                // before the timer message.
                engine.showScreen(38);
                vericodeTimeHandler.sendEmptyMessage(0);
            } else {
                Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is refilled on each resume, so text typed before leaving the screen is
        // replaced.
        if (engine.pendingSession != null && !"".equals(engine.pendingSession)) {
            phoneEditText.setText(engine.pendingSession);
        } else {
            phoneEditText.setText(UserFileCache.getInstance().getUserSession().getPhoneNumber());
        }
        // The inherited send-code button state is reset first, then the confirm button is
        // refreshed.
        setVerifyCodeBtn(confirmButton); // 重置验证码发送控件
        refreshConfirmBtn();
    }
}
