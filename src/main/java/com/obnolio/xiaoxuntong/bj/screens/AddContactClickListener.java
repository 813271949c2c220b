/*
 * Handles a tap on the add-contact control of a contact detail fragment and picks a request by the
 * contact's friend state. State 0 sends a contact request, clears new-contact notices and
 * refreshes the contact manager. State 4 either sends a verify request with an empty verification
 * string or, when the contact has its friend check flag set, opens an input dialog whose buttons
 * get listeners built from this object. Any other state does nothing.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obnolio.microschool.protocol.ContactRequest;
import com.obnolio.microschool.protocol.VerifyRequest;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;
import com.obnolio.xiaoxuntong.bj.message.ContactDao;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class AddContactClickListener implements View.OnClickListener {
        final ContactDetailFragment fragment;

        final Contact contact;

        /**
         * Used as the verify request's guest and for the pending-verification check, while the
         * state-0 path reads contact.getContactId() instead.
         */
        final long contactId;

        AddContactClickListener(ContactDetailFragment contactDetailScreen, Contact contact, long contactId) {
            this.fragment = contactDetailScreen;
            this.contact = contact;
            this.contactId = contactId;
        }

        @Override
        public void onClick(View v) {
            if (this.contact.getFriendState() == 0) {
                ContactRequest request = new ContactRequest();
                request.command = 4627;

                request.contactId = this.contact.getContactId();

                // The encoded request is wrapped in a ServiceRequest built with 1 and 0L, the same
                // shape the verify path below uses.
                this.fragment.engine.sendToService(new ServiceRequest(1,
                        0L, request.encode()));
                this.fragment.showInProgress(StringIds.add_contact_tip, true, true);
                ContactDao.getInstance().clearNewContactNotices();
                this.fragment.contactManager.refresh();
            } else if (this.contact.getFriendState() == 4) {
                // 已在待验证列表中的联系人不再重复发送请求
                if (ContactDetailFragment.containsId(this.fragment.verifyIds, this.contactId)) {
                    return;
                }

                // Without the check flag the verify request goes out at once with an empty string;
                // with it, the user types a verification text first.
                if (this.contact.getFriendCheckFlag() == false) {
                    VerifyRequest request = new VerifyRequest();
                    request.command = 4617;
                    request.guest = this.contactId;
                    request.verifyStr = "";
                    this.fragment.engine.sendToService(new ServiceRequest(
                            1, 0L, request.encode()));
                    this.fragment.showInProgress(StringIds.add_contact_tip, true, true);

                } else {
                    // The dialog and its edit field are stored on the fragment rather than in
                    // locals, so they stay reachable after this method returns.
                    this.fragment.dialog = new Dialog(this.fragment.context, Style.dialog_no_black);
                    this.fragment.dialog.show();
                    Window window = this.fragment.dialog.getWindow();
                    window.setContentView(LayoutRes.verify_dailog);
                    Button ok_Btn = (Button) this.fragment.dialog.findViewById(ViewIds.input_ok);
                    Button cancel_Btn = (Button) this.fragment.dialog.findViewById(ViewIds.input_cancel);

                    this.fragment.inputEdit = (EditText) this.fragment.dialog.findViewById(ViewIds.input_editext);
                    // Input is capped at 10 characters by the LengthFilter, so longer typed or
                    // pasted text is cut off.
                    this.fragment.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    ok_Btn.setOnClickListener(new ContactVerifyClickListener(this));
                    cancel_Btn.setOnClickListener(new DismissClickListener3(this));
                }
            }
        }
    }
