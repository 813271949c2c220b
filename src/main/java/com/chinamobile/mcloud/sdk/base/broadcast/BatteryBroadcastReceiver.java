/*
 * Keeps the latest battery state in two static fields that other code reads. Only
 * ACTION_BATTERY_CHANGED broadcasts update them; the fields are volatile so other threads see the
 * newest values.
 */
package com.chinamobile.mcloud.sdk.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Follows the battery broadcasts: the level in percent and whether the phone charges. */
public class BatteryBroadcastReceiver extends BroadcastReceiver {
    /**
     * Reads 100 until the first broadcast arrives.
     */
    public static volatile int level = 100;
    public static volatile boolean charging;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level 45 on scale 50 gives 90; a missing level, or a scale of 0 or less, gives 100.
            level = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 / scale : 100;
            charging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
    }
}
