package com.obnolio.xiaoxuntong.drawable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the service's RECV_MSG broadcasts and the device's network changes for the engine.
 */
class EngineReceiver extends BroadcastReceiver {
    final AppEngine engine;

    EngineReceiver(AppEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        engine.onBroadcast(intent);
    }
}
