/*
 * Looks up a path in ROUTES to get a class name, loads that class by reflection and starts it from
 * the newest SDK screen or, when none is open, from the application context. Extras are put into a
 * Bundle by type. The boolean result tells whether a start was attempted.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's router: opens the screen registered under a route path (the @Route path of its
 * activity), with extras. A path with no screen is answered as missing: logged, nothing opens.
 */
public class ActivityUtil {
    /**
     * Maps each path to a full activity class name; it is filled once in the static block and only
     * read afterwards.
     */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/main/cloudSdk/CloudSdkMainActivity", "com.chinamobile.mcloud.sdk.main.activity.CloudSdkMainActivity");
        ROUTES.put("/main/cloudSdk/CloudSdkLoginActivity", "com.chinamobile.mcloud.sdk.main.activity.CloudSdkLoginActivity");
        ROUTES.put("/community/cloudSdk/CloudSdkPicDetailUploadActivity", "com.chinamobile.mcloud.community.activity.CloudSdkPicDetailUploadActivity");
        ROUTES.put("/community/cloudSdk/CloudSdkSmsLoginActivity", "com.chinamobile.mcloud.community.activity.CloudSdkSmsLoginActivity");
        ROUTES.put("/backup/cloudSdk/WeChatBackupActivity", "com.chinamobile.mcloud.sdk.backup.wechat.activity.WeChatBackupActivity");
        ROUTES.put("/trans/cloudSdk/CloudSdkUploadLocMusicActivity", "com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity");
        ROUTES.put("/file/cloudSdk/CloudSdkFileListActivity", "com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity");
        ROUTES.put("/shareGroup/cloudSdk/CloudSdkShareGroupActivity", "com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity");
        ROUTES.put("/common/cloudSdk/CloudSdkWebViewActivity", "com.chinamobile.mcloud.sdk.common.activity.CloudSdkWebViewActivity");
    }

    public static boolean startActivity(String path) {
        // Same as the two-argument form, with no extras.
        return startActivity(path, null);
    }

    public static boolean startActivity(String path, Map<String, Object> extras) {
        String name = ROUTES.get(path);
        Class<?> target = null;
        try {
            // A screen whose module is not in the app fails Class.forName and is handled the same
            // way as an unknown path.
            target = name == null ? null : Class.forName(name);
        } catch (ClassNotFoundException e) {
            target = null;
        }
        if (target == null) {
            Logger.e("ActivityUtil", "There is no route matched: " + path);
            return false;
        }
        // Starting from an open SDK screen puts the new screen in that screen's task.
        Context context = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        if (context == null) {
            context = CloudSdkApplication.getInstance().getGlobalContext();
        }
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object v = e.getValue();
                // Parcelable is checked first, so a value that is both goes in as a Parcelable.
                // Null values and values of neither type are dropped without notice. Strings and
                // boxed numbers are Serializable, so they go through putSerializable.
                if (v instanceof Parcelable) {
                    bundle.putParcelable(e.getKey(), (Parcelable) v);
                } else if (v instanceof Serializable) {
                    bundle.putSerializable(e.getKey(), (Serializable) v);
                }
            }
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        return true;
    }
}
