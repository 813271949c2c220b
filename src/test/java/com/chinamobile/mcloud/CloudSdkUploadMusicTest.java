package com.chinamobile.mcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.chinamobile.mcloud.sdk.common.data.UploadFileParam;
import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.uploadui.CloudSdkUploadLocMusicActivity;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cloudstandin.CloudServer;

/** A song on the phone picked and uploaded into the personal cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkUploadMusicTest {
    /**
     * Static because Robolectric, not the test, creates the provider; the test sets it before the
     * provider is built so every query sees the written file.
     */
    static String songPath;
    private CloudServer server;

    /** The phone's media store, holding one song. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are the caller's projection, and addRow needs exactly as many values as
            // columns, so a projection of other than three columns makes it throw.
            MatrixCursor c = new MatrixCursor(projection);
            // The values are name, path and size, in that order; for "la la la" the size is 8
            // bytes.
            c.addRow(new Object[]{"song.mp3", songPath, new File(songPath).length()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: no type, no inserted uri and zero rows changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void end() throws Exception {
        // The upload leaves a task in the process-wide engine; ending it keeps the next test's
        // engine fresh.
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    @Test
    public void uploadsAPickedSong() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write("la la la".getBytes());
        }
        // Set before the provider is built, so its first query already sees this path.
        songPath = song.getPath();
        ProviderInfo info = new ProviderInfo();
        // "media" is the authority of MediaStore's content uris, so the resolver's media queries
        // go to Media.
        info.authority = "media";
        Robolectric.buildContentProvider(Media.class).create(info);

        UploadFileParam param = new UploadFileParam();
        param.catalogId = server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT);
        // The parameter travels as the INTENT_PARAM_CLASS extra and names the folder the song must
        // land in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSdkUploadLocMusicActivity.class)
                .putExtra("INTENT_PARAM_CLASS", param);
        CloudSdkUploadLocMusicActivity picker = Robolectric.buildActivity(CloudSdkUploadLocMusicActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits for exactly one laid-out row, the song, so child 0 is that song.
        CloudSdkTestSupport.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_upload).performClick();
        // A confirmation dialog is pressed only when one is showing; otherwise the upload goes on
        // without it.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ArrayList<View> ok = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
        }
        // The wait is only for a content named song.mp3; its bytes and folder are checked after it
        // appears.
        CloudSdkTestSupport.await(() -> server.contents.values().stream().anyMatch(c -> c.name.equals("song.mp3")));
        CloudServer.Content uploaded = server.contents.values().stream().filter(c -> c.name.equals("song.mp3")).findFirst().get();
        assertArrayEquals("la la la".getBytes(), uploaded.bytes);
        // The stored song's parent must be the catalog id passed to the picker.
        assertEquals(param.catalogId, uploaded.parent);
    }
}
