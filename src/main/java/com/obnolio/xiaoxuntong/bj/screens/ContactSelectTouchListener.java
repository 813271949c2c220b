/*
 * Vetoes touches on a receiver-selection checkbox while no contact is selected, showing a toast
 * instead.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ContactSelectTouchListener implements View.OnTouchListener {

	private final ReceiverSelectFragment owner;

	ContactSelectTouchListener(ReceiverSelectFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		CheckBox checkbox = (CheckBox) v;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Returning true on the down event consumes the gesture, so an unchecked box cannot be
			// ticked while checkedContacts is empty. Every other case returns false and the
			// checkbox handles the touch normally.
			if (owner.checkedContacts.size() < 1 && !checkbox.isChecked()) {
				Toast toast = Toast.makeText(owner.context, owner
						.getString(StringIds.tip_no_selected_contacts),
						Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}

		}
		return false;
	}

}
