/*
 * Click handler on the SMS login screen that gates and then submits a login. It requires the
 * privacy checkbox to be selected. It then enforces a lockout kept in preferences: once the count
 * under ms_vec reaches 7, logins are refused for 15 minutes from the time under ms_vhet. Next it
 * checks phone, code and network in that order and shows the first failure in a dialog. If all
 * pass, it resets the send-code button and countdown and calls submitLogin.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.util.CommonUtil2;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class LoginVerifyCodeClickListener implements View.OnClickListener {

    final SmsLoginScreen host;

    LoginVerifyCodeClickListener(SmsLoginScreen host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The tag must already hold a Boolean, or the unboxing throws.
        boolean isSelected = (boolean) host.privacyCheckBox.getTag(ViewIds.privacy_selected);
        if (!isSelected) {
            Toast.makeText(host.getActivity(), host.getString(StringIds.privacy_select_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        String vec = PreferenceUtils.getInstance().get("ms_vec");
        // ms_vec is only read here, and a missing value counts as 0.
        int t = vec == null ? 0 : Integer.parseInt(vec);
        if (t >= 7) {
            String the = PreferenceUtils.getInstance().get("ms_vhet");
            long lastTime = the == null ? 0 : Long.parseLong(the);
            long timeNow = System.currentTimeMillis();
            long duration = timeNow - lastTime;

            // The first blocked attempt with no stored time records the current time, which starts
            // the window. For example, if the lock starts at 10:00, attempts before 10:15 are
            // refused (duration under 900000 ms), and the first attempt at or after 10:15 resets
            // the counter and proceeds.
            if (lastTime == 0 || duration < 1000 * 60 * 15) {
                Toast.makeText(host.getActivity(), host.getString(StringIds.vccode_error_count_tip), Toast.LENGTH_SHORT).show();
                if (lastTime == 0) {
                    PreferenceUtils.getInstance().put("ms_vhet", String.valueOf(timeNow));
                }
                return;
            } else {
                PreferenceUtils.getInstance().put("ms_vec", "0");
                PreferenceUtils.getInstance().remove("ms_vhet");
            }
        }

        host.phoneNumber = host.phoneNumberInput.getText().toString();
        host.smsCode = host.smsCodeInput.getText().toString();
        final Activity context = host.getActivity();
        String errorMessage = null;

        // Every branch requires a non-null activity; without one, no message is built and nothing
        // is submitted.
        if (TextUtils.isEmpty(host.phoneNumber) && context != null) {
            errorMessage = context.getResources().getString(StringIds.login_error_1);
        } else if (host.phoneNumber.length() < 11 && context != null) {
            errorMessage = context.getResources().getString(StringIds.login_error_3);
        } else if (TextUtils.isEmpty(host.smsCode) && context != null) {
            errorMessage = context.getResources().getString(StringIds.login_error_vericod_is_empty);
        } else if (context != null) {
            if (!CommonUtil2.isNetworkAvailable(context)) {
                errorMessage = context.getResources().getString(StringIds.network_disable);
            } else {
                host.sendCodeButton.setText(context.getResources().getString(StringIds.text_sms_verift_code_obtain));
                host.sendCodeButton.setClickable(true);
                // Removing the countdown callback and zeroing the counter restores the send-code
                // button before the login is sent.
                host.handler.removeCallbacks(host.countdownTask);
                host.countdownSeconds = 0;
                host.submitLogin();
            }
        }
        if (errorMessage != null) {
            host.showErrorDialog(errorMessage);
        }
    }
}
