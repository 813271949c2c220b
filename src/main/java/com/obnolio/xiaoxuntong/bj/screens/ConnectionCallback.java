/*
 * Result callback for the server connection made during SMS login. On success it sends the login
 * request with the phone and code captured at construction. On failure it cancels the progress
 * indicator and the login timeout, then shows a short toast.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Activity;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;

class ConnectionCallback implements com.obnolio.xiaoxuntong.bj.net.Callback2
{

    @Override
    public void onFailed()
    {
        owner.cancelInProgress();
        owner.cancelLoginTimeout();
        final Activity activity = owner.getActivity();
        // getActivity() can return null, for example when the screen is not attached, and the
        // toast is skipped in that case.
        if (activity != null)
        {
            Toast.makeText(activity,
                    activity.getResources().getString(StringIds.connect_server_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess()
    {
        owner.sendLoginRequest(phone, code);
    }

    ConnectionCallback(SmsLoginScreen owner, String phone, String code)
    {
        this.owner = owner;
        this.phone = phone;
        this.code = code;
    }

    final SmsLoginScreen owner;
    final String phone;
    final String code;
}
