package com.obnolio.xiaoxuntong.drawable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import c.e.a.a.f.f;

/**
 * Receives the callbacks for requests and responses; each response is shown as a toast and the
 * activity closes.
 */
public class WeChatResultActivity extends Activity implements c.e.a.a.f.d_2 {

    private WeChatResultActivity activity;
    private c.e.a.a.f.c_2 api;

    @Override
    public void a(c.e.a.a.b.a_2 req) {

    }

    @Override
    public void a(c.e.a.a.b.b_2 resp) {

        int result = 0;

        // -4 maps to the deny text, -2 to cancel and 0 to success; any other code shows the
        // unknown-error text.
        switch (resp.a) {
            case -4:
                result = StringIds.errcode_deny;
                break;
            case -2:
                result = StringIds.errcode_cancel;
                break;
            case 0:
                result = StringIds.errcode_success;

                if (AppEngine.getInstance() != null) {
                    AppEngine.getInstance().reportShareSuccess();
                }
                break;
            default:
                result = StringIds.errcode_unknown;
                break;
        }

        LogUtils2.logWarning("itper", "result = " + result);
        // result is a string resource id, so the Toast overload that takes an id is used.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        String id = getResources().getString(StringIds.app_id);
        api = f.a(activity, id, true);
        api.a(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // The API object is rebuilt only if onCreate did not set it, and then handles the new
        // intent.
        if (api == null) {
            String id = getResources().getString(StringIds.app_id);
            api = f.a(activity, id, true);
        }

        api.a(intent, this);
    }
}
