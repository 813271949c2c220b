/*
 * Receives results sent back by the WeChat open SDK: onCreate and onNewIntent hand the intent to
 * an IWXAPI built with the app_id string, which calls back onReq or onResp. onResp maps the
 * response's errCode to a string resource, shows it in a long toast and finishes, and on success
 * also tells AppEngine through reportShareSuccess.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatResultActivity extends Activity implements IWXAPIEventHandler {

    private WeChatResultActivity activity;
    private IWXAPI api;

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Example: errCode -2 gives errcode_cancel, and any code other than -4, -2 or 0 gives
        // errcode_unknown. result holds a resource id, so the log prints that number while
        // Toast.makeText looks up its text.
        int result = 0;

        switch (resp.errCode) {
            case -4:
                result = StringIds.errcode_deny;
                break;
            case -2:
                result = StringIds.errcode_cancel;
                break;
            case 0:
                result = StringIds.errcode_success;

                // Reported only for errCode 0, and only when AppEngine.getInstance returns an
                // instance.
                if (AppEngine.getInstance() != null) {
                    AppEngine.getInstance().reportShareSuccess();
                }
                break;
            default:
                result = StringIds.errcode_unknown;
                break;
        }

        LogUtils2.logWarning("itper", "result = " + result);
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for onNewIntent, which rebuilds api from it when api is null.
        activity = this;
        String id = getResources().getString(StringIds.app_id);
        api = WXAPIFactory.createWXAPI(activity, id, true);
        api.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // api is normally set by onCreate; this rebuilds it the same way before handling the new
        // intent.
        if (api == null) {
            String id = getResources().getString(StringIds.app_id);
            api = WXAPIFactory.createWXAPI(activity, id, true);
        }

        api.handleIntent(intent, this);
    }
}
