package client.sdk.auth.api.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnolio.library.wrapper.retrofit.LibraryContext;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.sdk.XXTApiProtocol;

/**
 * Hands the authorisation answer back to the app that asked: the component stored by
 * PreferenceUtils.setSdkCallbackPackname ("package/class", or a package whose launcher is
 * started), with the answer as intent extras.
 */
public class SdkResponseDispatcher {

    private static final SdkResponseDispatcher INSTANCE = new SdkResponseDispatcher();

    public static SdkResponseDispatcher getInstance() {
        return INSTANCE;
    }

    /** Returns false when no caller is stored or it cannot be started. */
    public boolean dispatch(XXTApiProtocol.XXTResp resp) {
        Context context = LibraryContext.getContext();
        String caller = PreferenceUtils.getInstance().getSdkCallbackPackname();
        if (caller == null || caller.length() == 0) {
            return false;
        }
        Intent intent;
        ComponentName component = ComponentName.unflattenFromString(caller);
        if (component != null) {
            intent = new Intent().setComponent(component);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(caller);
            if (intent == null) {
                return false;
            }
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
