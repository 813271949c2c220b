/*
 * Checks CloudSdkMainActivity, the cloud home reached from the card. It covers the banner from
 * slot 5003 adverts, the function grid from slot 5012, recent files, the upload popup and the
 * transfer badge, plus the family tab's news. Each test puts its server data in place before
 * building activities and uses await, because the screens fill from server answers. end stops the
 * transfer engine first, then the server, then the app process.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.chinamobile.mcloud.community.widget.CloudSdkFunctionCardView;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.main.activity.CloudSdkMainActivity;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cloudstandin.CloudServer;

/** The cloud home opened from the card: banner, grid, recent changes, upload window, transfer count. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkMainTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    /**
     * Returns the first view whose text contains the string, or null, so await conditions can test
     * for absence without throwing.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The transfer count beside the title bar's transfer entry, when shown. */
    private static String count(View screen) {
        // Assumes the badge is the sibling right after the 传输 entry in the same parent, and
        // returns null while that badge is hidden.
        View entry = find(screen, "传输");
        android.view.ViewGroup bar = (android.view.ViewGroup) entry.getParent();
        android.widget.TextView badge = (android.widget.TextView) bar.getChildAt(bar.indexOfChild(entry) + 1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void opensTheHomeFromTheCard() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        // Points the transfer engine at this server before the upload below starts.
        CloudSdkTestSupport.pointEngine(server);
        String root = server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT);
        server.addContent(root, "trip.jpg", "jpeg".getBytes());
        server.sdk.addAdvert("5003", "7", "春季活动", "1", "http://127.0.0.1/a", "");
        server.sdk.addAdvert("5003", "8", "扩容", "1", "http://127.0.0.1/b", "");
        server.sdk.addAdvert("5012", "1", "MOD_FILE", "0", "", "");
        server.sdk.addAdvert("5012", "2", "MOD_BACKUP", "0", "", "");
        // an upload the server breaks off stays in the transfer list
        server.breakUploadAfter = 0;
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        UploadEvent.getInstance().startFileMcsUpload(Collections.singletonList(file.getPath()), root);
        // The count is settled at 1 before the home screen is built, so the badge check does not
        // hang on upload timing.
        CloudSdkTestSupport.await(() -> TransferUtil.getTransferCount() == 1);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CloudSdkFunctionCardView card = new CloudSdkFunctionCardView(page);
        page.setContentView(card);
        CloudSdkTestSupport.await(() -> find(card, "个人云") != null);
        card.findViewById(R.id.tv_open_cloud).performClick();
        // The click starts the home screen asynchronously, so the test peeks until an intent is
        // queued and only then takes it.
        CloudSdkTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudSdkMainActivity.class.getName(), started.getComponent().getClassName());

        CloudSdkMainActivity home = Robolectric.buildActivity(CloudSdkMainActivity.class, started).setup().get();
        View screen = home.getWindow().getDecorView();
        RecyclerView grid = home.findViewById(R.id.functionRecyclerView);
        // Two 5003 adverts give two banner dots. The two 5012 entries give a grid count of 3,
        // trip.jpg appears among recent files, and the badge reads 1.
        CloudSdkTestSupport.await(() -> ((RadioGroup) home.findViewById(R.id.groupBannerPoint)).getChildCount() == 2
                && find(screen, "trip.jpg") != null && grid.getAdapter().getItemCount() == 3 && "1".equals(count(screen)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_banner).getVisibility());
        CloudSdkTestSupport.await(() -> find(grid, "个人云") != null);
        View personal = find(grid, "个人云");
        // Climbs from the matched label to the grid's direct child, the item view that is clicked.
        while (personal.getParent() != grid) {
            personal = (View) personal.getParent();
        }
        personal.performClick();
        assertEquals(com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(screen, "上传").performClick();
        // The upload button opens a PopupWindow. Its music entry starts an activity from home, so
        // that intent is read from shadowOf(home) rather than from the application.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.ll_upload_music).performClick();
        assertEquals(CloudSdkUploadLocMusicActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        find(screen, "传输").performClick();
        assertEquals(TransManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFamilyTabListsTheFamilyNews() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        server.sdk.familiesOf(CloudSdkTestSupport.ACCOUNT).put("我家", "上传了2张照片");
        server.sdk.familiesOf(CloudSdkTestSupport.ACCOUNT).put("外婆家", "新建了相册");
        CloudSdkMainActivity home = Robolectric.buildActivity(CloudSdkMainActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // Switching to the family tab lists both families' news, each line joining the family name
        // and its news text.
        home.findViewById(R.id.radioBtnFamily).performClick();
        CloudSdkTestSupport.await(() -> find(screen, "我家上传了2张照片") != null && find(screen, "外婆家新建了相册") != null);
        // isShown requires the view and all its parents to be visible, so the news must be on the
        // tab in view, not on a hidden page.
        assertTrue(find(screen, "我家上传了2张照片").isShown());
    }
}
