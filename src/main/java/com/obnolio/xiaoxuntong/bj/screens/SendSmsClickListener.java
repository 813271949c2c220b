/*
 * Send handler for the SMS screen that runs its checks in order and stops at the first failure:
 * network, non-empty content, length, then the safety agreement box. Only when all of them pass
 * does MessageManager2 send the text and the keyboard hide.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.MessageManager2;

class SendSmsClickListener implements View.OnClickListener {
    final SendSmsScreen screen;

    SendSmsClickListener(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        if (!screen.checkNetConnected()) {
            return;
        }

        if (!screen.isTextNotEmpty(screen.contentEdit)) {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_check_input_not_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit is 260 characters: text of 260 characters goes on, and 261 opens the word
        // count dialog instead.
        if (screen.contentEdit.getText().length() > 260) {
            screen.showWordCountDialog();
            return;
        }

        if (screen.safetyAgreeBox.isChecked()) {
            MessageManager2.getInstance().sendMessage(screen.contentEdit.getText().toString());
            screen.hiddenKeyboard();
        } else {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringIds.tip_checko_first_safety), Toast.LENGTH_SHORT).show();
        }

    }
}
