/*
 * Drives the app's HTTP-backed features end to end against the test web server, on top of the
 * logged-in parent that AppTestBase's helpers set up: third-party SDK authorisation, the training
 * web tab, the advert held behind the cover mask, credit claiming and display, the sensitive-word
 * check, and the cloud login and logout on the "me" tab. Each test acts through views, intents or
 * static entry points. It then polls with waitFor until the app's asynchronous work shows up in
 * the web server's records, the activity's views or the Robolectric shadows.
 */
package com.obnolio.xiaoxuntong.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.obnolio.xiaoxuntong.AppTestBase;
import com.obnolio.xiaoxuntong.beijing.widget.CreditDialog;
import com.obnolio.xiaoxuntong.bj.contact.UserFileCache;
import com.obnolio.xiaoxuntong.bj.screens.CreditsFragment;
import com.obnolio.xiaoxuntong.bj.notice.NoticeCallback;
import com.obnolio.xiaoxuntong.bj.screens.SettingFragment;
import com.obnolio.xiaoxuntong.bj.screens.WebScreen;
import com.obnolio.xiaoxuntong.bj.util.SensitiveContentChecker;
import com.obnolio.xiaoxuntong.sdk.XXTApiProtocol;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The HTTP jobs through the app against the stand-in HTTP server. */
public class HttpJobsTest extends AppTestBase {

