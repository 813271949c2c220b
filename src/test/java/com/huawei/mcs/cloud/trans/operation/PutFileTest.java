/*
 * Checks uploads with PutFile against a CloudServer started for each test. An upload broken
 * partway resumes from where the server stopped, and a second upload of identical bytes to another
 * folder stores new content without sending any bytes. A parent given as a preset name is resolved
 * through the server's presets map. put builds an upload TransNode from a local file and a parent
 * id, runs PutFile and returns the final event.
 */
package com.huawei.mcs.cloud.trans.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.node.TransNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PutFileTest {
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
     * Writes bytes to name in the app's files folder, replacing any earlier file, and returns that
     * file.
     */
    private static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private static McsEvent put(File f, String parent) throws Exception {
        TransNode node = new TransNode();
        node.type = TransNode.Type.upload;
        node.localPath = f.getPath();
        node.file = new FileNode();
        node.file.parentID = parent;
        CloudTestSupport.Events events = new CloudTestSupport.Events();
        new PutFile("invoker", events, node, TransNode.Oper.NEW).exec();
        return events.await();
    }

    @Test
    public void uploadResumesAfterABreakThenFlashUploadsTheSameBytes() throws Exception {
        // 30000 bytes of the pattern (byte) (i * 7), so any misplaced byte shows up in the
        // comparison.
        byte[] bytes = new byte[30000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        File f = file("a.bin", bytes);
        // The server cuts the upload off after 10000 bytes, so the first put ends in error and the
        // second must resume.
        server.breakUploadAfter = 10000;
        assertEquals(McsEvent.error, put(f, CloudServer.ROOT));
        assertEquals(McsEvent.success, put(f, CloudServer.ROOT));
        // The second attempt sent only bytes 10000 to 29999, the 20000 not yet stored; entry 0 of
        // uploadRanges is the broken first attempt.
        assertEquals("bytes=10000-29999", server.uploadRanges.get(1));
        CloudServer.Content stored = server.contents.values().iterator().next();
        assertArrayEquals(bytes, stored.bytes);

        CloudServer.Folder other = server.addFolder(CloudServer.ROOT, "other");
        // The same bytes go into another folder. The range count stays at 2, so no bytes were
        // sent, yet a second content record now exists.
        assertEquals(McsEvent.success, put(file("b.bin", bytes), other.id));
        assertEquals(2, server.uploadRanges.size());
        assertEquals(2, server.contents.size());
    }

    @Test
    public void uploadsIntoAPresetFolderResolvedByTheServer() throws Exception {
        CloudServer.Folder album = server.addFolder(CloudServer.ROOT, "album");
        // The server maps "ALBUM" to the album's id, and the config key holds the same name, so a
        // parent of "ALBUM/" must land in that album.
        server.presets.put("ALBUM", album.id);
        com.huawei.mcs.base.config.McsConfig.setString("hiCloud_Folder_Preset_ID", "ALBUM");
        assertEquals(McsEvent.success, put(file("p.jpg", new byte[] {1, 2, 3}), "ALBUM/"));
        assertEquals(album.id, server.contents.values().iterator().next().parent);
    }
}
