/*
 * Exercises WeChatBackupActivity end to end. Setup starts the app and server and logs in. put()
 * writes files into the first folder of WechatLocalFileFilterUtils.listPaths, and backupScreen()
 * captures the Intent the SDK router issues for the screen's route. Each test builds the activity
 * from that Intent, turns auto backup on and waits for the files to reach the server. It then
 * reads the status tip of a freshly built screen rather than the one that started the run. The
 * second test also turns backup off through its confirm dialog and on again, then checks the tip
 * of the new run.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.backup.wechat.activity.WeChatBackupActivity;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import cloudstandin.CloudServer;

/** WeChat file backup: turned on from its screen, the files WeChat saved go to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class WeChatBackupTest {
    private CloudServer server;

    /**
     * Each test gets its own server, login and engine address.
     */
    @Before
    public void start() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
    }

    @After
    public void end() throws Exception {
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    private static void put(String name, String text) throws Exception {
        // Only the first listed folder is used; it is created if missing, and a file of the same
        // name is overwritten.
        File dir = new File(WechatLocalFileFilterUtils.listPaths.get(0));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes());
        }
    }

    /** The backup screen as the cloud SDK's router starts it. */
    private static Intent backupScreen() {
        // Under Robolectric the start is only recorded; getNextStartedActivity hands back that
        // Intent so the tests can build the screen with the router's extras.
        ActivityUtil.startActivity("/backup/cloudSdk/WeChatBackupActivity");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The status tip of the backup screen opened again. */
    private static String tipOfTheScreenOpenedAgain(Intent started) {
        // Builds and sets up a new screen on each call, so the text read is whatever a new
        // instance shows after its setup.
        return ((TextView) Robolectric.buildActivity(WeChatBackupActivity.class, started).setup().get()
                .findViewById(R.id.tv_backup_status_tip)).getText().toString();
    }

    @Test
    public void backsUpTheWeChatFilesOnceTurnedOn() throws Exception {
        put("photo.jpg", "jpeg bytes");
        put("plan.pdf", "pdf bytes");

        Intent started = backupScreen();
        WeChatBackupActivity screen = Robolectric.buildActivity(WeChatBackupActivity.class, started).setup().get();
        // A single press turns on both the auto-backup switch and the document item, as the two
        // asserts check.
        screen.findViewById(R.id.btn_open_auto_backup).performClick();
        assertTrue(((Checkable) screen.findViewById(R.id.switch_auto_backup)).isChecked());
        assertTrue(((Checkable) screen.findViewById(R.id.check_doc_item)).isChecked());
        // Waits until exactly two contents carry these names; a duplicate upload of either would
        // keep the count from equalling 2.
        CloudSdkTestSupport.await(() -> server.contents.values().stream().filter(c -> c.name.equals("photo.jpg")
                || c.name.equals("plan.pdf")).count() == 2);
        // the screen opened again tells the run's end
        WeChatBackupActivity again = Robolectric.buildActivity(WeChatBackupActivity.class, started).setup().get();
        // Polled, because the new screen can show the finished count only once the run has ended.
        CloudSdkTestSupport.await(() -> "已备份2个微信文件".equals(
                ((TextView) again.findViewById(R.id.tv_backup_status_tip)).getText().toString()));
    }

    @Test
    public void aRunAfterAClosedOneTellsOnlyItsOwnFiles() throws Exception {
        put("photo.jpg", "jpeg bytes");
        Intent started = backupScreen();
        WeChatBackupActivity screen = Robolectric.buildActivity(WeChatBackupActivity.class, started).setup().get();
        screen.findViewById(R.id.btn_open_auto_backup).performClick();
        // The first run has to report its one file before it is closed.
        CloudSdkTestSupport.await(() -> "已备份1个微信文件".equals(tipOfTheScreenOpenedAgain(started)));

        // closed, then opened again with one more file: the new run backs up both and tells two
        screen.findViewById(R.id.switch_auto_backup).performClick();
        ArrayList<View> close = new ArrayList<>();
        // Pressing the checked switch opens a dialog, and its confirm-close button is found by its
        // label in the latest dialog's window.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(close, "确认关闭", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        put("plan.pdf", "pdf bytes");
        // Advancing the main looper by one second lets pending work from the close run before the
        // switch is pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.switch_auto_backup).performClick();
        CloudSdkTestSupport.await(() -> server.contents.values().stream().anyMatch(c -> c.name.equals("plan.pdf")));
        // The tip is checked only after the new file has reached the server.
        CloudSdkTestSupport.await(() -> "已备份2个微信文件".equals(tipOfTheScreenOpenedAgain(started)));
    }
}
