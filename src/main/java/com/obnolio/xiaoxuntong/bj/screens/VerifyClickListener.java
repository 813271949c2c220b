/*
 * Starts a friend request for a contact on the detail screen. When the contact's friend-check flag
 * is set, it opens a dialog for a verification note of at most 10 characters, with OK and cancel
 * buttons wired to listeners that hold this object. Otherwise it sends the request straight to the
 * service with an empty verify string and shows progress.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class VerifyClickListener implements View.OnClickListener {
	final ContactDetailFragment owner;
	private final Contact account;

	VerifyClickListener(ContactDetailFragment owner, Contact mAccount) {
		this.owner = owner;
		account = mAccount;
	}

	@Override
	public void onClick(View v) {
		if (account.getFriendCheckFlag()) {
			owner.dialog = new Dialog(owner.context,
					Style.dialog_no_black);
			owner.dialog.show();
			// The dialog's layout is set on its window after show, and the views below are looked
			// up from it, so those lookups must follow this line.
			owner.dialog.getWindow().setContentView(LayoutRes.verify_dailog);
			Button inputOk = (Button) owner.dialog
					.findViewById(ViewIds.input_ok);
			Button inputCancel = (Button) owner.dialog
					.findViewById(ViewIds.input_cancel);
			// Stored on the owner so listeners that hold this object can read the typed note
			// through it.
			owner.inputEdit = (EditText) owner.dialog.findViewById(ViewIds.input_editext);
			owner.inputEdit.setFilters(new InputFilter[]{
			        new InputFilter.LengthFilter(10) //最大输入长度
				});
			inputOk.setOnClickListener(new SendVerifyCodeListener(this));
			inputCancel.setOnClickListener(new DismissPopupListener(this));
		} else {
			VerifyRequest req = new VerifyRequest();
			// The guest id comes from the contact manager's current contact, not from the Contact
			// captured by this listener. The encoded request is wrapped in a ServiceRequest built
			// with 1 and 0L.
			req.command = 4617;
			req.guest = owner.contactManager.getCurrentContact().getUserId();
			req.verifyStr = "";
			owner.engine.sendToService(new ServiceRequest(
					1, 0L, req.encode()));

			owner.showInProgress(StringIds.add_contact_tip, true, true);
		}
	}
}
