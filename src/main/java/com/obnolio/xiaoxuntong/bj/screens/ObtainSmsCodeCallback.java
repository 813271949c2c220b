/*
 * Handles the reply to a request for an SMS verification code on the SMS login screen. A valid
 * ObtainSMSVerifyCodeInfo with error code "0" starts the screen's countdown. Any other code, or a
 * request error, restores the send button's label and clickability and toasts a message: the
 * server's error_msg for a code, or a fixed string for an error.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.widget.Toast;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.library.wrapper.retrofit.util.ResponseUtils;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.login.ObtainSMSVerifyCodeInfo;

class ObtainSmsCodeCallback implements ResponseCallback {

    final SmsLoginScreen screen;

    ObtainSmsCodeCallback(SmsLoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSuccess(final ResponseBase responseBase, String data) {
        // A response that is invalid or of another type is ignored, and the button is left as it
        // was.
        if (ResponseUtils.isValid(responseBase) && responseBase instanceof ObtainSMSVerifyCodeInfo) {
            ObtainSMSVerifyCodeInfo codeResponse = (ObtainSMSVerifyCodeInfo) responseBase;
            if (codeResponse.error_code.equalsIgnoreCase("0")) {
                screen.startCountdown();
            } else {
                // getActivity returns null once the fragment is detached, so the label and toast
                // are skipped in that case while the clickable flag is still reset.
                Activity activity = screen.getActivity();
                if (activity != null) {
                    screen.sendCodeButton.setText(activity.getResources().getString(StringIds.text_sms_verift_code_obtain));
                }
                screen.sendCodeButton.setClickable(true);
                if (activity != null) {
                    Toast.makeText(activity, codeResponse.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Activity activity = screen.getActivity();
        if (activity != null) {
            screen.sendCodeButton.setText(activity.getResources().getString(StringIds.text_sms_verift_code_obtain));
        }
        screen.sendCodeButton.setClickable(true);
        if (activity != null) {
            Toast.makeText(activity, activity.getResources().getString(StringIds.login_error_vericod_is_not_obtained), Toast.LENGTH_SHORT).show();
        }
    }

}