    @Test
    public void aThirdPartyAppIsAuthorisedAndGetsTheAnswerBack() throws Exception {
        loggedInAsParent();
        XXTApiProtocol.XXTReq req = new XXTApiProtocol.XXTReq();
        req.appID = "app-demo-01";
        req.appKey = "demo-key-01";
        req.apiVersion = "1";
        req.componentName = "com.example.caller/.AuthActivity";
        Bundle extras = new Bundle();
        req.toBundle(extras);
        Intent ask = new Intent("com.obnolio.xiaoxuntong.action.ThirdPartSdkLogin").putExtras(extras);
        // Pausing, delivering the intent and resuming hands the request to the already running
        // activity, the way a calling app reopening it would.
        controller.pause().newIntent(ask).resume();
        waitFor(() -> !web.services.authorisations().isEmpty());
        // The server records each authorisation as appID and user id joined by a colon; 2001 is
        // the parent's id, as the login tests also assert.
        assertEquals("app-demo-01:2001", web.services.authorisations().get(0));
        Intent[] answered = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept through the array, which the lambda may write to while it cannot assign a local.
        waitFor(() -> (answered[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        Intent answer = answered[0];
        assertEquals("com.example.caller/.AuthActivity", answer.getComponent().flattenToShortString());
        XXTApiProtocol.XXTResp resp = new XXTApiProtocol.XXTResp();
        resp.fromBundle(answer.getExtras());
        assertEquals("0", resp.errorCode);
        // Passing responseString as the message prints the whole reply if the refer_info check
        // fails.
        assertTrue(resp.responseString, resp.responseString.contains("\"refer_info\":\"2001\""));
        assertFalse(AppEngine.libraryLoaded);
    }

    @Test
    public void theTrainingTabLoadsThePageTheVersionReplyNames() throws Exception {
        loggedInAsParent();
        activity.findViewById(ViewIds.tab_training_btn).performClick();
        waitFor(() -> screen() instanceof WebScreen && screen().getView() != null);
        assertEquals(web.school.page("training", "home"), engine.lastUrl);
    }

    @Test
    public void theDaysAdvertWaitsBehindTheCoverMaskThenShows() throws Exception {
        loggedInAsParent();
        // The advert dialog is created while the cover mask still shows, but it must stay hidden
        // until the mask is clicked away.
        waitFor(() -> activity.downloadDialog != null);
        assertEquals(View.VISIBLE, activity.coverMaskView.getVisibility());
        assertFalse(activity.downloadDialog.isShowing());
        activity.coverMaskView.performClick();
        waitFor(() -> activity.downloadDialog.isShowing());
        assertEquals(View.GONE, activity.coverMaskView.getVisibility());
    }

    @Test
    public void unclaimedCreditsShowTheTipWhichClaimsThem() throws Exception {
        loggedInAsParent();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreditDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Clicking the tip's image is what sends the claim; the test ends once the server marks
        // the parent's credits claimed.
        tip.findViewById(ViewIds.body_iv).performClick();
        waitFor(() -> web.services.creditClaimed(PARENT));
    }

    @Test
    public void claimedCreditsAreShownOnTheCreditsPage() throws Exception {
        loggedInAsParent();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CreditDialog);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.body_iv).performClick();
        // The credits screen is opened only after the claim's reply has been cached in the user
        // session.
        waitFor(() -> UserFileCache.getInstance().getUserSession().getCreditsJson() != null);
        engine.showScreen(43);
        waitFor(() -> screen() instanceof CreditsFragment && screen().getView() != null);
        // 20 exchangeable and 10 already exchanged for the parent's account
        assertEquals("30分", ((TextView) screen().getView().findViewById(ViewIds.exchangable_value_tv)).getText().toString());
        // The monthly line reads 5 points, separate from the exchangeable total above.
        assertEquals("5分", ((TextView) screen().getView().findViewById(ViewIds.month_add_value_tv)).getText().toString());
    }

    @Test
    public void textWithASensitiveWordIsRefusedAndCleanTextPasses() throws Exception {
        final String[] result = new String[1];
        NoticeCallback callback = new NoticeCallback() {
            @Override
            public void onError(String message) {
                result[0] = "error " + message;
            }

            @Override
            public void onComplete() {
                result[0] = "ok";
            }
        };
        // The same callback serves both checks; result[0] is cleared in between so the second wait
        // sees the second answer, not the first "ok".
        SensitiveContentChecker.checkSensitiveContent("明天带上作业本", callback);
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        result[0] = null;
        SensitiveContentChecker.checkSensitiveContent("欢迎来赌博", callback);
        waitFor(() -> result[0] != null);
        // A refusal must come through onError, and its message has to name the flagged word.
        assertTrue(result[0], result[0].startsWith("error ") && result[0].contains("赌博"));
    }

    @Test
    public void theMeTabGetsTheCloudTokenAndLoggingOutDeletesIt() throws Exception {
        // the cloud trusts the token the app's server issues
        cloudstandin.CloudServer cloud = com.chinamobile.mcloud.CloudSdkTestSupport.pointSdk(new cloudstandin.CloudServer());
        // The cloud knows the parent and accepts "host-token" as a single sign-on token for that
        // account.
        cloud.addUser(PARENT, "");
        cloud.sdk.addSsoToken(PARENT, "host-token");
        // The web server's token map is private, so reflection puts the same token in it; logout
        // later must remove it again, as tokenOf shows.
        java.lang.reflect.Field tokens = web.services.getClass().getDeclaredField("tokens");
        tokens.setAccessible(true);
        ((java.util.Map<String, String>) tokens.get(web.services)).put(PARENT, "host-token");
        // One shared group is registered for the parent, which the card's count of one below
        // reflects.
        cloud.sdk.groupsOf(PARENT).put("三年级二班", new long[]{System.currentTimeMillis(), 3});
        loggedInAsParent();
        // the cloud holds the login until the card under the cover has been laid out
        synchronized (cloud) {
            click(ViewIds.tab_config_btn);
            waitFor(() -> card() != null && card().getWidth() > 0);
        }
        waitFor(() -> McsCloudSDK.getInstance().checkIsLogined());
        // The app stores the token issued by its own server as userKey, and the cloud login must
        // have used it.
        assertEquals("host-token", MSApplication.getInstance().userKey);
        waitFor(() -> screen().getView().findViewById(ViewIds.mcloud_cover_id).getVisibility() == View.GONE);
        // the card shows the account's cloud once the login is through
        waitFor(() -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
            // string, so the wait ends once the group count is drawn.
            card().findViewsWithText(found, "共享群：1个", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        screen().getView().findViewById(R.id.setting_btn).performClick();
        waitFor(() -> screen() instanceof SettingFragment && screen().getView() != null);
        click(ViewIds.setting_exit_btn);
        // The exit dialog's positive button confirms the logout.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out clears userKey, deletes the token on the app's server and ends the cloud SDK
        // login.
        waitFor(() -> MSApplication.getInstance().userKey == null);
        assertEquals(null, web.services.tokenOf(PARENT));
        assertFalse(McsCloudSDK.getInstance().checkIsLogined());
        cloud.stop();
    }

    /** The cloud card of the "me" tab, once the cloud SDK has started. */
    private View card() {
        // The card container's first child is the SDK card only after the cloud SDK has started;
        // until then it is another view or absent, and null is returned so waitFor keeps polling.
        View card = ((android.view.ViewGroup) screen().getView().findViewById(ViewIds.mcloud_card_id)).getChildAt(0);
        return card instanceof com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView ? card : null;
    }
}
