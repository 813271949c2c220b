/*
 * Drives the cloud SDK's function card on the "me" page against a local CloudServer started
 * through CloudSdkTestSupport.startApp. Each test builds a plain Activity and sets a new
 * CloudSdkFunctionCardView as its content. It then polls with CloudSdkTestSupport.await until the
 * expected texts appear, because the card fills itself from server answers after it is attached.
 * login and shows are static so the login and home-screen tests can reuse them. end stops the
 * server and calls AppProcess.end after every test.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkWebViewActivity;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cloudstandin.CloudServer;

/** The cloud card of the "me" page: counts from the servers, and an advert entry opening its page. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkFunctionCardTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        server.stop();
        AppProcess.end();
    }

    /**
     * Registers the account with an SSO token on the server, logs the SDK in with that token and
     * waits until McsCloudSDK reports a login. Callers must already hold a server from startApp.
     */
    static void login(CloudServer server) throws Exception {
        server.addUser(CloudSdkTestSupport.ACCOUNT, "");
        server.sdk.addSsoToken(CloudSdkTestSupport.ACCOUNT, "host-token");
        CloudSdkTestSupport.login("host-token", false, new int[1]);
        CloudSdkTestSupport.await(() -> McsCloudSDK.getInstance().checkIsLogined());
    }

    /**
     * Android's findViewsWithText matches text by case-insensitive containment, so a short label
     * such as 活动 also matches any longer text that includes it.
     */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void showsTheAccountsCloudAndOpensAnAdvertPage() throws Exception {
        server = CloudSdkTestSupport.startApp();
        login(server);
        // The group value pairs a timestamp with a count; the count 3 shows on the card as
        // 《三年级二班》新增3个文件.
        server.sdk.groupsOf(CloudSdkTestSupport.ACCOUNT).put("三年级二班", new long[]{System.currentTimeMillis(), 3});
        server.sdk.familiesOf(CloudSdkTestSupport.ACCOUNT).put("我家", "上传了2张照片");
        server.sdk.members.add(CloudSdkTestSupport.ACCOUNT);
        // Slot 5011 adverts of type "0" name built-in modules such as MOD_MEMBER_CENTER. The type
        // "1" advert below carries a link whose #token# is checked to be replaced by the user's
        // token.
        server.sdk.addAdvert("5011", "1", "MOD_FILE", "0", "", "");
        server.sdk.addAdvert("5011", "2", "MOD_SHAREGROUP", "0", "", "");
        server.sdk.addAdvert("5011", "3", "MOD_FAMILY", "0", "", "");
        server.sdk.addAdvert("5011", "4", "MOD_MEMBER_CENTER", "0", "", "");
        server.sdk.addAdvert("5011", "5", "活动", "1", "http://127.0.0.1/act?token=#token#", "");
        // A 3 × 1024 × 1024-byte file in the personal root is what the card reports as 已用空间：3MB.
        server.addContent(server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT), "a.bin", new byte[3 * 1024 * 1024]);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(page);
        page.setContentView(card);
        // All figures are awaited in one condition because they arrive from server answers after
        // the card is attached, not at construction.
        CloudSdkTestSupport.await(() -> shows(card, "共享群：1个") && shows(card, "《三年级二班》新增3个文件")
                && shows(card, "家庭云：1个") && shows(card, "我家上传了2张照片") && shows(card, "已用空间：3MB")
                && shows(card, "会员权益") && shows(card, "活动"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_member).getVisibility());

        ArrayList<View> advert = new ArrayList<>();
        // The match is the label itself; the test clicks its parent, the entry row.
        card.findViewsWithText(advert, "活动", View.FIND_VIEWS_WITH_TEXT);
        ((View) advert.get(0).getParent()).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudSdkWebViewActivity.class.getName(), started.getComponent().getClassName());
        String token = com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager.getUserInfo().getToken();
        // The advert's #token# placeholder has been replaced by the logged-in user's token from
        // CloudSdkAccountManager.
        assertEquals("http://127.0.0.1/act?token=" + token, started.getStringExtra("URL"));
        // the SDK's web screen loads the page
        CloudSdkWebViewActivity web = Robolectric.buildActivity(CloudSdkWebViewActivity.class, started).setup().get();
        // The web screen's first content child is taken as its WebView; its last loaded URL must
        // equal the URL extra, so the page is loaded unchanged.
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(started.getStringExtra("URL"), shadowOf(view).getLastLoadedUrl());

        card.findViewById(R.id.tv_member).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudSdkWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The member entry opens the same web screen, with the token somewhere in its URL.
        assertTrue(started.getStringExtra("URL").contains(token));

        // Runs the main looper's tasks due within one second before the group entry is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ArrayList<View> groups = new ArrayList<>();
        card.findViewsWithText(groups, "共享群：1个", View.FIND_VIEWS_WITH_TEXT);
        ((View) groups.get(0).getParent()).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLoggedOutCardOffersTheSmsLogin() throws Exception {
        // Without a login, the card shows 个人云, and its open button leads to the SMS login screen,
        // matched by class-name suffix.
        server = CloudSdkTestSupport.startApp();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(page);
        page.setContentView(card);
        CloudSdkTestSupport.await(() -> shows(card, "个人云"));
        assertFalse(McsCloudSDK.getInstance().checkIsLogined());
        card.findViewById(R.id.tv_open_cloud).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("CloudSdkSmsLoginActivity"));
    }

    @Test
    public void aMiniProgramEntryAsksThenHandsItToWeChat() throws Exception {
        server = CloudSdkTestSupport.startApp();
        login(server);
        // A type "2" advert with a page path and the gh_mini##1 field makes the card show an entry
        // labelled 小程序.
        server.sdk.addAdvert("5011", "6", "小程序", "2", "pages/index?token=#token#", "gh_mini##1");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(page);
        page.setContentView(card);
        CloudSdkTestSupport.await(() -> shows(card, "小程序"));
        ArrayList<View> entry = new ArrayList<>();
        card.findViewsWithText(entry, "小程序", View.FIND_VIEWS_WITH_TEXT);
        ((View) entry.get(0).getParent()).performClick();
        ArrayList<View> allow = new ArrayList<>();
        // Clicking the entry first opens a dialog; the request goes out only after 允许 is pressed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(allow, "允许", View.FIND_VIEWS_WITH_TEXT);
        allow.get(0).performClick();
        // the launch request goes to the WeChat SDK with the app's id; with no WeChat on the phone it refuses it
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("appId = wx-host-app")));
        // With WeChat absent, the outcome is judged from log lines alone, and no activity may have
        // been started.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
