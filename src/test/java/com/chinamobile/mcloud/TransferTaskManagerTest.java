/*
 * Checks that TransferTaskManager uploads a local file, described by a Base bean, into the
 * account's personal root. The test writes a small file and adds it as a task of type 2. It waits
 * until the manager reports that path as a successful upload for the same type, then confirms the
 * server holds a content of that name.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.backup.bean.Base;
import com.chinamobile.mcloud.sdk.backup.bean.sms.TransferTaskManager;
import com.obnolio.xiaoxuntong.AppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cloudstandin.CloudServer;

/** The backup module's transfer manager uploads a phone file and then knows it as uploaded. */
@RunWith(RobolectricTestRunner.class)
public class TransferTaskManagerTest {
    private CloudServer server;

    @After
    public void end() throws Exception {
        CloudSdkTestSupport.endEngine();
        server.stop();
        AppProcess.end();
    }

    @Test
    public void uploadsAFileAndRemembersIt() throws Exception {
        server = CloudSdkTestSupport.startApp();
        CloudSdkFunctionCardTest.login(server);
        CloudSdkTestSupport.pointEngine(server);
        // The file name becomes the content name looked up on the server at the end.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sms-2026.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("messages".getBytes());
        }
        Base base = new Base();
        base.setLocalPath(file.getPath());
        // The parent is the personal root of the logged-in account.
        base.setParentCatalogId(server.sdk.personalRoot(CloudSdkTestSupport.ACCOUNT));
        TransferTaskManager manager = TransferTaskManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addTask(base, 2);
        // The query uses the same type 2 and the same path as the task added above.
        CloudSdkTestSupport.await(() -> manager.isSucessUploadTask(2, file.getPath()));
        // Besides the manager's own record, the server must also hold the file.
        assertTrue(server.contents.values().stream().anyMatch(c -> c.name.equals("sms-2026.txt")));
    }
}
