/*
 * Handler for a ReceiverSelectFragment that runs UI steps chosen by message code. Code 1 closes
 * the unselected-contact panel with an exit animation. If no contacts are checked, it then
 * schedules code 2 through the fragment's handler, and code 2 hides the open/close toggle. Other
 * codes are ignored.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;

class PopupAnimationHandler extends Handler {
    final ReceiverSelectFragment fragment;

    PopupAnimationHandler(ReceiverSelectFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            // Unchecks the toggle, resets its label to show-selected, hides the area and plays
            // popup_anim_out on it.
            case 1:
                this.fragment.openCloseCheckBox.setChecked(false);
                this.fragment.openCloseCheckBox.setText(StringIds.show_selected_contact);
                this.fragment.unselectContactArea.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(this.fragment.context, R.anim.popup_anim_out);
                this.fragment.unselectContactArea.startAnimation(anim);
                // Hide the toggle shortly after the panel closes when nothing is selected
                if(this.fragment.checkedContacts.size() <= 0) {
                    this.fragment.handler.sendEmptyMessageDelayed(2, 500);
                }
                break;
            // Code 2 only hides the toggle. Here it comes from the delayed send in code 1, 500 ms
            // later.
            case 2:
                this.fragment.openCloseCheckBox.setVisibility(View.GONE);
                break;
        }
    }
}
