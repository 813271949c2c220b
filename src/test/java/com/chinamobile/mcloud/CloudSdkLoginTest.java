package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkLoginActivity;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudstandin.CloudServer;

/** The app starts the cloud SDK after login and consent; cloud log in with a token, log out. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkLoginTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        server.stop();
        AppProcess.end();
    }

    private CloudSdkLoginActivity login(String account, String token) {
        CloudSdkLoginActivity activity = Robolectric.buildActivity(CloudSdkLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(token);
        activity.findViewById(R.id.tv_btn_login).performClick();
        return activity;
    }

    @Test
    public void logsInWithTheIssuedTokenAndOut() throws Exception {
        server = CloudSdkTestSupport.startApp();
        server.addUser(CloudSdkTestSupport.ACCOUNT, "");
        server.sdk.addSsoToken(CloudSdkTestSupport.ACCOUNT, "host-token");
        login(CloudSdkTestSupport.ACCOUNT, "host-token");
        CloudSdkTestSupport.await(() -> McsCloudSDK.getInstance().checkIsLogined());
        assertEquals(CloudSdkTestSupport.ACCOUNT, CloudSdkAccountManager.getUserInfo().getAccount());
        assertEquals(server.base(), CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER);
        CloudSdkTestSupport.await(() -> server.sdk.calls.contains("/mcmm/api/IAdvert"));

        McsCloudSDK.getInstance().loginOut();
        McsCloudSDK.getInstance().clearCache();
        assertFalse(McsCloudSDK.getInstance().checkIsLogined());
    }
}
