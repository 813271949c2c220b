package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.activity.sharegroup.CloudSdkChooseGroupFilePathActivity;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkShareGroupActivity;
import com.chinamobile.mcloud.sdk.sharegroup.move.CloudSdkSGMoveFileActivity;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import cloudstandin.CloudServer;

/** A share group's folder moved into another folder of the group; the group's upload folder picker refreshed. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkShareGroupMoveTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        // Only the server and the process are ended; these tests start no transfer, so the engine
        // is left alone.
        server.stop();
        AppProcess.end();
    }

    /**
     * Compares each list item with the text by equals, so it finds a row only where the adapter's
     * items are the strings themselves; it returns -1 while no such row exists, for example before
     * the reply arrives.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the app, logs the cloud in and gives its account the share group 三年级二班; returns the group's id. */
    private String startWithAGroup() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        server.sdk.groupsOf(CloudSdkTestSupport.ACCOUNT).put("三年级二班", new long[]{0, 0});
        return server.sdk.groupId("三年级二班");
    }

    @Test
    public void movesAGroupFolder() throws Exception {
        String group = startWithAGroup();
        // photos and trip are kept so their ids and parents can be checked after the move.
        CloudServer.Folder photos = server.addFolder(group, "照片");
        CloudServer.Folder trip = server.addFolder(group, "春游");
        server.addContent(group, "合影.png", "png".getBytes());

        ActivityUtil.startActivity("/shareGroup/cloudSdk/CloudSdkShareGroupActivity");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CloudSdkShareGroupActivity groups = Robolectric.buildActivity(CloudSdkShareGroupActivity.class, started).setup().get();
        // The group screen's ListView is the first child of the content view; the same list later
        // shows the group's folders and files.
        ListView list = (ListView) ((android.view.ViewGroup) groups.findViewById(android.R.id.content)).getChildAt(0);
        // The group must be at row 0, because the click below uses position 0.
        CloudSdkTestSupport.await(() -> rowOf(list, "三年级二班") == 0);
        list.performItemClick(null, 0, 0);
        // Waits for both the folder and the file, so the long press below finds 春游 at its final
        // position.
        CloudSdkTestSupport.await(() -> rowOf(list, "春游") >= 0 && rowOf(list, "合影.png") >= 0);
        // Calls the long-click listener directly with the row found by text; no row view is
        // passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, "春游"), 0);

        // The long press starts the move screen for a result; building it from that intent lets
        // the test read its result code later.
        Intent moveIntent = shadowOf(groups).getNextStartedActivityForResult().intent;
        CloudSdkSGMoveFileActivity move = Robolectric.buildActivity(CloudSdkSGMoveFileActivity.class, moveIntent).setup().get();
        android.support.v7.widget.RecyclerView rows = move.findViewById(R.id.recycler_view);
        // Requires two adapter items and two laid-out children, since findViewsWithText only finds
        // views attached to the RecyclerView.
        CloudSdkTestSupport.await(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, "照片", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matched text view to the RecyclerView's direct child, the row itself,
        // whose click opens 照片.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The path reads "三年级二班 / 照片" once the move screen has entered that folder.
        CloudSdkTestSupport.await(() -> ((TextView) move.findViewById(R.id.file_path_layout)).getText().toString().equals("三年级二班 / 照片"));
        ArrayList<View> newFolder = new ArrayList<>();
        // Searches only the bottom menu, so a row or title with the same text cannot be picked.
        move.findViewById(R.id.btm_select_menu).findViewsWithText(newFolder, "新建文件夹", View.FIND_VIEWS_WITH_TEXT);
        newFolder.get(0).performClick();
        // The latest dialog is the new-folder dialog; CloudSdkMoveFileTest.edit finds its text
        // field.
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        CloudSdkMoveFileTest.edit(dialog).setText("2024");
        ArrayList<View> ok = new ArrayList<>();
        dialog.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // A path ending in 2024 shows the folder was created and entered, so the move below
        // targets it.
        CloudSdkTestSupport.await(() -> ((TextView) move.findViewById(R.id.file_path_layout)).getText().toString().endsWith("2024"));
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button reads 移动(1), with the count of items being moved, here the one folder
        // 春游.
        move.findViewById(R.id.btm_select_menu).findViewsWithText(confirm, "移动(1)", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        CloudSdkTestSupport.await(move::isFinishing);
        assertEquals(CloudSdkSGMoveFileActivity.RESULT_MOVE, shadowOf(move).getResultCode());
        // The new folder must sit under 照片, and 春游 must now have the new folder as its parent.
        CloudServer.Folder made = server.folders.values().stream().filter(f -> "2024".equals(f.name)).findFirst().get();
        assertEquals(photos.id, made.parent);
        assertEquals(made.id, trip.parent);
    }

    @Test
    public void aPullDownInTheGroupUploadFolderPickerEndsWhenTheFoldersCome() throws Exception {
        String group = startWithAGroup();
        server.addFolder(group, "照片");
        // The picker is opened directly, with only the group id as extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkChooseGroupFilePathActivity.class)
                .putExtra("INTENT_GROUP_ID", group);
        CloudSdkChooseGroupFilePathActivity picker = Robolectric.buildActivity(CloudSdkChooseGroupFilePathActivity.class, intent)
                .setup().get();
        android.support.v7.widget.RecyclerView rows = picker.findViewById(R.id.recycler_view);
        // One row, 照片, after the first load; the folder added next can only appear through a
        // refresh.
        CloudSdkTestSupport.await(() -> rows.getAdapter().getItemCount() == 1);
        server.addFolder(group, "春游");

        CloudSdkPullRefreshLayout refresh = picker.findViewById(R.id.pull_refresh_layout);
        // a finished pull shows the spinner and calls the layout's refresh listener
        refresh.setRefreshing(true);
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, as a finished pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Needs both the second row and the spinner turned off, so a refresh that loads the rows
        // but leaves the spinner running fails.
        CloudSdkTestSupport.await(() -> rows.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());
    }
}
