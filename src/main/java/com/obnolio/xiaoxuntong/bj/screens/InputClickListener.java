/*
 * Click handler for the receiver select fragment. When the checkbox exists and is checked, it
 * posts message 1 to the fragment's handler. Otherwise it clicks the clear button if the search
 * text is non-empty, then switches the fragment to mode 0.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

class InputClickListener implements View.OnClickListener {
	InputClickListener(ReceiverSelectFragment receiverselectfragment) {
		super();
		fragment = receiverselectfragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.openCloseCheckBox != null
				&& fragment.openCloseCheckBox.isChecked()) {
			fragment.handler.sendEmptyMessage(1);
		} else {
			if (fragment.searchClearBtn != null && fragment.searchBar != null
					&& !"".equals(fragment.searchBar.getText().toString())) {
				fragment.searchClearBtn.performClick();
			}
			fragment.switchMode(0);
		}
	}

	final ReceiverSelectFragment fragment;
}
