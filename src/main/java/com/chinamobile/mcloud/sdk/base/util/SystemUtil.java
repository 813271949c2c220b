package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Digests the SDK computes for its login requests. */
public class SystemUtil {
    /** SHA-1 hex of the text: the secInfo the login request carries. */
    public static String computeDigest(String text) {
        return hex("SHA-1", text);
    }

    public static String stringToMD5(String text) {
        return hex("MD5", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the screen draw under a see-through status bar. */
    public static void translucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** Dark status bar texts on a light screen, or light ones. */
    public static void refreshStatusBarTextColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Letters and digits picked at random, as many as asked. */
    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        java.util.Random random = new java.util.Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static int dip2px(android.content.Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size in bytes as the user reads it (e.g. 1.5GB). */
    public static String formatSize(long bytes) {
        return NumberUtil.readableFileSize(bytes);
    }

    /** A toast telling a request failed, or that the network is down when it is. */
    public static void networkErrorToast(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        boolean online = NetworkUtil.isActiveNetworkConnected(activity);
        activity.runOnUiThread(() -> android.widget.Toast.makeText(activity, online ? text : "网络不给力，请稍后再试",
                android.widget.Toast.LENGTH_SHORT).show());
    }

    /** Makes room above the title bar for the see-through status bar. */
    public static void resizeTitleBar(View titleBar) {
        int id = titleBar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? titleBar.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    public static void showSoftInput(Activity activity, android.widget.EditText edit) {
        if (activity != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(edit, 0);
        }
    }

    public static void hideSoftInput(android.content.Context context, android.widget.EditText edit) {
        if (context != null) {
            ((android.view.inputmethod.InputMethodManager) context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
    }
}
