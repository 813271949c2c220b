package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkSmsLoginActivity;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cloudstandin.CloudServer;

/** An account the cloud does not know yet logs in by phone number and SMS code, which opens it. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkSmsLoginTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        server.stop();
        AppProcess.end();
    }

    @Test
    public void logsInWithTheCodeTheSmsBrought() throws Exception {
        server = CloudSdkTestSupport.startApp();
        server.sdk.addSsoToken(CloudSdkTestSupport.ACCOUNT, "host-token");
        // A one-element array lets the anonymous callback write the failure code where the test
        // can read it.
        int[] failed = {0};
        CloudSdkTestSupport.login("host-token", true, failed);
        // Waits for both the failure code and a dialog, since the dialog is shown on the main
        // looper after the reply.
        CloudSdkTestSupport.await(() -> failed[0] == 9430 && ShadowDialog.getLatestDialog() != null);
        ArrayList<View> confirm = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        // The dialog's confirm only records a start under Robolectric; the screen is built from
        // that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CloudSdkSmsLoginActivity activity = Robolectric.buildActivity(CloudSdkSmsLoginActivity.class, started).setup().get();

        ((EditText) activity.findViewById(R.id.edt_num)).setText(CloudSdkTestSupport.ACCOUNT);
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        // The checkbox must be ticked before the code is requested; the code field then has to be
        // in the view tree.
        activity.findViewById(R.id.tv_btn_sms).performClick();
        CloudSdkTestSupport.await(() -> activity.findViewById(R.id.edt_code) != null);

        String code = server.sdk.smsCodes.get(CloudSdkTestSupport.ACCOUNT);
        ((EditText) activity.findViewById(R.id.edt_code)).setText(code);
        activity.findViewById(R.id.tv_btn_login).performClick();
        // Finishing the screen follows the login reply; only then are the login state and the
        // account checked.
        CloudSdkTestSupport.await(activity::isFinishing);
        assertTrue(McsCloudSDK.getInstance().checkIsLogined());
        assertEquals(CloudSdkTestSupport.ACCOUNT, CloudSdkAccountManager.getUserInfo().getAccount());
    }
}
