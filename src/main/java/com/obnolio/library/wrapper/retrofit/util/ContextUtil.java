package com.obnolio.library.wrapper.retrofit.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a context can still be used: not null, and not a finishing activity.
 */
public class ContextUtil {

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
