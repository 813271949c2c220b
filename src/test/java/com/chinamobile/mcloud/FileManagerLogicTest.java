/*
 * Checks FileManagerLogic against the local CloudServer in two steps that share one logged-in
 * session. First, mkdirNDCatalog creates a folder with a non-ASCII name. Its result comes back as
 * a CloudFileInfoModel on a MessageCenter handler and is checked both there and in the server's
 * folder table under the personal root. Then download fetches a file seeded on the server into the
 * backup download path. The test waits until the local copy has the expected length, then compares
 * its bytes.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.chinamobile.mcloud.sdk.backup.bean.CloudFileInfoModel;
import com.chinamobile.mcloud.sdk.backup.bean.GlobalConstants;
import com.chinamobile.mcloud.sdk.backup.comm.fileManager.FileManagerLogic;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloudstandin.CloudServer;

/** The backup module's file logic: a named folder made in the cloud, a cloud file downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerLogicTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    @Test
    public void makesAFolderAndDownloadsAFile() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        String root = server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT);
        CloudServer.Content content = server.addContent(root, "report.txt", "cloud bytes".getBytes());
        List<Object> made = new ArrayList<>();
        // The handler keeps only messages with this what value and consumes every other message by
        // returning true.
        MessageCenter.getInstance().addHandler(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 318767107) {
                made.add(msg.obj);
            }
            return true;
        }));
        FileManagerLogic logic = new FileManagerLogic();
        // Initialised with the application context before any of the calls below.
        logic.init(RuntimeEnvironment.getApplication());

        logic.mkdirNDCatalog(RuntimeEnvironment.getApplication(), "00019700101000000001", "班级照片", 0, 0,
                CloudSdkTestSupport.ACCOUNT, null, null);
        // The folder is created asynchronously, so the test polls the handler's list rather than
        // using a return value.
        CloudSdkTestSupport.await(() -> made.size() == 1);
        assertEquals("班级照片", ((CloudFileInfoModel) made.get(0)).getName());
        assertTrue(server.folders.values().stream().anyMatch(f -> f.name.equals("班级照片") && f.parent.equals(root)));

        // the phone's Download folder (the logic makes only the last folder of its path)
        new File(android.os.Environment.getExternalStorageDirectory(), "Download").mkdirs();
        CloudFileInfoModel file = new CloudFileInfoModel();
        // Only id, name and parent are set on the model; the server's content id ties it to the
        // seeded bytes.
        file.setFileID(content.id);
        file.setName("report.txt");
        file.setParentCatalogID(root);
        logic.download(Collections.singletonList(file), new Handler(Looper.getMainLooper()), null);
        // The expected local copy is the download path constant joined with the cloud file name.
        File local = new File(GlobalConstants.DisplayConstants.CLOUD_FILE_DOWNLOAD_PATH, "report.txt");
        // 11 is the length of "cloud bytes"; waiting on the length avoids reading a file that is
        // still being written.
        CloudSdkTestSupport.await(() -> local.length() == 11);
        assertEquals("cloud bytes", new String(Files.readAllBytes(local.toPath())));
    }
}
