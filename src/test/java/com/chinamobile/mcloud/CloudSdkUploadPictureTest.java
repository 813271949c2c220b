/*
 * Drives the picture picker screen end to end under Robolectric. The app and a local CloudServer
 * start, a user logs in, and the engine is pointed at that server. A one-row media provider then
 * serves the path of a freshly written file. The test opens CloudSdkUploadLocPictureActivity with
 * an empty UploadFileParam, selects the only list row and presses the upload button. It then waits
 * until the server holds a content of that name under the account's personal root. The static path
 * field carries the file location from the test into the provider, so it has to be set before the
 * provider is built.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocPictureActivity;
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

import cloudstandin.CloudServer;

/**
 * A picture on the phone picked (as the home's upload window opens the picker) and uploaded to the
 * personal cloud; its name, not ASCII, goes in the upload's Content-Type header.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkUploadPictureTest {
    /**
     * Static because Robolectric creates Pictures itself; the provider can only reach the test's
     * file through this field.
     */
    static String path;
    private CloudServer server;

    /** The phone's media store, holding one picture. */
    public static class Pictures extends CloudSdkUploadMusicTest.Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same one-row cursor holding the file path, whatever the URI,
            // selection or sort.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path});
            return c;
        }
    }

    /**
     * Tears down in reverse order of setup: the engine first, then the server, then the app
     * process, so the next test starts from nothing.
     */
    @After
    public void end() throws Exception {
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    @Test
    public void uploadsAPickedPicture() throws Exception {
        // Setup order: app and server first, then a login against that server, then the engine's
        // addresses are pointed at it.
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "春游合影.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Four bytes are enough, because only the arrival of a content with this name is
            // checked, not its bytes.
            out.write("jpeg".getBytes());
        }
        // Must be set before the provider is created below, or its query would return a null path.
        path = picture.getPath();
        ProviderInfo info = new ProviderInfo();
        // Registering under the authority "media" makes media-store URIs resolve to Pictures.
        info.authority = "media";
        Robolectric.buildContentProvider(Pictures.class).create(info);

        UploadFileParam param = new UploadFileParam();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkUploadLocPictureActivity.class)
                .putExtra("INTENT_PARAM_CLASS", param);
        CloudSdkUploadLocPictureActivity picker = Robolectric.buildActivity(CloudSdkUploadLocPictureActivity.class, intent).setup().get();
        // The first child of the content frame is the layout root, and its second child is the
        // picture list.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) screen.getChildAt(1);
        // One row, matching the one-row cursor.
        assertEquals(1, list.getCount());
        // Clicking position 0 with a null view selects the only picture.
        list.performItemClick(null, 0, 0);
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "上传", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case, so the filter keeps only a
        // view whose text equals the label exactly before clicking it.
        found.stream().filter(v -> "上传".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        // The press closes the picker at once, while the upload goes on afterwards; that is why
        // the server is polled next.
        assertTrue(picker.isFinishing());
        CloudSdkTestSupport.await(() -> server.contents.values().stream().anyMatch(c -> c.name.equals("春游合影.jpg")));
        CloudServer.Content uploaded = server.contents.values().stream().filter(c -> c.name.equals("春游合影.jpg")).findFirst().get();
        // The file lands directly in the personal root of the logged-in account.
        assertEquals(server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT), uploaded.parent);
    }
}
