/*
 * Checks that a message query filtered by sender returns only that sender's messages. The test
 * first stores two messages with AddMultiMsg, then queries with GetUniMsg. Both requests go
 * through send, which blocks until the request's callback reports an event. setUp starts a fresh
 * CloudServer for each test and tearDown stops it.
 */
package com.huawei.mcs.cloud.msg.request;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;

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
public class GetUniMsgTest {
    /**
     * Server for the current test, created in setUp and stopped in tearDown.
     */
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
     * Runs one request and returns the event its callback reported. The callback may run on
     * another thread, so a latch of one and a one-slot array carry the event back. The first
     * callback releases the wait, and the slot holds whatever event was last written by the time
     * it is read. If no callback comes within 20 seconds, await returns anyway and the result is
     * null, so the caller's assertEquals fails instead of hanging.
     */
    private static McsEvent send(com.huawei.mcs.base.request.McsRequest request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        McsEvent[] last = new McsEvent[1];
        request.init("invoker", (McsCallback) (invoker, req, event, param) -> {
            last[0] = event;
            done.countDown();
            return 0;
        });
        request.send();
        done.await(20, TimeUnit.SECONDS);
        return last[0];
    }

    /**
     * Fills only oID, snd and ttl; the query below filters on snd and reads back ttl.
     */
    private static UniMsg msg(String id, String sender, String text) {
        UniMsg m = new UniMsg();
        m.oID = id;
        m.snd = sender;
        m.ttl = text;
        return m;
    }

    @Test
    public void listsTheCloudMessagesOfOneSender() throws Exception {
        AddMultiMsg add = new AddMultiMsg("invoker", null);
        add.input = new AddMultiMsgReq();
        // Two messages from different senders, so the filter has something to leave out.
        add.input.uniMsgs = new UniMsg[] {msg("1", "10086", "hi"), msg("2", "10010", "yo")};
        assertEquals(McsEvent.success, send(add));

        GetUniMsg get = new GetUniMsg("invoker", null);
        get.input = new GetUniMsgInput();
        get.input.account = CloudTestSupport.ACCOUNT;
        // Filtering on "10010" matches only message "2", hence a total of 1 and the text "yo".
        get.input.snd = "10010";
        assertEquals(McsEvent.success, send(get));
        assertEquals(1, get.output.totalNum);
        assertEquals("yo", get.output.uniMsgList.get(0).ttl);
    }
}
