package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.chinamobile.mcloud.sdk.base.data.localfile.MusicBean;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.activity.TransManagerActivity;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadEvent;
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

/** The transfer list follows an upload to its end; the finished ones are cleared. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkTransferListTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        // Uploads stay in the process-wide engine; ending it keeps them out of the next test's
        // transfer list.
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    /** Waits; on a timeout tells the rows and the engine's tasks. */
    private void await(ListView rows, java.util.function.BooleanSupplier condition) throws Exception {
        // Delegates the wait; only on a timeout does it build the message below from the current
        // state.
        try {
            CloudSdkTestSupport.await(condition);
        } catch (AssertionError e) {
            StringBuilder tasks = new StringBuilder();
            // Each engine task is listed as id, status and local path, to tell a stuck upload from
            // one never queued.
            for (com.huawei.mcs.cloud.trans.node.TransNode n : com.huawei.mcs.custom.trans.FileTask.getInstance().list()) {
                tasks.append(n.id).append(' ').append(n.status).append(' ').append(n.localPath).append("; ");
            }
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo info = row instanceof com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo
                        ? (com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo) row : null;
                // A row is shown as its text, "header", "download" when it carries no upload task,
                // or the upload's tag and status.
                shown.append(info == null ? String.valueOf(row) : info.isHeader() ? "header" : info.getUploadTask() == null ? "download"
                        : info.getUploadTask().progress.tag + " " + info.getUploadTask().progress.status).append("; ");
            }
            throw new AssertionError("rows " + shown + "tasks " + tasks + "stored " + server.contents.size());
        }
    }

    @Test
    public void listsAFinishedUploadAndClearsIt() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        MusicBean bean = new MusicBean();
        bean.path = file.getPath();
        // The MusicBean carries only the path of the written file; the upload goes to the
        // account's personal root.
        UploadEvent.getInstance().startMusicMcsUpload(Collections.singletonList(bean),
                server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT));

        TransManagerActivity list = Robolectric.buildActivity(TransManagerActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        ListView rows = list.findViewById(R.id.lv_transfer);
        // status requires exactly two rows, the header at 0 and the upload at 1, so row 1 can be
        // read by index here.
        await(rows, () -> status(rows, Progress.FINISH)
                && "notes.txt".equals(((TransListItemInfo) rows.getAdapter().getItem(1)).getUploadTask().progress.fileName));
        assertTrue(server.contents.values().stream().anyMatch(c -> c.name.equals("notes.txt")));

        ArrayList<View> clear = new ArrayList<>();
        // The button is found by its text, 清空已完成, anywhere in the window.
        root.findViewsWithText(clear, "清空已完成", View.FIND_VIEWS_WITH_TEXT);
        clear.get(0).performClick();
        await(rows, () -> rows.getAdapter().getCount() == 0);
        // the next refreshes do not bring the cleared upload back
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Checked again after two seconds of looper time, so a delayed refresh that re-adds the
        // finished upload would fail the test.
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** Presses the status icon of the (first) task row within (pause, resume or retry). */
    private static void pressStatus(View within) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        within.findViewById(R.id.civ_status).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static boolean status(ListView rows, int status) {
        // False on any count but two, so row 1 is only read when the list holds the header and one
        // upload.
        return rows.getAdapter().getCount() == 2
                && ((TransListItemInfo) rows.getAdapter().getItem(1)).getUploadTask().progress.status == status;
    }

    @Test
    public void retriesPausesResumesAndDeletesAnUpload() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        // Set to 0, the first attempt breaks, and the row is awaited in ERROR before it is worked.
        server.breakUploadAfter = 0;
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes());
        }
        UploadEvent.getInstance().startFileMcsUpload(Collections.singletonList(file.getPath()),
                server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT));
        TransManagerActivity list = Robolectric.buildActivity(TransManagerActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_transfer);
        CloudSdkTestSupport.await(() -> status(rows, Progress.ERROR));
        // the server holds the requests of the retried upload until it is paused
        synchronized (server) {
            // The first press retries; with the server holding the requests, the row stays LOADING
            // until the second press pauses it.
            pressStatus(rows);
            CloudSdkTestSupport.await(() -> status(rows, Progress.LOADING));
            pressStatus(rows);
            CloudSdkTestSupport.await(() -> status(rows, Progress.PAUSE));
        }
        // Once the lock is released, this press resumes and the upload runs to FINISH.
        pressStatus(rows);
        CloudSdkTestSupport.await(() -> status(rows, Progress.FINISH));
        assertTrue(server.contents.values().stream().anyMatch(c -> c.name.equals("notes.txt")));

        // findViewById on the list returns the first match, the swipe delete button of the single
        // upload row.
        rows.findViewById(R.id.btn_del_swipe).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Two seconds of looper time let the refreshes run before the list must be empty.
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** The list position of the upload of that file, or -1. */
    private static int row(ListView rows, String name) {
        // Header rows are skipped; every other row is read as an upload, and the first with that
        // file name wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TransListItemInfo info = (TransListItemInfo) rows.getAdapter().getItem(i);
            if (!info.isHeader() && name.equals(info.getUploadTask().progress.fileName)) {
                return i;
            }
        }
        return -1;
    }

    private static int status(ListView rows, String name) {
        int i = row(rows, name);
        // Gives -1 when the file has no row yet, so a check like "not FINISH" also holds before
        // the row appears.
        return i < 0 ? -1 : ((TransListItemInfo) rows.getAdapter().getItem(i)).getUploadTask().progress.status;
    }

    /** A row view of the upload of that file, laid out. */
    private static View rowView(ListView rows, String name) {
        // Idles one second so the list is laid out, then turns the adapter position into a child
        // index; an upload at position 2 with position 0 first visible is child 2.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return rows.getChildAt(row(rows, name) - rows.getFirstVisiblePosition());
    }

    @Test
    public void pausesResumesAndDeletesOneOfTwoUnfinishedUploads() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file's content is its own name, so the stored bytes tell the uploads apart.
                out.write(name.getBytes());
            }
            paths.add(file.getPath());
        }
        // The list is opened before the uploads start, so it must pick them up by refreshing.
        TransManagerActivity list = Robolectric.buildActivity(TransManagerActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_transfer);
        // the server holds the upload requests, so both stay unfinished while their rows are worked
        synchronized (server) {
            // Started inside the lock, so the server holds both uploads' requests and neither can
            // finish.
            UploadEvent.getInstance().startFileMcsUpload(paths, server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT));
            // Three rows are the header and the two uploads; both must still be unfinished.
            await(rows, () -> rows.getAdapter().getCount() == 3 && status(rows, "a.txt") != Progress.FINISH
                    && status(rows, "b.txt") != Progress.FINISH);
            pressStatus(rowView(rows, "a.txt"));
            await(rows, () -> status(rows, "a.txt") == Progress.PAUSE);
            pressStatus(rowView(rows, "a.txt"));
            // With the server still holding requests, a resumed upload only leaves PAUSE; it
            // cannot finish yet.
            await(rows, () -> status(rows, "a.txt") != Progress.PAUSE);
            rowView(rows, "b.txt").findViewById(R.id.btn_del_swipe).performClick();
            // Waits until b.txt has no row left.
            await(rows, () -> row(rows, "b.txt") < 0);
        }
        // After the lock is released, only a.txt is left to finish.
        await(rows, () -> status(rows, "a.txt") == Progress.FINISH);
        assertTrue(server.contents.values().stream().anyMatch(c -> c.name.equals("a.txt")));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Two more seconds of refreshes must not bring the deleted b.txt back.
        assertEquals(-1, row(rows, "b.txt"));
    }
}
