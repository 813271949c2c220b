/*
 * Phone-number step of changing the account phone. The typed number is validated and checked
 * against the network state, then saved to phone settings and sent in a verify-code request. The
 * service reply arrives in handleMessage: a success for operation type 2 starts the verify-code
 * timer and opens screen 34, and any other reply is shown as a toast. The engine's pendingFlag
 * links these steps: goBackToSettings sets it to true, a successful reply sets it to false, and
 * onResume clears the input only while it is false.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.PhoneSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

/**
 * 获取验证码的界面
 */
public class PhoneSelectScreen extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput = null;
    private Button confirmButton = null;
    /**
     * Number captured at the last confirm tap that passed both validation and the network check;
     * it stays null until then and is returned by getNewPhone.
     */
    private String newPhone = null;

    /**
     * 验证视图输入项
     */
    private boolean validatePhoneInput() {
        // The text is checked exactly as typed, without trimming, so a number that contains spaces
        // goes to the format check unchanged.
        String phone = phoneInput.getText().toString();

        // 检查手机号是否为空
        if (phone == null || "".equals(phone)) {
            Toast.makeText(engine.getActivity(),
                    getString(StringIds.tip_input_check_phone_number_not_empty), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 检查手机号格式
        if (!checkPhoneNumberValid(phone)) {
            Toast.makeText(engine.getActivity(),
                    getString(StringIds.tip_input_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 提交请求获取新的验证码
     */
    private void sendVerifyCode() {
        LogUtils2.logWarning("dcc", "getVerifyCode");

        AccountOperation pro = new AccountOperation();
        pro.command = 4649;
        // Operation type 2 is the same value that handleMessage checks on the reply.
        pro.operaType = 2;
        // The number is read from the box again here, not from newPhone; both hold the same text
        // from the confirm tap.
        pro.newPhone = phoneInput.getText().toString();

        byte[] data = pro.encode();
        // If encoding returns null, nothing is sent and no message is shown.
        if (data != null) {
            engine.sendToService(new ServiceRequest(1, 0L, data));
        }
    }

    /**
     * Results from activities started elsewhere are ignored on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int input2, Intent data) {

    }

    @Override
    public void onBack() {
        goBackToSettings();
    }

    /**
     * 返回到设置主界面
     */
    public void goBackToSettings() {
        // onResume clears the input only while pendingFlag is false, so setting it here keeps the
        // typed number if this screen resumes before something resets the flag.
        engine.pendingFlag = true;
        engine.goBack();
    }

    public String getNewPhone() {
        return newPhone;
    }

    @Override
    public void handleMessage(Bundle bundle) {
        LogUtils2.logWarning("dcc", "SettingChangePhoneGetVerificationCodeScreen handleMessage");

        // The reply is read from the "pack" key, and anything that is not an AccountOperation is
        // ignored.
        ProtocolMessage pm = (ProtocolMessage) bundle.get("pack");
        if (pm instanceof AccountOperation) {
            AccountOperation pro = (AccountOperation) pm;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            // 开始计时
            if (pro.operaType == 2 && pro.errorCode == 0) {
                // Success means type 2 with error code 0. Clearing pendingFlag before showing
                // screen 34 makes the input clear if this screen resumes later.
                engine.pendingFlag = false;
                vericodeTimeHandler.sendEmptyMessage(0);
                engine.showScreen(34);
            } else {
                // Every other AccountOperation reply, including other operation types, shows its
                // errorInfo as the toast text.
                Toast.makeText(engine.getActivity(), pro.errorInfo,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the confirm button is handled here; the top bar's back button has its own listener.
        if (v == confirmButton) {
            // 验证视图输入项
            if (validatePhoneInput()) {
                // 判断网络状态
                if (!checkNetConnected()) {
                    return;
                }

                // 提交
                String phone = phoneInput.getText().toString();
                // newPhone is set before the request goes out, so getNewPhone already returns the
                // number while the reply is still pending.
                newPhone = phoneInput.getText().toString();
                // The number is saved to phone settings before any server reply arrives, so it is
                // stored even when the reply later reports an error.
                PhoneSettings.getInstance().savePhoneNumber(phone);
                sendVerifyCode();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init layout
        View retValue = inflater.inflate(LayoutRes.setting_get_verification_code, container, false);

        // init top bar
        TopBar topBar = (TopBar) retValue.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_setting_chg_phone_number);
        topBar.getRightBtn().setVisibility(View.GONE);
        // The left button goes through GoBackClickListener, which takes the same goBackToSettings
        // path as onBack.
        topBar.getLeftBtn().setOnClickListener(new GoBackClickListener(this));

        // init views
        phoneInput = (EditText) retValue.findViewById(ViewIds.phone_number_et);
        confirmButton = (Button) retValue.findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(this);

        return retValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!engine.pendingFlag){
            phoneInput.setText("");
        }
        // Both inherited calls run on every resume, after the input may have been cleared above.
        setVerifyCodeBtn(confirmButton);
        refreshConfirmBtn();
    }

    /**
     * refresh does nothing on this screen.
     */
    @Override
    public void refresh(boolean show) {

    }
}
