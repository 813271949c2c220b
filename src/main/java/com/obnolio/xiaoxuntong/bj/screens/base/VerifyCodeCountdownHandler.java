/*
 * Runs the countdown on the shared static verification-code button, one step per message. Each
 * step decrements BaseFragment.verifyCodeTime, shows the remaining seconds, keeps the button
 * disabled, and posts the next message 1000 ms later through the fragment's vericodeTimeHandler.
 */
package com.obnolio.xiaoxuntong.bj.screens.base;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class VerifyCodeCountdownHandler extends Handler {
    final BaseFragment fragment;

    VerifyCodeCountdownHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (BaseFragment.verifyCodeTime <= 1 || BaseFragment.verifyCodeBtn == null) {
            // The counter is reset to VERIFY_CODE_TIME and the button re-enabled only when the
            // count has reached exactly 1 with a live button. A null button just stops the chain
            // and leaves the count unchanged. For example, starting from 3, messages show 2, then
            // 1, then the third message resets.
            if (BaseFragment.verifyCodeTime == 1 && BaseFragment.verifyCodeBtn != null) {
                BaseFragment.verifyCodeTime = BaseFragment.VERIFY_CODE_TIME;
                BaseFragment.verifyCodeBtn.setEnabled(true);
                BaseFragment.verifyCodeBtn.setText(fragment.engine.getActivity().getString(StringIds.tip_input_get_code));
            }
        } else {
            BaseFragment.verifyCodeTime--;
            BaseFragment.verifyCodeBtn.setText(fragment.engine.getActivity().getString(StringIds.tip_input_get_code_param, Integer.valueOf(BaseFragment.verifyCodeTime)));
            BaseFragment.verifyCodeBtn.setEnabled(false);
            fragment.vericodeTimeHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
