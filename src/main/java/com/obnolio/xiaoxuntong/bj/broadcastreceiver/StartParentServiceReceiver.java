/*
 * Starts MessageServiceParent when any broadcast reaches this receiver, unless it is already
 * running. onReceive asks isServiceRunning, which scans the running services reported by
 * ActivityManager and compares class names.
 */
package com.obnolio.xiaoxuntong.bj.broadcastreceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnolio.xiaoxuntong.bj.service.MessageServiceParent;

import java.util.List;

public class StartParentServiceReceiver extends BroadcastReceiver {

	/**
	 * Returns true as soon as any running service has exactly this class name, and false when the
	 * list is empty or nothing matches.
	 */
	public boolean isServiceRunning(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> fullServices = am
				.getRunningServices(Integer.MAX_VALUE);

		boolean isRunning = false;
		for (ActivityManager.RunningServiceInfo srv : fullServices) {
			if (srv.service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This string must equal MessageServiceParent's fully qualified name, or the check never
		// matches and a start is requested on every broadcast.
		String serviceName = "com.obnolio.xiaoxuntong.bj.service.MessageServiceParent";
		if (!isServiceRunning(context, serviceName)) {
			Intent serviceIntent = new Intent(context,
					MessageServiceParent.class);
			context.startService(serviceIntent);
		}
	}
}
