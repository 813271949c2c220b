/*
 * Starts the given package's launcher screen. When getLaunchIntentForPackage returns null (not
 * installed, or no launcher screen), it opens a market details link instead.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an app when the phone has it, else its page in the app store. */
public class AppUpdateUtil {
    public static void startUpdateApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // Added for both intents, because the context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market link; nothing opens.
            Logger.e("AppUpdateUtil", "no app store for " + packageName);
        }
    }
}
