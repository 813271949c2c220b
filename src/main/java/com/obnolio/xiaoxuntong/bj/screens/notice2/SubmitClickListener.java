/*
 * Starts sending the performance form. It requires a ticked agreement box, a network connection
 * and valid input, then shows a progress message and runs the sensitive-content check. The check's
 * callback either finishes or cancels the send.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice2;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;

class SubmitClickListener implements View.OnClickListener {
    final SendPerformanceScreen screen;

    SubmitClickListener(SendPerformanceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.hideKeyboard();
        // Without the box checked, the only result is a toast from tip_checko_first_safety.
        if (screen.agreeCheckBox.isChecked()) {
            // Either failed check returns before any progress message appears.
            if (!screen.checkNetConnected(true)) {
                return;
            }

            if (!screen.checkInputValid()) {
                return;
            }

            // Shown before the check so that SendProgressCallback.onError has a progress display
            // to cancel.
            screen.showInProgress("发送中...", false, true);
            SensitiveContentChecker.checkSensitiveContent(screen.contentEditText.getText().toString(), new SendProgressCallback(this));

        } else {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_checko_first_safety),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
