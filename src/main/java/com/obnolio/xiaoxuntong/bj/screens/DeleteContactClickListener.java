/*
 * Handles a click on a contact's delete menu entry. It always closes the popup first. For a
 * contact that is not selected, it then asks for confirmation in a dialog, and each of the
 * dialog's two buttons hands this listener to its own handler.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.contact.Contact;

class DeleteContactClickListener implements View.OnClickListener {

    final ContactDetailFragment screen;
    final Contact contact;

    DeleteContactClickListener(ContactDetailFragment screen, Contact contact) {
        this.screen = screen;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        screen.popupWindow.dismiss();
        // A selected contact gets no dialog, so for it the click only dismisses the popup.
        if (!contact.isSelected()) {
            new AlertDialog.Builder(screen.engine.getActivity())
                .setTitle(screen.getString(StringIds.tip))
                .setMessage(StringIds.confirm_delete_contact)
                .setPositiveButton(screen.getString(StringIds.confirm),
                    new SendContactRequestListener(this))
                .setNegativeButton(screen.getString(StringIds.cancel),
                    new DismissDialogListener(this))
                .show();
        }
    }
}
