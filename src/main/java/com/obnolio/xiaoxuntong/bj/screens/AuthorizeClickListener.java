/*
 * Handles a tap on the authorize control of an AttachmentScreen. Without a network connection it
 * shows a short toast and stops. Otherwise it builds a new XXTApiProtocol.XXTReq on the shared
 * engine from the screen's app id, key, version and package name, stores that package name in
 * preferences, and asks the screen to request authorization.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.sdk.XXTApiProtocol;

class AuthorizeClickListener implements android.view.View.OnClickListener {

    final AttachmentScreen screen;

    AuthorizeClickListener(AttachmentScreen attachmentscreen) {
        screen = attachmentscreen;
    }

    @Override
    public void onClick(View v) {
        if (!screen.checkOnlyNetConnected(false)) {
            Toast
                    .makeText(
                            screen.engine.getActivity(),
                            screen.getString(StringIds.no_net_app_cannot_authorize),
                            Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A fresh request object replaces engine.apiRequest on each tap, so no field from an
            // earlier attempt carries over into this one.
            screen.engine.apiRequest = new XXTApiProtocol.XXTReq();
            screen.engine.apiRequest.appID = screen.appId;
            screen.engine.apiRequest.appKey = screen.appKey;
            screen.engine.apiRequest.apiVersion = screen.appVersion;
            screen.engine.apiRequest.componentName = screen.appInfo.packageName;
            // The package name is saved before requestAuthorize runs, so it is already stored when
            // the authorization flow starts.
            PreferenceUtils.getInstance().setSdkCallbackPackname(
                    screen.engine.getActivity(), screen.engine.apiRequest.componentName);
            screen.requestAuthorize();
            return;
        }
    }


}
