/*
 * Drives FileAPI calls against a server seeded with a docs folder that holds two files. run()
 * wraps each call. It hands the call a FileCallback that stores the event and nodes in the test's
 * fields and releases a latch, then executes the returned operation and waits up to 20 seconds.
 * The test lists the root and the folder in both name orders, fetches one file's info, deletes
 * both files in one call, and lists the folder again to find it empty.
 */
package com.huawei.mcs.cloud.file.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileAPITest {
    private CloudServer server;
    /**
     * Set by the callback in run(); each call overwrites them with its own result.
     */
    private FileNode[] nodes;
    private McsEvent event;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private McsEvent run(java.util.function.Function<com.huawei.mcs.cloud.file.FileCallback, McsOperation> op)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        op.apply((invoker, o, e, param, found) -> {
            event = e;
            nodes = found;
            done.countDown();
            return 0;
        }).exec();
        done.await(20, TimeUnit.SECONDS);
        // Returns the stored event; after a timeout this is the previous call's event, or null on
        // the first call.
        return event;
    }

    @Test
    public void listsCachesGivesInfoAndDeletesSeveral() throws Exception {
        CloudServer.Folder docs = server.addFolder(CloudServer.ROOT, "docs");
        CloudServer.Content a = server.addContent(docs.id, "a.txt", "aa".getBytes());
        CloudServer.Content b = server.addContent(docs.id, "b.txt", "bbb".getBytes());

        // Lists the root by id, and docs comes back as the first node.
        assertEquals(McsEvent.success, run(cb -> FileAPI.listDir("i", cb, CloudServer.ROOT, 1, 0, FileNode.Order.name,
                FileNode.SyncType.forceSync)));
        assertEquals("docs", nodes[0].name);
        // Here the folder is addressed by path instead of id. Reverse name order puts b.txt before
        // a.txt, and each node carries its remote path.
        assertEquals(McsEvent.success, run(cb -> FileAPI.listDir("i", cb, "/docs/", 1, 0, FileNode.Order.name_revers,
                FileNode.SyncType.forceSync)));
        assertEquals("b.txt", nodes[0].name);
        assertEquals("/docs/a.txt", nodes[1].remotePath);

        assertEquals(McsEvent.success, run(cb -> FileAPI.getFileInfo("i", cb, new String[] {b.id}, true)));
        // 3 is the byte length of "bbb".
        assertEquals(3, nodes[0].size);

        assertEquals(McsEvent.success, run(cb -> FileAPI.deleteMulti("i", cb, new String[] {a.id, b.id})));
        assertTrue(server.contents.isEmpty());
        // Listed by id with noSync and no order, the folder now returns zero nodes.
        assertEquals(McsEvent.success, run(cb -> FileAPI.listDir("i", cb, docs.id, 1, 0, null, FileNode.SyncType.noSync)));
        assertEquals(0, nodes.length);
    }
}
