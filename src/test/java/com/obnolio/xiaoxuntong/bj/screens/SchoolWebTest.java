/*
 * Runs the school tab and the pages it opens against HttpStandIn, with a fresh Microschool
 * activity for each test. The privicy_check preference is set to true before that activity is
 * built. The helpers drive the main looper by hand: await polls a condition while idling,
 * webViewOf and tab dig the WebView or a news tab out of a screen, and schoolTab and openPage
 * reach a screen through AppEngine. Tests then call the page clients directly through the shadow
 * WebView, using shouldOverrideUrlLoading, onShowFileChooser or onJsConfirm. They check
 * AppEngine's screen state and message callback. After each test http is closed and AppProcess.end
 * runs.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.AppProcess;
import com.obnolio.xiaoxuntong.bj.ack.AckEduNewsResult;
import com.obnolio.xiaoxuntong.beijing.widget.TopBar;
import com.obnolio.xiaoxuntong.bj.contact.UrlInfoStore;
import com.obnolio.xiaoxuntong.bj.message.Setting;
import com.obnolio.xiaoxuntong.bj.util.MPermissionUtil;
import com.obnolio.xiaoxuntong.bj.util.PreferenceUtils;
import com.obnolio.xiaoxuntong.drawable.AppEngine;
import com.obnolio.xiaoxuntong.drawable.Microschool;
import com.obnolio.xiaoxuntong.drawable.StringIds;
import com.obnolio.xiaoxuntong.drawable.ViewIds;
import com.obnolio.xiaoxuntong.drawable.WeChatResultActivity;
import com.obnolio.xiaoxuntong.drawable.WebViewActivity;
import com.obnolio.xiaoxuntong.standin.HttpStandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The school tab and the web pages it opens, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class SchoolWebTest {
    /**
     * Built in each startApp; its school part gives the page URLs and feed sizes the tests compare
     * against.
     */
    private HttpStandIn http;
    private Microschool activity;

    @Before
    public void startApp() throws Exception {
        // The preference is written before the activity is built, so it is already set when
        // Microschool starts.
        http = HttpStandIn.start().pointAppHere();
        PreferenceUtils.getInstance().put("privicy_check", "true");
        activity = Robolectric.buildActivity(Microschool.class).setup().get();
        // One idle lets the work posted during startup run before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void end() throws Exception {
        http.close();
        AppProcess.end();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls at most 200 times with 20 ms sleeps, about 4 s, idling the main looper each round
        // so replies posted from network threads are run. The final assert fails with no message
        // if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** The page's WebView, once the screen has put it in its view. */
    static WebView webViewOf(Fragment screen) {
        // Only direct children of the root are searched; a WebView nested deeper ends in the
        // AssertionError.
        ViewGroup root = (ViewGroup) screen.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no page in " + screen);
    }

    /** The news tab of the given type, once the pager has made it. */
    static NewsListScreen tab(EducationNewsScreen screen, int type) {
        // Tabs are found in the screen's fragment manager by their news_type argument. It returns
        // null while the pager has not made that tab yet, which the await conditions allow for.
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof NewsListScreen && f.getArguments().getInt("news_type") == type) {
                return (NewsListScreen) f;
            }
        }
        return null;
    }

    private SchoolFragment schoolTab() throws Exception {
        // The main screen is shown first so the tab button exists, and each step is followed by
        // idle so the fragment change is done before the next.
        AppEngine.getInstance().showScreen(AppEngine.SCREEN_MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(ViewIds.tab_class_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SchoolFragment) AppEngine.getInstance().getCurrentScreen();
    }

    @Test
    public void schoolTabShowsTheFeedsAndOpensAnActivityPage() throws Exception {
        // One popup with this text is asked of the server, which is why the wait below also
        // expects a dialog.
        http.school.popupTimes = 1;
        http.school.popupText = "系统维护通知";
        final SchoolFragment school = schoolTab();
        // Waits for all four loads at once, 3 activities, 3 news, 2 banners and 6 menu items, plus
        // the popup dialog.
        await(() -> school.activityNewsAdapter.getCount() == 3 && school.eduNewsAdapter.getCount() == 3
                && school.bannerItems.size() == 2 && school.menuItems.size() == 6
                && ShadowDialog.getLatestDialog() != null);
        assertEquals(http.school.page("banner", "b1"), school.bannerItems.get(0).getLink());
        assertEquals(999, school.menuItems.get(5).getOrder());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView activities = (ListView) school.activityNewsList;
        // An item click at position 1 with a null view opens the second activity, a2, as screen
        // 100 with its URL in the message callback.
        activities.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, AppEngine.getInstance().getScreenState());
        assertTrue(AppEngine.getInstance().getCurrentScreen() instanceof WebViewDetailScreen);
        assertEquals(http.school.page("activity", "a2"), AppEngine.getInstance().getMessageCallback().url);
        String loaded = shadowOf(webViewOf(AppEngine.getInstance().getCurrentScreen())).getLastLoadedUrl();
        // The WebView loads the page URL with a /sid/ part appended, so only the prefix is
        // checked.
        assertTrue(loaded, loaded.startsWith(http.school.page("activity", "a2") + "/sid/"));
    }

    @Test
    public void aSharedPageShowsTheResultAndIsReported() throws Exception {
        // The share JSON is stored as the page leaves it before the share SDK answers; the result
        // activity uses it when the answer is a success.
        String page = http.school.page("news", "n3");
        PreferenceUtils.getInstance().setShareJson("{\"operateType\":\"shareWebpage\",\"url\":\"" + page
                + "\",\"title\":\"n3\",\"discribe\":\"\"}");
        WeChatResultActivity result = Robolectric.buildActivity(WeChatResultActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // An ERR_OK answer shows the success string and finishes the activity. It also reports the
        // share, which reaches the server later, hence the await.
        result.onResp(resp);
        assertEquals(activity.getString(StringIds.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        await(() -> http.school.shares().contains(page));
    }

    @Test
    public void educationNewsPagesByTypeAndLoadsMore() throws Exception {
        // education_news_ll opens EducationNewsScreen in main_frame, read here from the fragment
        // manager rather than from AppEngine.
        schoolTab().getView().findViewById(ViewIds.education_news_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EducationNewsScreen screen = (EducationNewsScreen) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.main_frame);
        // Tab 0 holds all news, 10 items on its first page.
        await(() -> tab(screen, 0) != null && tab(screen, 0).newsAdapter.getCount() == 10);
        NewsListScreen all = tab(screen, 0);
        // Half a second of looper time passes before autoLoadMore is called, and the call must
        // return true.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(all.refreshLayout.autoLoadMore());
        await(() -> all.newsAdapter.getCount() == 20);
        assertEquals("n24", all.newsAdapter.getItems().get(0).id);

        // Clicking the second child of tabLayout moves the pager to item 1, whose tab loads type 1
        // only: 8 items, each of type "1".
        screen.tabLayout.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.viewPager.getCurrentItem());
        await(() -> tab(screen, 1).newsAdapter.getCount() == 8);
        for (AckEduNewsResult.EduNews news : tab(screen, 1).newsAdapter.getItems()) {
            assertEquals("1", news.type);
        }
    }

    @Test
    public void moreActivitiesListsThemAndPageLinksGoToTheLogin() throws Exception {
        // act_more_ll opens the activity list, and its first row opens a page.
        schoolTab().getView().findViewById(ViewIds.act_more_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ShortcutActivityFragment list = (ShortcutActivityFragment) AppEngine.getInstance().getCurrentScreen();
        await(() -> list.adapter.getCount() == 3);
        list.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webViewOf(AppEngine.getInstance().getCurrentScreen());
        // A link with ?register_success_to_login is taken over by the WebViewClient (true) and,
        // once the looper runs, sends the app to the login screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                http.school.page("activity", "a1") + "?register_success_to_login"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppEngine.SCREEN_LOGIN, AppEngine.getInstance().getScreenState());
    }

    @Test
    public void aPageOpensInItsOwnActivity() throws Exception {
        // The URL is set in AppEngine's message callback before WebViewActivity is built, and is
        // the URL its page then loads.
        Setting setting = new Setting();
        setting.value = http.school.page("news", "n1");
        AppEngine.getInstance().setMessageCallback(setting);
        WebViewActivity pageActivity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = pageActivity.getSupportFragmentManager().findFragmentById(ViewIds.main_frame);
        assertEquals(setting.value, shadowOf(webViewOf(screen)).getLastLoadedUrl());
        ((TopBar) screen.getView().findViewById(ViewIds.top_bar)).getLeftBtn().performClick();
        // The top bar's back button finishes the activity itself.
        assertTrue(pageActivity.isFinishing());
    }

    @Test
    public void theTrainingTabLoadsItsPageAndOpensLinksAsPages() throws Exception {
        // The training tab's address comes from url1 of UrlInfoStore, saved before the tab is
        // shown.
        UrlInfoStore.getInstance().getUrlInfo().setUrl1(http.school.page("entry", "31"));
        UrlInfoStore.getInstance().saveUrlInfo();
        AppEngine.getInstance().showScreen(AppEngine.SCREEN_MAIN);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(ViewIds.tab_training_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebScreen training = (WebScreen) AppEngine.getInstance().getCurrentScreen();
        WebView page = webViewOf(training);
        assertEquals(http.school.page("entry", "31"), shadowOf(page).getLastLoadedUrl());
        String link = http.school.page("news", "n2");
        // A link followed inside the training page is taken over and opened as screen 100 with the
        // link in the message callback.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, AppEngine.getInstance().getScreenState());
        assertEquals(link, AppEngine.getInstance().getMessageCallback().url);
    }

    /** Opens the given page as the H5 page screen (100) on top of the main screen. */
    private WebViewDetailScreen openPage(String url) {
        // The main screen comes first so screen 100 opens on top of it. The URL goes into the
        // message callback before showScreen.
        AppEngine.getInstance().showScreen(AppEngine.SCREEN_MAIN);
        Setting setting = new Setting();
        setting.value = url;
        AppEngine.getInstance().setMessageCallback(setting);
        AppEngine.getInstance().showScreen(100, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebViewDetailScreen) AppEngine.getInstance().getCurrentScreen();
    }

    private static PopupWindow latestPopup() {
        // Robolectric records the most recent PopupWindow of the application, so each tap below
        // acts on the popup shown last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void thePagesFileChooserGetsThePictureTakenFromTheAlbum() throws Exception {
        WebView page = webViewOf(openPage(http.school.page("news", "n1")));
        AtomicReference<Uri[]> upload = new AtomicReference<>();
        ValueCallback<Uri[]> callback = upload::set;
        // The chrome client takes the chooser request and shows the picture-source popup; the
        // callback is filled only later.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null));
        // Mounted storage and the storage permissions are in place before the album button is
        // clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(
                MPermissionUtil.PermissionRequest.READ_WRITE_STORAGE.getPermissions());
        latestPopup().getContentView().findViewById(ViewIds.photos_btn).performClick();
        // The album button closes the popup and starts a chooser intent for a result, leaving
        // upload empty until the result comes.
        assertTrue(!latestPopup().isShowing() && upload.get() == null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picture = Uri.parse("file:///sdcard/dcim/p1.jpg");
        // Feeding the result back hands the picked Uri to the page's callback as a one-element
        // array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(1, upload.get().length);
        assertEquals(picture, upload.get()[0]);
    }

    @Test
    public void theToolPopupRefreshesSharesAndGoesHome() throws Exception {
        String url = http.school.page("news", "n2");
        WebViewDetailScreen screen = openPage(url);
        WebView page = webViewOf(screen);
        TopBar bar = (TopBar) screen.getView().findViewById(ViewIds.top_bar);
        bar.getRightBtn().performClick();
        // Refresh reloads the WebView once and closes the popup.
        latestPopup().getContentView().findViewById(ViewIds.refresh_btn).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(!latestPopup().isShowing());

        // the page offers its share data; the popup then shows the share row
        String share = "{\"operateType\":\"shareWebpage\",\"url\":\"" + url + "\",\"title\":\"n2\",\"discribe\":\"\"}";
        // JsResult's constructor takes the hidden ResultReceiver interface, so it is loaded by
        // name and given a proxy that does nothing. That lets onJsConfirm be called with a usable
        // result.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsResult answer = JsResult.class.getConstructor(receiver).newInstance(Proxy.newProxyInstance(
                receiver.getClassLoader(), new Class<?>[]{receiver}, (proxy, method, args) -> null));
        // The page passes its share data as the confirm message; the client handles it and stores
        // it as the share JSON, and the next popup shows the share row.
        assertTrue(shadowOf(page).getWebChromeClient().onJsConfirm(page, url, share, answer));
        assertEquals(share, PreferenceUtils.getInstance().getShareJson());
        bar.getRightBtn().performClick();
        assertEquals(View.VISIBLE, latestPopup().getContentView().findViewById(ViewIds.share_rl).getVisibility());
        // Sharing to a session closes the popup.
        latestPopup().getContentView().findViewById(ViewIds.wx_share_session_btn).performClick();
        assertTrue(!latestPopup().isShowing());

        bar.getRightBtn().performClick();
        // The home button leads back to the main screen once the looper runs.
        latestPopup().getContentView().findViewById(ViewIds.home_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppEngine.SCREEN_MAIN, AppEngine.getInstance().getScreenState());
    }
}
