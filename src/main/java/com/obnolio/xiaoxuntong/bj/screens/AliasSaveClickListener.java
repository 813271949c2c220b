/*
 * Handles a tap on the alias save control. It removes spaces from the typed alias and, if any text
 * is left, encodes an alias request for the current user's contact id, sends it to the service and
 * shows a wait indicator. An alias that is empty after space removal shows a toast asking for a
 * non-empty alias instead.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.microschool.protocol.ContactAliasResponse;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;
import com.obnolio.xiaoxuntong.beijing.widget.NewDataToast;

class AliasSaveClickListener implements View.OnClickListener  {

	final ChangeAliasScreen owner;
	
	AliasSaveClickListener(ChangeAliasScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String contactName = this.owner.nameInput.getText().toString();
		// Every space is removed, not just those at the ends, so "  " becomes "" and is rejected,
		// and "a b" is sent as "ab".
		contactName = contactName.replaceAll(" ", "");
		if (contactName != null && !"".equals(contactName)) {
			
			ContactAliasResponse pro = new ContactAliasResponse();
			pro.command = 4677;
			pro.contactId = owner.contactCache.getSelf().getContactId();
			pro.alias = contactName;
			
			byte[] data = pro.encode();
			
			if (data != null) {
				owner.engine.sendToService(new ServiceRequest(1, 0L, data));
			}

			owner.showInProgress(StringIds.wait, true, true);
		} else {
			NewDataToast.makeText(owner.context, StringIds.alias_not_empty_tip, Toast.LENGTH_SHORT).show();
		}
	}

}
