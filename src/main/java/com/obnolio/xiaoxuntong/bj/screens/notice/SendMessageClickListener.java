/*
 * Click handler for the send button that checks three things in order before sending: the
 * agreement box is ticked, there is text or more than one image entry, and a recipient is chosen.
 * Each failed check shows a short toast and stops. When all three pass, a progress indicator is
 * shown and the whitespace-stripped text goes to the sensitive-content check, whose callback
 * finishes the send.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;
import com.obnolio.xiaoxuntong.bj.util.StringUtils2;

class SendMessageClickListener implements View.OnClickListener {
    final SendNoticeScreen screen;

    SendMessageClickListener(SendNoticeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String message;
        Toast toast;
        if (!this.screen.agreeCheckBox.isChecked()) {
            toast = Toast.makeText(((BaseFragment) this.screen).engine.getActivity(), this.screen.getString(StringIds.tip_checko_first_safety), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            message = StringUtils2.removeWhitespace(this.screen.contentEdit.getText().toString());
            // Text counts as empty after all whitespace is removed, so a text of only spaces
            // becomes empty; combined with an image list of size 0 or 1, such input is rejected.
            if (message.equals("") && this.screen.imagePicker.getImages().size() <= 1) {
                Toast.makeText(((BaseFragment) this.screen).engine.getActivity(), StringIds.input_text_or_image_tip, Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isEmpty(this.screen.selectedContactText.getText())) {
                    this.screen.showInProgress("发送中...", false, true);
                    SensitiveContentChecker.checkSensitiveContent(message, new SendResultListener(this, message));
                } else {
                    Toast.makeText(((BaseFragment) this.screen).engine.getActivity(), this.screen.getString(StringIds.select_recv_contact_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
