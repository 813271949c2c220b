/*
 * Covers the cloud SDK session. One test logs in through CloudSdkLoginActivity with an SSO token
 * the server issued, then logs out and clears the cache so that a new card shows none of the old
 * account's data. The other expires the server's tokens and checks that the home screen offers a
 * fresh login. The private login helper fills the two fields and clicks the button without
 * waiting, so callers await McsCloudSDK.checkIsLogined themselves. end stops the server and ends
 * the app process after each test.
 */
package com.chinamobile.mcloud;

import static com.chinamobile.mcloud.CloudSdkFunctionCardTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkLoginActivity;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMainActivity;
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

/**
 * The app starts the cloud SDK after login and consent; cloud log in with a token, log out; a token
 * the server no longer accepts leads to the login screen.
 */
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
        // The SSO token is typed into the password field before the button is clicked.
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
        // After login, the SDK's DSDP_ISBO_SERVER base URL is the local server's base, so later
        // requests go to it.
        assertEquals(server.base(), CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER);
        // Waits until the advert request made after login has reached the server.
        CloudSdkTestSupport.await(() -> server.sdk.calls.contains("/mcmm/api/IAdvert"));

        server.sdk.familiesOf(CloudSdkTestSupport.ACCOUNT).put("我家", "上传了2张照片");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(page);
        page.setContentView(card);
        // the card has all its figures (the family's news last), so no answer comes after the logout
        CloudSdkTestSupport.await(() -> shows(card, "家庭云：1个") && shows(card, "我家上传了2张照片"));

        // Both calls are made; the checks below need the login info gone and a new card showing
        // zero families, with none of the old news.
        McsCloudSDK.getInstance().loginOut();
        McsCloudSDK.getInstance().clearCache();
        assertFalse(McsCloudSDK.getInstance().checkIsLogined());
        // nothing of the account stays for the next one: its login, and its card's figures
        assertNull(CloudSdkLoginManager.getInstance().getLoginInfo());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView nextCard = new CloudSdkFunctionCardView(next);
        next.setContentView(nextCard);
        CloudSdkTestSupport.await(() -> shows(nextCard, "家庭云：0个"));
        assertFalse(shows(nextCard, "我家上传了2张照片"));
    }

    @Test
    public void aTokenNoLongerAcceptedLeadsToTheLogin() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        // expireTokens makes the server reject the token issued at login, so the home screen built
        // next ends in the expired-user dialog.
        server.expireTokens();
        CloudSdkMainActivity home = Robolectric.buildActivity(CloudSdkMainActivity.class).setup().get();
        CloudSdkTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户信息已失效，请重新登录"));
        ArrayList<View> again = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(again, "重新登录", View.FIND_VIEWS_WITH_TEXT);
        // The dialog's message also contains 重新登录, so containment matching finds it too; the
        // exact-text filter picks the button.
        again.stream().filter(v -> "重新登录".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        // Pressing the button finishes the home screen and starts CloudSdkLoginActivity.
        assertTrue(home.isFinishing());
        assertEquals(CloudSdkLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
