/*
 * Pins or unpins the messageManager's current conversation when the top checkbox changes. A failed
 * pin resets the box and shows a dialog with the max_top_topic message.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.message.Conversation;

class TopCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsController owner;

	TopCheckChangeListener(SettingsController owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Conversation cvs = owner.messageManager.getCurTopic();
		if (isChecked) {
			boolean added = owner.messageManager.pinTopic(cvs);
			// Setting false here re-enters this listener with isChecked false, which calls
			// unpinTopic.
			owner.topCheckBox.setChecked(added);

			if (!added) {
				new AlertDialog.Builder(buttonView.getContext())
						.setTitle(StringIds.tip)
						.setMessage(StringIds.max_top_topic)
						.setNegativeButton(StringIds.yes, null).show();
			}

		} else {
			// The box is already unchecked here, so setChecked(false) makes no change and fires no
			// further callback.
			owner.messageManager.unpinTopic(cvs);
			owner.topCheckBox.setChecked(false);
		}
	}

}
