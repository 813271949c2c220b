/*
 * Exercises AspHttpClient.post against a local CloudServer under Robolectric. One test checks that
 * the contact JSON written by the producer reaches the server and that the reply bytes come back
 * as text; the other checks that aborting the ConnObservable from another thread ends a slow post
 * early. setUp gives each test a fresh server and a one-contact fixture, and tearDown stops the
 * server so no listener carries into the next test.
 */
package com.chinamobile.icloud.im.sync.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.sync.platform.SyncContactJsonProducer;
import com.chinamobile.icloud.im.sync.util.ConnObservable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Collections;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AspHttpClientTest {
    private CloudServer server;
    private RawContact contact;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
        contact = new RawContact();
        contact.displayName = "Ann";
        // The first argument, 2, is the item's type; the expected body below lists only the
        // number, so the type does not reach the JSON.
        contact.phones.add(new RawContact.Item(2, "555"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsAGzipBodyAndUnzipsTheReply() throws Exception {
        byte[] reply = new AspHttpClient().post(RuntimeEnvironment.getApplication(), server.base() + "/sync",
                new ConnObservable(), new SyncContactJsonProducer(Collections.singletonList(contact), true), true, null);

        // The server keeps each body posted to /sync in syncPosts, so index 0 is the single post
        // made above; the contact appears there with id 0.
        assertEquals("[{\"id\":0,\"name\":\"Ann\",\"phones\":[\"555\"]}]", server.syncPosts.get(0));
        // The reply reports the length of the body received; for the 40-character JSON above, the
        // text must read {"received":40}.
        assertEquals("{\"received\":" + server.syncPosts.get(0).length() + "}", new String(reply, "UTF-8"));
    }

    @Test
    public void abortDropsThePostInProgress() throws Exception {
        ConnObservable observable = new ConnObservable();
        // post blocks the calling thread, so the abort has to come from a second thread, 500 ms
        // into the call.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            observable.abort();
        }).start();
        long start = System.currentTimeMillis();
        try {
            // The 4-second bound below counts on this /sync?slow post still being open when abort
            // runs at 500 ms. The last flag is false here, unlike in the first test.
            new AspHttpClient().post(RuntimeEnvironment.getApplication(), server.base() + "/sync?slow", observable,
                    new SyncContactJsonProducer(Collections.singletonList(contact), false), false, null);
        } catch (IOException expected) {
            // the dropped connection ends the post
        }
        // Only elapsed time is checked: whether post throws or returns, it must end within 4000 ms
        // of starting.
        assertTrue(System.currentTimeMillis() - start < 4000);
    }
}
