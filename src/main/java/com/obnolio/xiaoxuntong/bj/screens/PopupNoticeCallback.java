/*
 * Handles the reply to a notice request for the school screen. A non-empty body is parsed as JSON.
 * When its "times" field is 1 and both "url" and "msg" are non-empty, a ServiceabilityDialog
 * showing msg and url opens on the engine's activity.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.obnolio.library.wrapper.retrofit.listener.ResponseCallback;
import com.obnolio.library.wrapper.retrofit.model.ResponseBase;
import com.obnolio.xiaoxuntong.bj.screens.privacy.ServiceabilityDialog;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import org.json.JSONObject;

class PopupNoticeCallback implements ResponseCallback {
    final SchoolFragment owner;

    PopupNoticeCallback(SchoolFragment school) {
        owner = school;
    }

    @Override
    public void onSuccess(ResponseBase responseBase, String body) {
        if (!TextUtils.isEmpty(body)) {
            // Any failure while parsing the body or showing the dialog is caught and printed, so a
            // malformed body shows nothing.
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("CurScreen curThreadName=");
                stringBuilder.append(Thread.currentThread().getName());
                LogUtils2.logError(stringBuilder.toString());
                JSONObject json = new JSONObject(body);
                String url = json.optString("url", "");
                String msg = json.optString("msg", "");
                // optInt gives 0 when "times" is absent, and the empty defaults make a missing url
                // or msg fail the checks, so no dialog appears. A times value of 2 also shows
                // nothing.
                if (json.optInt("times") == 1 && !TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(msg)) {
                        FragmentActivity activityCtx = owner.engine.getActivity();
                        Dialog serviceabilityDialog = new ServiceabilityDialog(activityCtx, msg, url);
                        serviceabilityDialog.setOwnerActivity(activityCtx);
                        serviceabilityDialog.show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
    }
}
