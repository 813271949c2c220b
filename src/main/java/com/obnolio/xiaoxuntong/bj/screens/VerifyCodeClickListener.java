/*
 * Throttles SMS verification code requests on the SMS login screen using two stored preferences:
 * an error count and the time blocking began. Below 7 errors the click goes straight to
 * requestSmsVerifyCode.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;

class VerifyCodeClickListener implements View.OnClickListener {
    final SmsLoginScreen owner;

    VerifyCodeClickListener(SmsLoginScreen smsLoginScreen) {
        this.owner = smsLoginScreen;
    }

    @Override
    public void onClick(View v) {
        String times = PreferenceUtils.getInstance().get("ms_vec");
        long time = 0;
        // A missing count means 0 errors.
        int parseErrorCount = times == null ? 0 : Integer.parseInt(times);
        if (parseErrorCount >= 7) {
            String errorDate = PreferenceUtils.getInstance().get("ms_vhet");
            if (errorDate != null) {
                time = Long.parseLong(errorDate);
            }
            long now = System.currentTimeMillis();
            // Requests stay blocked for 15 minutes (900000 ms) after too many wrong codes
            if (time != 0 && now - time >= 900000L) {
                PreferenceUtils.getInstance().put("ms_vec", "0");
                PreferenceUtils.getInstance().remove("ms_vhet");
            } else {
                Toast.makeText(this.owner.getActivity(), this.owner.getString(StringIds.vccode_error_count_tip), Toast.LENGTH_SHORT).show();
                // The block start is recorded only on the first blocked click, so repeated taps do
                // not extend the wait; e.g. blocked at t, a tap at t+900000 ms resets the count
                // and proceeds.
                if (time == 0) {
                    PreferenceUtils.getInstance().put("ms_vhet", String.valueOf(now));
                }
                return;
            }
        }
        this.owner.requestSmsVerifyCode();
    }
}
