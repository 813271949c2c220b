/*
 * Drives the FileTask upload queue singleton through the callback that each test sets with init.
 * Tasks are added with addUploadTasks and run with exec, and their state is read back by id from
 * list(). One test checks that under the test runner only the task allowed on cellular runs while
 * the other stays pending, then pauses, restarts and deletes tasks. The other test checks that
 * deleteAll still removes a queued id that follows an id no longer in the queue.
 */
package com.huawei.mcs.custom.trans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileTaskTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes bytes to a local file and returns an upload FileNode for it under ROOT. cellular sets
     * isAllowCellular, which decides whether the queue runs the task off Wi-Fi.
     */
    private static FileNode local(String name, byte[] bytes, boolean cellular) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        FileNode node = new FileNode();
        node.localPath = f.getPath();
        node.parentID = CloudServer.ROOT;
        node.isAllowCellular = cellular;
        return node;
    }

    /**
     * Looks a task up by id in the queue's current list; null means the queue no longer holds it.
     */
    private static TransNode find(String id) {
        return Arrays.stream(FileTask.getInstance().list()).filter(n -> n.id.equals(id)).findFirst().orElse(null);
    }

    @Test
    public void queueRunsCellularTasksHoldsOthersAndPausesResumesDeletes() throws Exception {
        // done is released by the success of b.txt, and resumed by any other single-node success,
        // which here is a.txt after its restart.
        CountDownLatch done = new CountDownLatch(1);
        CountDownLatch resumed = new CountDownLatch(1);
        FileTask task = FileTask.getInstance();
        task.init("invoker", (invoker, op, event, param, nodes) -> {
            if (event == McsEvent.success && nodes != null && nodes.length == 1) {
                (nodes[0].file.name.equals("b.txt") ? done : resumed).countDown();
            }
            return 0;
        });
        // not on Wi-Fi under the test runner: only the task allowed on cellular runs
        TransNode held = task.addUploadTasks(new FileNode[] {local("a.txt", "aaa".getBytes(), false)},
                CloudServer.ROOT, null, null, TransNode.Type.upload)[0];
        task.addUploadTasks(new FileNode[] {local("b.txt", "bbb".getBytes(), true)}, CloudServer.ROOT, null, null,
                TransNode.Type.upload);
        task.exec();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertArrayEquals("bbb".getBytes(), server.contents.values().iterator().next().bytes);
        // a.txt, not allowed on cellular, is still waiting, and the stored content holds only
        // b.txt's bytes.
        assertEquals(McsStatus.pendding, find(held.id).status);

        task.pauseTask(held.id);
        assertEquals(McsStatus.paused, find(held.id).status);
        // Setting isCellularOn on the held node lets it run when startTask restarts it.
        find(held.id).isCellularOn = true;
        task.startTask(held.id, true);
        assertTrue(resumed.await(20, TimeUnit.SECONDS));
        // Both a.txt and b.txt are now stored.
        assertEquals(2, server.contents.size());

        // c.txt is not allowed on cellular, so it is held like a.txt and is still queued when
        // deleted.
        TransNode dropped = task.addUploadTasks(new FileNode[] {local("c.txt", "ccc".getBytes(), false)},
                CloudServer.ROOT, null, null, TransNode.Type.upload)[0];
        task.deleteTask(new String[] {dropped.id});
        assertEquals(null, find(dropped.id));
    }

    @Test
    public void deletingSeveralTasksGoesPastOneNoLongerQueued() throws Exception {
        FileTask task = FileTask.getInstance();
        // The callback ignores every event; only the queue's contents are checked.
        task.init("invoker", (invoker, op, event, param, nodes) -> 0);
        TransNode queued = task.addUploadTasks(new FileNode[] {local("d.txt", "ddd".getBytes(), false)},
                CloudServer.ROOT, null, null, TransNode.Type.upload)[0];
        // the first id is of a task that has already left the queue
        task.deleteAll(new String[] {"finished-task", queued.id}, 1);
        // queued.id was still removed even though the id before it matched no task.
        assertEquals(null, find(queued.id));
    }
}
