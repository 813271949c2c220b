/*
 * Click listener that inverts the held CheckBox's checked state on every click, so a checked box
 * becomes unchecked and an unchecked one becomes checked.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener{
	private final ReceiverSelectFragment.ContactListAdapter screen;
	private final CheckBox checkBox;
	
	CheckBoxToggleListener(ReceiverSelectFragment.ContactListAdapter screen, CheckBox checkBox){
		this.screen = screen;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View view) {
		boolean checked;
		if(checkBox.isChecked()){
			checked = false;
		} else {
			checked = true;
		}
		this.checkBox.setChecked(checked);
	}
	
}
