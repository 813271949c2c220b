package com.obnolio.xiaoxuntong.sdk;

import android.os.Bundle;

/**
 * A request from a third-party app: who asks (app id, key and API version) and the component
 * that receives the answer. It arrives as the extras of the ThirdPartSdkLogin intent.
 */
public class BaseReq {

    public static final String KEY_APP_ID = "_xxtapi_app_id";
    public static final String KEY_APP_KEY = "_xxtapi_app_key";
    public static final String KEY_API_VERSION = "_xxtapi_api_version";
    public static final String KEY_COMPONENT_NAME = "_xxtapi_component_name";

    public String appID;
    public String appKey;
    public String apiVersion;
    public String componentName;

    /** Fills the fields from the intent extras; a null bundle leaves them as they are. */
    public void fromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        appID = bundle.getString(KEY_APP_ID);
        appKey = bundle.getString(KEY_APP_KEY);
        apiVersion = bundle.getString(KEY_API_VERSION);
        componentName = bundle.getString(KEY_COMPONENT_NAME);
    }

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_APP_ID, appID);
        bundle.putString(KEY_APP_KEY, appKey);
        bundle.putString(KEY_API_VERSION, apiVersion);
        bundle.putString(KEY_COMPONENT_NAME, componentName);
    }
}
