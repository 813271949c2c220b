/*
 * Exercises the download operations against a CloudServer started for each test. GetFile fetches
 * content by id, including into a nested path and a 9 MiB file that arrives in ranged parts.
 * GetThumb fetches a thumbnail after the root folder is listed, and GetFileFromURL resumes a
 * partly written file. setUp stores a 5000-byte pattern as photo.jpg under ROOT. The helpers build
 * a TransNode, run the operation with exec and block on CloudTestSupport.Events until it ends, and
 * most checks then compare the local file byte for byte with what the server holds.
 */
package com.huawei.mcs.cloud.trans.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.api.FileAPI;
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
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetFileTest {
    private CloudServer server;
    private CloudServer.Content content;
    /**
     * Contents of photo.jpg, filled in setUp with (byte) (i * 13) so each offset has a known value
     * and a truncated or shifted copy fails assertArrayEquals. For example, index 20 gives 260,
     * which wraps to 4 as a byte.
     */
    private final byte[] bytes = new byte[5000];

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 13);
        }
        // The returned Content is kept so the tests can download by its id.
        content = server.addContent(CloudServer.ROOT, "photo.jpg", bytes);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Resolves names under the Robolectric application's files folder, where every download in
     * this class is written.
     */
    private static File local(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** Downloads the cloud photo by its id to name under the files folder. */
    private void downloadsThePhotoTo(String name) throws Exception {
        TransNode node = new TransNode();
        node.type = TransNode.Type.download;
        node.file = new FileNode();
        node.file.id = content.id;
        // The target path is set on both the FileNode and the TransNode.
        node.file.localPath = local(name).getPath();
        node.localPath = node.file.localPath;
        CloudTestSupport.Events events = new CloudTestSupport.Events();
        new GetFile("invoker", events, node, TransNode.Oper.NEW).exec();
        assertEquals(McsEvent.success, events.await());
        assertArrayEquals(bytes, Files.readAllBytes(local(name).toPath()));
    }

    @Test
    public void downloadsACloudFileByItsId() throws Exception {
        downloadsThePhotoTo("photo.jpg");
    }

    @Test
    public void downloadsIntoFoldersNotYetMade() throws Exception {
        // albums/2026 does not exist beforehand, so success here requires GetFile to create the
        // missing folders.
        downloadsThePhotoTo("albums/2026/photo.jpg");
    }

    /** Downloads big, a file of the size that is fetched in parts, and returns its events. */
    private CloudTestSupport.Events downloadsTheLargeFile(byte[] big) throws Exception {
        CloudServer.Content large = server.addContent(CloudServer.ROOT, "big.mp4", big);
        TransNode node = new TransNode();
        node.type = TransNode.Type.download;
        node.file = new FileNode();
        node.file.id = large.id;
        node.file.localPath = local("big.mp4").getPath();
        node.localPath = node.file.localPath;
        CloudTestSupport.Events events = new CloudTestSupport.Events();
        new GetFile("invoker", events, node, TransNode.Oper.NEW).exec();
        // The final event is not asserted here; callers check events.last, because one test
        // expects an error.
        events.await();
        return events;
    }

    @Test
    public void downloadsALargeFileInParallelParts() throws Exception {
        // 9 * 1024 * 1024 = 9437184 random bytes, seeded with 1 so every run uses the same data.
        byte[] big = new byte[9 * 1024 * 1024];
        new java.util.Random(1).nextBytes(big);
        assertEquals(McsEvent.success, downloadsTheLargeFile(big).last);
        assertArrayEquals(big, Files.readAllBytes(local("big.mp4").toPath()));
        // The server counted three ranged GETs, so a file of this size is fetched as three parts.
        assertEquals(3, server.rangedGets.get());
    }

    @Test
    public void aLargeFileWhosePartsFailEndsInAnError() throws Exception {
        // Makes the server's ranged GETs fail; the download must then end in McsEvent.error.
        server.breakRangedGets = true;
        assertEquals(McsEvent.error, downloadsTheLargeFile(new byte[9 * 1024 * 1024]).last);
    }

    /** Lists the cloud's root folder and returns what it holds. */
    private static FileNode[] listRoot() throws Exception {
        CountDownLatch listed = new CountDownLatch(1);
        // The listing callback may come on another thread; the latch and one-slot array hand the
        // nodes back. The result is null if no callback arrives within 20 seconds.
        FileNode[][] found = new FileNode[1][];
        FileCallback callback = (invoker, op, event, param, nodes) -> {
            found[0] = nodes;
            listed.countDown();
            return 0;
        };
        FileAPI.listDir("invoker", callback, CloudServer.ROOT, 1, 0, FileNode.Order.name,
                FileNode.SyncType.forceSync).exec();
        listed.await(20, TimeUnit.SECONDS);
        return found[0];
    }

    /** Gets the photo's small thumbnail into t.jpg with oper. */
    private void getsTheThumbnail(TransNode.Oper oper) throws Exception {
        CloudTestSupport.Events events = new CloudTestSupport.Events();
        new GetThumb("invoker", events, content.id, local("t.jpg").getPath(), oper,
                FileNode.ThumbType.smallThumb).exec();
        assertEquals(McsEvent.success, events.await());
        // The expected body is the text the server returns as photo.jpg's small thumbnail.
        assertEquals("thumb of photo.jpg", new String(Files.readAllBytes(local("t.jpg").toPath())));
    }

    @Test
    public void downloadsTheThumbnailOfAListedFile() throws Exception {
        // photo.jpg is the only stored entry, so it is the first one listed.
        assertEquals("photo.jpg", listRoot()[0].name);
        getsTheThumbnail(TransNode.Oper.NEW);
    }

    @Test
    public void resumesAThumbnailOverTheEmptyFileOfABrokenAttempt() throws Exception {
        listRoot();
        // Leaves an empty t.jpg, as a broken attempt would; RESUME must still end with the full
        // thumbnail text.
        new FileOutputStream(local("t.jpg")).close();
        getsTheThumbnail(TransNode.Oper.RESUME);
    }

    @Test
    public void resumesAUrlDownloadFromThePartKept() throws Exception {
        File f = local("part.jpg");
        // Writes the first 1000 of the 5000 bytes, so the resumed download must supply bytes 1000
        // to 4999 for the file to match.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes, 0, 1000);
        }
        CloudTestSupport.Events events = new CloudTestSupport.Events();
        // The URL is built from server.base(), the /download/ path and the content id.
        new GetFileFromURL("invoker", events, server.base() + "/download/" + content.id, f.getPath(),
                TransNode.Oper.RESUME).exec();
        assertEquals(McsEvent.success, events.await());
        assertArrayEquals(bytes, Files.readAllBytes(f.toPath()));
    }
}
