/*
 * Lets the signed-in user change their password. Three fields are read when the top bar's right
 * text is tapped, checked locally, and sent to the service as an account operation; the reply
 * comes back through handleMessage. On a success reply with operation type 4, the new password
 * goes into the phone settings and into the cached session user, which is saved to the database,
 * before prepareReLogin runs and screen 142 is shown. The engine's pendingFlag links
 * goBackToPrevious and onResume: true keeps the typed fields on the next resume, false clears
 * them.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.microschool.protocol.AccountOperation;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.contact.UserInfo2;
import com.obnolio.xiaoxuntong.bj.database.AppDatabaseHelper;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.bj.setting.PhoneSettings;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePwdCheckScreen extends BaseFragment implements View.OnClickListener {
    private EditText oldPwdEdit = null;
    private EditText newPwdEdit = null;
    private EditText confirmPwdEdit = null;
    private TextView findPwdView = null;

    private UserInfo2 accountData = null;
    private String pwdCache = null;

    /**
     * Returns true only when the whole string is 6 to 20 characters long and has at least one
     * digit and one ASCII letter. The lookaheads check the content, while .{6,20} bounds the
     * length because matches() anchors both ends. For example, "abc123" passes, "abcdef" fails for
     * lack of a digit, and "a1" fails on length.
     */
    private boolean isPasswordValid(String password) {
        Pattern NUMBER_LETTER_FORMAT = Pattern.compile("((?=.*[0-9])(?=.*[a-zA-Z]).{6,20})");
        Matcher m = NUMBER_LETTER_FORMAT.matcher(password );
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a change-password operation (command 4649, operation type 4) from the current field
     * text and queues it to the service; if encoding yields null, nothing is sent. It does no
     * checking of its own, so callers run validateInputs first. Type 4 is also the value
     * handleMessage looks for in the reply.
     */
    final void sendChangePwdRequest() {
        LogUtils2.logWarning("dcc", "changePwd");
        AccountOperation accountOperation = new AccountOperation();
        accountOperation.command = 4649;
        accountOperation.operaType = 4;
        accountOperation.pwd = oldPwdEdit.getText().toString();
        accountOperation.newPwd = newPwdEdit.getText().toString();
        accountOperation.newConfirmPwd = confirmPwdEdit.getText().toString();

        final byte[] data = accountOperation.encode();
        if (data != null) {
            engine.sendToService(new ServiceRequest(
                    1, 0L, data));
        }
    }

    /**
     * Checks in a fixed order and stops at the first problem, showing one toast for it: old
     * password empty, new empty, confirmation empty, new and confirmation different, then
     * strength. The old password is only checked for being non-empty.
     */
    final boolean validateInputs() {
        // 参数校验
        String oldPwd = oldPwdEdit.getText().toString();
        if (oldPwd == null || "".equals(oldPwd)) {
            Toast.makeText(engine.getActivity(),
                    getString(R.string.check_old_pwd_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String newPwd = newPwdEdit.getText().toString();
        if (newPwd == null || "".equals(newPwd)) {
            Toast.makeText(engine.getActivity(),
                    getString(R.string.check_new_pwd_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (confirmPwd == null || "".equals(confirmPwd)) {
            Toast.makeText(engine.getActivity(),
                    getString(R.string.check_confirm_new_pwd_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(
                    engine.getActivity(),
                    getString(R.string.check_new_pwd_and_confirm_error),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // Strength is tested on the confirmation, which at this point equals the new password.
        boolean checkPasswordValid = isPasswordValid(confirmPwd);
        if(!checkPasswordValid){
            Toast.makeText(
                    engine.getActivity(),
                    getString(R.string.check_pwd_strong_tip),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sets pendingFlag before going back; onResume reads it to decide whether to clear the
     * password fields.
     */
    public void goBackToPrevious() {
        engine.pendingFlag = true;
        engine.goBack();
    }

    @Override
    public void handleMessage(Bundle data) {
        LogUtils2.logWarning("dcc", "SettingChangePwdCheckPwdScreen handleMessage");
        // The reply is carried in the bundle under the key "pack"; messages of other types are
        // ignored.
        ProtocolMessage pro = (ProtocolMessage) data.get("pack");
        if (pro instanceof AccountOperation) {
            AccountOperation p = (AccountOperation) pro;
            LogUtils2.logWarning("dcc", "pro.errorCode=" + p.errorCode + ", pro.errorInfo=" + p.errorInfo);
            // Only operation type 4 with error code 0 counts as success; any other account reply
            // shows its errorInfo as a toast.
            if (p.operaType == 4
                    && p.errorCode == 0) {
                // 修改密码成功
                String newPwd = newPwdEdit.getText().toString();
                // The new password is read back from the field, so the field must still hold the
                // text that was sent.
                PhoneSettings.getInstance().savePassword(newPwd);

                // 更改本地缓存中的密码
                accountData.setPassword(newPwd);
                // The cached session gets the new password and a need-login value of 1 and is
                // saved to the app database, so the phone settings and the stored user hold the
                // same new password.
                accountData.setNeedLogin(1);
                accountData.saveUser(AppDatabaseHelper.getDatabase(), false);
                Toast.makeText(engine.getActivity(),
                        "密码修改成功", Toast.LENGTH_SHORT).show();
                prepareReLogin();
                engine.showScreen(142, false);
            } else {
                Toast.makeText(engine.getActivity(), p.errorInfo,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBack() {
        goBackToPrevious();
    }

    @Override
    public void onClick(View v) {
        // Before opening screen 37, the engine's pending session is set to an empty string and
        // forceResume and pendingFlag are cleared; with pendingFlag false, this screen's fields
        // are wiped when it resumes.
        if (v == findPwdView) {
            engine.pendingSession = "";
            engine.forceResume = false;
            engine.pendingFlag = false;
            engine.showScreen(37);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                                ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.setting_change_pwd_check_pwd,
                container, false);
        // The session user is fetched here and kept for handleMessage, which updates its password
        // on success.
        accountData = UserFileCache.getInstance().getUserSession();
        TopBar topBar = (TopBar) view.findViewById(R.id.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(R.string.text_change_pwd);

        topBar.getRightTextView().setVisibility(View.VISIBLE);
        topBar.getRightBtn().setVisibility(View.GONE);

        // The left button goes back through ForwardClickListener; the right text submits through
        // ChangePwdConfirmListener, which validates, checks the network and then sends.
        topBar.getLeftBtn().setOnClickListener(new ForwardClickListener(this));
        topBar.getRightTextView().setOnClickListener(
                new ChangePwdConfirmListener(this));

        oldPwdEdit = (EditText) view.findViewById(R.id.old_password_et);
        newPwdEdit = (EditText) view.findViewById(R.id.new_password_et);
        confirmPwdEdit = (EditText) view.findViewById(R.id.confirm_password_et);
        findPwdView = (TextView) view.findViewById(R.id.find_pwd_tv);
        findPwdView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fields are cleared on resume unless pendingFlag is true, as goBackToPrevious sets it.
        if (engine.pendingFlag == false) {
            oldPwdEdit.setText("");
            newPwdEdit.setText("");
            confirmPwdEdit.setText("");
        }
    }

    @Override
    public void refresh(boolean clear) {

    }

}
