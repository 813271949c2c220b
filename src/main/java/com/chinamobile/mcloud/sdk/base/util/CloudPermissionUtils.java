/*
 * Used as permission(...).callback(...).request(). When everything is already granted, request
 * answers at once with onGranted. Otherwise it parks itself in the static pending field and starts
 * PermissionActivity, which asks the system, sorts the answer into granted, denied and
 * denied-for-good lists, and calls the callback once. Only one request can wait at a time: a
 * second request() before the answer replaces the first, and the first callback is never called.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for the missing ones through a see-through screen of its
 * own (PermissionActivity) and reports granted and denied ones to the callback.
 */
public class CloudPermissionUtils {

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * Set by request() and cleared when the answer arrives; PermissionActivity reaches the waiting
     * request only through this field.
     */
    private static CloudPermissionUtils pending;

    private final String[] permissions;
    private FullCallback callback;

    private CloudPermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    /**
     * True only when every name is granted; with no names it returns true.
     */
    public static boolean isGranted(String... permissions) {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static CloudPermissionUtils permission(String... permissions) {
        return new CloudPermissionUtils(permissions);
    }

    public CloudPermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        // On this path, onGranted receives every requested name, synchronously on the caller's
        // thread.
        if (isGranted(permissions)) {
            List<String> granted = new ArrayList<>();
            for (String p : permissions) {
                granted.add(p);
            }
            if (callback != null) {
                callback.onGranted(granted);
            }
            return;
        }
        pending = this;
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
        context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens this app's system settings page, where the user can still grant permissions denied for
     * good.
     */
    public static void launchAppDetailsSettings() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Asks the system for the pending request's permissions and hands back the answer. */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated screen with no pending request, such as one created after the answer was
            // already handled, closes at once.
            if (pending == null) {
                finish();
                return;
            }
            requestPermissions(pending.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            CloudPermissionUtils request = pending;
            // Cleared before the callback runs, so a new request started from inside the callback
            // is not wiped out.
            pending = null;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // After a denial, a false rationale flag means the system will no longer ask,
                    // so the name also goes into deniedForever, which is always a subset of
                    // denied.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        deniedForever.add(names[i]);
                    }
                }
            }
            finish();
            if (request != null && request.callback != null) {
                // An empty result array means the request was interrupted; each requested
                // permission is then checked again and sorted.
                if (names.length == 0) {
                    for (String p : request.permissions) {
                        (isGranted(p) ? granted : denied).add(p);
                    }
                }
                // onDenied is called as soon as any name is denied, with deniedForever passed
                // first.
                if (denied.isEmpty()) {
                    request.callback.onGranted(granted);
                } else {
                    request.callback.onDenied(deniedForever, denied);
                }
            }
        }
    }
}
