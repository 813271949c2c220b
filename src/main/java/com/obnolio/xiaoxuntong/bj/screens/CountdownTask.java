/*
 * Runnable that drives a once-per-second countdown on the SMS login screen's send-code button by
 * reposting the screen's countdownTask through its handler until the counter reaches zero.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class CountdownTask implements Runnable {

    final SmsLoginScreen owner;

    CountdownTask(SmsLoginScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        // At zero the label is restored only while an activity is attached, and the button is made
        // clickable again. Removing callbacks stops any further ticks.
        if (owner.countdownSeconds == 0) {
            Activity act = owner.getActivity();
            if(act != null) {
                owner.sendCodeButton.setText(act.getResources().getString(StringIds.text_sms_verift_code_obtain));
            }
            owner.sendCodeButton.setClickable(true);
            owner.handler.removeCallbacks(owner.countdownTask);
            return;
        }
        String text = owner.countdownSeconds + "s";
        owner.sendCodeButton.setText(text);
        owner.sendCodeButton.setClickable(false);
        // Example: starting at 60, the button shows 60s, 59s … 1s, and the label returns one
        // second later.
        owner.countdownSeconds--;
        owner.handler.postDelayed(owner.countdownTask, 1000L);
    }
}
