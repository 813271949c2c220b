/*
 * Lets the user set a new password in one of two flows, chosen by engine.forceResume. The first is
 * a logged-in change (AccountOperation, command 4649, type 7); the second is a forgot-password
 * reset (PasswordChangeRequest, command 4679, type 3). The confirm button validates both fields,
 * checks the network, then encodes the request and sends it to the service. The reply arrives in
 * handleMessage, which on error code 0 updates the stored user and shows screen 142.
 * engine.pendingFlag is set when leaving via back and cleared on success; onResume clears the
 * fields only while it is false.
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
import com.obnolio.microschool.protocol.PasswordChangeRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.PhoneSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePwdSaveScreen extends BaseFragment implements View.OnClickListener {

    private EditText newPwdEt = null;
    private EditText confirmPwdEt = null;
    private Button confirmBtn = null;
    private UserInfo2 userModel = null;
    private String loginTip = null;
    
    /**
     * Requires 6 to 20 characters in total, with at least one digit and one ASCII letter;
     * matches() must cover the whole string. For example, "abc123" passes, "abcdef" fails for lack
     * of a digit, and a 21-character mix fails the length bound. The lookaheads allow any other
     * characters as well.
     */
    private boolean isValidPwd(String pwd) {
        String expr_letter_number = "((?=.*[0-9])(?=.*[a-zA-Z]).{6,20})";
        String expression = expr_letter_number;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(pwd);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logged-in change, sent as ServiceRequest(1, 0, data). If encode returns null, the method
     * returns without sending anything or telling the user.
     */
    private void submitNewPwd() {
        LogUtils2.logWarning("dcc", "changeNewPwd");
        AccountOperation request = new AccountOperation();
        request.command = 4649;
        request.operaType = 7;
        // Both fields go into the request, so the server receives the confirmation too.
        request.newPwd = newPwdEt.getText().toString();
        request.newConfirmPwd = confirmPwdEt.getText().toString();
        // The session takes the password from PhoneSettings once the server accepts it.
        PhoneSettings.getInstance().savePassword(request.newPwd);
        byte[] data = request.encode();
        if (data != null) {
            engine.sendToService(new ServiceRequest(1, 0, data));
        }
    }

    /**
     * 检测密码是否输入，输入相同的密码及是否合法
     *
     * @return
     */
    private boolean checkInputs() {
        // Checks run in order and stop at the first failure, each with its own toast: empty new
        // password, empty confirmation, mismatch, then strength.
        String newPwd = newPwdEt.getText().toString();
        if (newPwd == null || "".equals(newPwd)) {
            Toast.makeText(engine.getActivity(), getString(StringIds.check_new_pwd_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String confirmPwd = confirmPwdEt.getText().toString();
        if (confirmPwd == null || "".equals(confirmPwd)) {
            Toast.makeText(engine.getActivity(), getString(StringIds.check_confirm_new_pwd_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(engine.getActivity(), getString(StringIds.check_new_pwd_and_confirm_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // By this point both strings are equal, so testing confirmPwd is the same as testing
        // newPwd.
        if (!isValidPwd(confirmPwd)) {
            Toast.makeText(engine.getActivity(), getString(StringIds.check_pwd_strong_tip),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Forgot-password reset. It identifies the account by the phone number held in PhoneSettings
     * rather than by the session, and unlike submitNewPwd it does not save the new password
     * locally.
     */
    private void submitForgotPwd() {
        LogUtils2.logWarning("dcc", "login forgot pwd, loginChangeNewPwd");
        PasswordChangeRequest request = new PasswordChangeRequest();
        request.command = 4679;
        request.operaType = 3;
        request.newPwd = newPwdEt.getText().toString();
        request.newPwdConfirm = confirmPwdEt.getText().toString();
        request.phoneNum = PhoneSettings.getInstance().getPhoneNumber();
        byte[] data = request.encode();
        if (data != null) {
            engine.sendToService(new ServiceRequest(1, 0, data));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here; a failed input check or a missing network stops
        // the flow before anything is sent.
        if (v == confirmBtn) {
            if (checkInputs()) {
                if (!checkNetConnected()) {
                    return;
                }
                // forceResume picks the flow: true sends the forgot-password reset, false sends
                // the logged-in change.
                if (engine.forceResume) {
                    submitForgotPwd();
                } else {
                    submitNewPwd();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutRes.setting_change_phone_save_pwd, container, false);

        userModel = UserFileCache.getInstance().getUserSession();

        TopBar topBar = (TopBar) root.findViewById(ViewIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringIds.text_forgot_pwd);
        topBar.getRightBtn().setVisibility(View.GONE);
        // The top-bar back button is wired to ActionClickListener2, not to this class's onClick.
        topBar.getLeftBtn().setOnClickListener(new ActionClickListener2(this));

        newPwdEt = (EditText) root.findViewById(ViewIds.new_password_et);
        confirmPwdEt = (EditText) root.findViewById(ViewIds.confirm_password_et);
        confirmBtn = (Button) root.findViewById(ViewIds.confirm_btn);
        confirmBtn.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true pendingFlag means the user left through cancelChange, so the typed text is kept;
        // otherwise both fields start empty.
        if (!engine.pendingFlag) {
            newPwdEt.setText("");
            confirmPwdEt.setText("");
        }
    }

    /**
     * 取消密码保存
     */
    public void cancelChange() {
        // The flag is set before goBack so it is already true the next time this screen resumes.
        engine.pendingFlag = true;
        engine.goBack();
    }

    @Override
    public void onBack() {
        cancelChange();
    }

    @Override
    public void handleMessage(Bundle data) {
        LogUtils2.logWarning("dcc", "SettingChangePwdSavePwdScreen handleMessage");
        // The decoded reply is read from the key "pack" and may be either request type.
        ProtocolMessage pro = (ProtocolMessage) data.get("pack");
        if (pro instanceof PasswordChangeRequest) {
            PasswordChangeRequest change = (PasswordChangeRequest) pro;
            LogUtils2.logWarning("dcc",
                    "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            // Success needs both the reset operation type and error code 0; anything else shows
            // the server's errorInfo as a toast.
            if (change.operaType == 3
                    && pro.errorCode == 0) {
                Toast.makeText(engine.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
                // After a reset the cached user info is deleted and the cache reset, so the next
                // screen starts without a session.
                UserFileCache.getInstance().deleteUserInfo();
                UserFileCache.getInstance().reset();
                engine.pendingFlag = false;
                engine.showScreen(142, false);
            } else {
                Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }

        } else if (pro instanceof AccountOperation) {
            AccountOperation o = (AccountOperation) pro;
            LogUtils2.logWarning("dcc",
                    "pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            if (o.operaType == 7 && pro.errorCode == 0) {
                // On success, the password that submitNewPwd saved in PhoneSettings is copied into
                // the session user. The user is marked as needing login (1) and written to the
                // database.
                UserInfo2 userInfo2 = UserFileCache.getInstance().getUserSession();
                userInfo2.setPassword(PhoneSettings.getInstance().getPassword());
                userInfo2.setNeedLogin(1);
                userInfo2.saveUser(AppDatabaseHelper.getDatabase(), false);
                Toast.makeText(engine.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
                // prepareReLogin runs before pendingFlag is cleared and screen 142 is shown;
                // unlike the reset path, the user cache is not cleared here.
                prepareReLogin();
                engine.pendingFlag = false;
                engine.showScreen(142, false);

            } else {
                Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void refresh(boolean reStartTimer) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
