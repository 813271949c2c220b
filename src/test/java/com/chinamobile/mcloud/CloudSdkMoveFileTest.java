/*
 * Walks through the personal cloud file list and the move screen. A root file is long-pressed, a
 * folder is created on the move screen, and the file is moved into it. The result is checked in
 * the server's folder records and by opening another folder in the list. row finds the
 * RecyclerView item holding a text, and edit finds the first EditText inside a view.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.file.move.CloudSdkCommMoveFileActivity;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkFileListActivity;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileActivity;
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

/** The personal cloud's list; a file moved into a folder made on the move screen. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkMoveFileTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        server.stop();
        AppProcess.end();
    }

    /**
     * For each match, walks up the parents until one whose parent is a RecyclerView and returns
     * that item view. It returns null when no match sits in a list, which the await conditions
     * rely on.
     */
    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // The loop stops at the root, whose parent is not a View.
            for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() instanceof RecyclerView) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order returning the first EditText found, or null.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void movesAFileIntoANewFolder() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        String root = server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT);
        // The folder 作业 holding b.txt and the root file a.txt give the list one folder and one
        // file; file is kept to check its parent after the move.
        server.addContent(server.addFolder(root, "作业").id, "b.txt", "b".getBytes());
        CloudServer.Content file = server.addContent(root, "a.txt", "abc".getBytes());

        // startActivity with the route must return true; the intent it queued is then built into
        // the list activity.
        assertTrue(ActivityUtil.startActivity("/file/cloudSdk/CloudSdkFileListActivity"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CloudSdkFileListActivity list = Robolectric.buildActivity(CloudSdkFileListActivity.class, started).setup().get();
        CloudSdkTestSupport.await(() -> row(list, "a.txt") != null && row(list, "作业") != null);

        // A long press on the file row starts the move screen for a result.
        row(list, "a.txt").performLongClick();
        Intent moveIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        CloudSdkMoveFileActivity move = Robolectric.buildActivity(CloudSdkMoveFileActivity.class, moveIntent).setup().get();
        CloudSdkTestSupport.await(() -> row(move, "作业") != null);
        // The move screen lists 作业 but not the file being moved.
        assertTrue(row(move, "a.txt") == null);

        ArrayList<View> newFolder = new ArrayList<>();
        move.findViewById(R.id.btm_select_menu).findViewsWithText(newFolder, "新建文件夹", View.FIND_VIEWS_WITH_TEXT);
        newFolder.get(0).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        edit(dialog).setText("归档");
        ArrayList<View> ok = new ArrayList<>();
        dialog.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // After OK, the path bar ends in 归档, meaning the move screen has entered the new folder.
        CloudSdkTestSupport.await(() -> ((TextView) move.findViewById(R.id.file_path_layout)).getText().toString().endsWith("归档"));

        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button carries the selection count, 移动(1) for the single a.txt.
        move.findViewById(R.id.btm_select_menu).findViewsWithText(confirm, "移动(1)", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        CloudSdkTestSupport.await(move::isFinishing);
        // The move screen finishes with RESULT_MOVE as its result code.
        assertEquals(CloudSdkCommMoveFileActivity.RESULT_MOVE, shadowOf(move).getResultCode());
        // The server's records confirm that the new folder was made under the root and that
        // a.txt's parent is now that folder.
        CloudServer.Folder archive = server.folders.values().stream().filter(f -> "归档".equals(f.name)).findFirst().get();
        assertEquals(root, archive.parent);
        assertEquals(archive.id, file.parent);

        // The list activity still opens 作业 after the move and shows b.txt.
        row(list, "作业").performClick();
        CloudSdkTestSupport.await(() -> row(list, "b.txt") != null);
    }
}
