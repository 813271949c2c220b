/*
 * Validates the login form in a fixed order and stops at the first failure with an error dialog.
 * The checks are privacy consent, account, password, verify code and network, in that order. Only
 * once every check passes does it pick one of three login paths.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.beijing.widget.VerifyCodeGenerator;

class LoginClickListener
implements android.view.View.OnClickListener
{

    LoginClickListener( LoginScreen hh)
    {
    	owner = hh;
    }

    @Override
    public void onClick(View view)
    {
        // The privacy tag must already hold a Boolean; if it was never set, getTag returns null
        // and unboxing throws a NullPointerException.
        boolean privacySelected = ((Boolean)owner.privacyCheckBox.getTag(ViewIds.privacy_selected)).booleanValue();
        if(!privacySelected)
        {
            Toast.makeText(owner.getActivity(), owner.getString(StringIds.privacy_select_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // The account and code are stored on the owner so that later login steps read the same
        // values.
        owner.lastAccount = owner.phoneNumberEdit.getText().toString();
        String password = owner.passwordEdit.getText().toString();
        owner.verifyCode = owner.verifyCodeEdit.getText().toString();
        // The relogin flag and tip are cleared before any check, so they stay cleared even when a
        // later check rejects the input.
        owner.engine.relogin = false;
        owner.engine.reloginTip = "";
        if(TextUtils.isEmpty(owner.lastAccount))
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.login_error_1));
            return;
        }
        // Only the length is checked here, so a 10-character entry such as 1380013800 fails while
        // any text of 11 or more characters passes.
        if(owner.lastAccount.length() < 11)
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.login_error_3));
            return;
        }
        if(TextUtils.isEmpty(password))
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.login_error_2));
            return;
        }
        // For example, a 7-character password is rejected and an 8-character one passes.
        if(password.length() < 8)
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.login_error_4));
            return;
        }
        // Both verify code checks apply only while the code layout is visible; when it is hidden,
        // any typed code is ignored here.
        if(owner.verifyCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(owner.verifyCode))
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.login_error_vericod_is_empty));
            return;
        }
        if(owner.verifyCodeLayout.getVisibility() == View.VISIBLE && !VerifyCodeGenerator.getInstance().getCode().equals(owner.verifyCode))
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.login_error_vericod_is_wrong));
            return;
        }
        // The network check comes last, so input errors are reported even while offline.
        if(!CommonUtil2.isNetworkAvailable(owner.getActivity()))
        {
            owner.showErrorDialog(owner.engine.getActivity().getString(StringIds.network_disable));
            return;
        }
        // There are three paths. Once the verify code is asked for and confirmed, it is checked. The beijing
        // region requests login behind a progress indicator. Everything else logs in directly.
        if(owner.verifyCodeConfirmed)
        {
            // This is reached with an empty code only when the code layout is hidden, because the
            // earlier check rejects an empty code while it is shown.
            if("".equals(owner.verifyCode))
            {
                Toast.makeText(owner.engine.getActivity(), StringIds.input_hint_please_input_verify_code, Toast.LENGTH_SHORT).show();
            } else
            {
                owner.checkVerifyCode();
            }
        } else
        if(owner.engine.getRegion() != null && "beijing".equals(owner.engine.getRegion()))
        {
            // this region asks the server for a verify code before logging in
            owner.showInProgress(StringIds.request_need_verify_code, true, true);
            owner.requestLogin();
        } else
        {
            // Logs in first and then hides the keyboard.
            owner.doLogin();
            owner.hiddenKeyboard();
        }
    }

	final LoginScreen owner;
}
