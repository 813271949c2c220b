/*
 * Shows or hides the receiver panel's unselected-contact area as its checkbox toggles, updating
 * the checkbox label and playing an in or out popup animation.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.drawable.StringIds;

/**
 * @Title: HiddenContactCheckListener
 */
class HiddenContactCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ReceiverSelectFragment panel;

    HiddenContactCheckListener(ReceiverSelectFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context;
        int animId;
        if (isChecked) {
            // The adapter is refreshed before the area becomes visible, so it appears with current
            // data. Nothing is refreshed when hiding.
            panel.unselectAdapter.notifyDataSetChanged();
            panel.openCloseCheckBox.setText(StringIds.hidden_selected_contact);
            panel.unselectContactArea.setVisibility(View.VISIBLE);
            context = panel.context;
            animId = R.anim.popup_anim_in;
        } else {
            panel.openCloseCheckBox.setText(StringIds.show_selected_contact);
            panel.unselectContactArea.setVisibility(View.GONE);
            context = panel.context;
            animId = R.anim.popup_anim_out;
        }
        // Each branch only chooses the label, visibility and animation id. This shared
        // load-and-start then runs the chosen animation on the area in both cases.
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        panel.unselectContactArea.startAnimation(animation);
    }
}
