/*
 * Receives the result of a server connection attempt for the login screen. On success it sends the
 * login request with the group id and name stored at construction; on failure it closes the
 * progress display and the login timer.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.net.Callback2;

class ConnectResultCallback implements Callback2 {

    final LoginScreen fragment;
    final String groupId;
    final String groupName;

    ConnectResultCallback(LoginScreen fragment, String groupId, String groupName) {
        super();
        this.fragment = fragment;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public void onFailed() {
        fragment.cancelInProgress();
        fragment.cancelLoginTimer();
        // The failure toast is left out once the login screen has set its timedOut flag.
        if (!fragment.timedOut)
            Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.connect_server_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        fragment.sendLoginRequest(groupId, groupName);
    }
}
