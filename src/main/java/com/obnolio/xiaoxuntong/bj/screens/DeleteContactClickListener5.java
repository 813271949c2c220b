/*
 * Used from a contact detail popup. It dismisses the popup, then, for an unselected contact, asks
 * for delete confirmation in an alert dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;

class DeleteContactClickListener5 implements View.OnClickListener {

	final ContactDetailFragment2 host;

	final Contact contact;

	DeleteContactClickListener5(ContactDetailFragment2 host, Contact contact) {
		this.host = host;
		this.contact = contact;
	}

	public void onClick(View v) {
		host.popupWindow.dismiss();
		// Selected contacts get no dialog, but the popup is still closed. Both dialog listeners
		// receive this object so they can reach the host and the contact.
		if (!contact.isSelected()) {
			new AlertDialog.Builder(host.engine.getActivity()).setTitle(host.getString(StringIds.tip)).setMessage(StringIds.confirm_delete_contact).setPositiveButton(host.getString(StringIds.confirm), new DeleteConfirmListener(this)).setNegativeButton(host.getString(StringIds.cancel), new DismissDialogListener2(this)).show();
		}
	}
}
