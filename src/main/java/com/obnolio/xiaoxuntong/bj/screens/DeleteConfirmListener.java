/*
 * Dialog confirm handler that sends a ContactIdRequest with command 4665 for the contact held by
 * the outer DeleteContactClickListener5, shows a waiting indicator on its host and closes the
 * dialog.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.content.DialogInterface;

import com.obnolio.microschool.protocol.ContactIdRequest;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final DeleteContactClickListener5 listener;
        DeleteConfirmListener(DeleteContactClickListener5 listener) {
            this.listener = listener;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ContactIdRequest request = new ContactIdRequest();
            request.command = 4665;
            request.contactId = this.listener.contact.getContactId();
            // Contact and host are read through the outer listener at click time, not copied when
            // this object was built.
            this.listener.host.engine.sendToService(new ServiceRequest(
                    1, 0L, request.encode()));
            this.listener.host.showInProgress(StringIds.wait, true, true);
            dialog.dismiss();
        }
    }
