/*
 * Sends the phone field's text as a user search (command 4615) to the service and shows a
 * searching progress indicator. The text is sent as typed, with no checks on it here.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;

import com.obnolio.microschool.protocol.UserSearch;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.bj.service.ServiceRequest;

class SearchClickListener implements View.OnClickListener {

    final PhoneNumberInputScreen screen;

    SearchClickListener(PhoneNumberInputScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        UserSearch userSearch = new UserSearch();
        userSearch.command = 4615;
        userSearch.search = screen.phoneEdit.getText().toString();
        screen.engine.sendToService(new ServiceRequest(1, 0L,
                userSearch.encode()));

        screen.showInProgress(R.string.searching_tip, true, true);
    }
}
