/*
 * Tests message backup and related SMS and MMS handling against the local CloudServer. The phone's
 * message stores are replaced by SQLite-backed content providers registered under the sms and mms
 * authorities. setUp registers only the SMS store and sets HiCloud_Msg_IgnorMMS to true, while
 * mms() clears that flag and registers the MMS store, so only tests that call it include MMS.
 * backup() runs BackupMsg to its final event, and the tests search the requests the server
 * recorded in messages. Other tests cover an MMS restored with no content, a reply cut short by
 * the network, and the counts GetMmsCount reports for the phone and the cloud.
 */
package com.huawei.mcs.cloud.msg.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.util.Base64;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.request.AddMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupMsgTest {
    /** The phone's SMS store: one table "sms" with the columns the message store has. */
    public static class SmsProvider extends ContentProvider {
        /**
         * An in-memory database created afresh for each provider instance, so nothing carries over
         * between tests.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns the message store has; locked defaults to 0, so inserts need not set it.
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT,"
                    + " date INTEGER, read INTEGER, type INTEGER, locked INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
            // Ignores the URI, so every sms URI reads the one table with the caller's projection,
            // selection and sort.
            return db.query("sms", p, sel, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Updates and deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** The phone's MMS store: tables pdu, addr and part, each reached by the paths the store has. */
    public static class MmsProvider extends ContentProvider {
        /**
         * A separate in-memory database holding the pdu, addr and part tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // pdu holds the message header columns, and locked again defaults to 0.
            db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, msg_box INTEGER, thread_id INTEGER, retr_txt TEXT,"
                    + " sub TEXT, ct_l TEXT, ct_t TEXT, m_cls TEXT, m_id TEXT, resp_txt TEXT, tr_id TEXT, ct_cls INTEGER,"
                    + " d_rpt INTEGER, m_type INTEGER, v INTEGER, pri INTEGER, rr INTEGER, read_status INTEGER,"
                    + " rpt_a INTEGER, retr_st INTEGER, st INTEGER, date INTEGER, d_tm INTEGER, exp INTEGER,"
                    + " m_size INTEGER, sub_cs INTEGER, retr_txt_cs INTEGER, read INTEGER, locked INTEGER DEFAULT 0)");
            // addr rows point to their pdu row through msg_id, and part rows through mid.
            db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER, charset INTEGER)");
            db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, chset INTEGER, cd TEXT, cid TEXT,"
                    + " cl TEXT, ct TEXT, fn TEXT, name TEXT, text TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
            // Routes by path: two segments mean /<id>/addr or /<id>/part, one segment means a
            // single pdu row, and no segment means the whole pdu table.
            java.util.List<String> path = uri.getPathSegments();
            if (path.size() == 2) {
                return db.query(path.get(1), p, path.get(1).equals("addr") ? "msg_id=?" : "mid=?",
                        new String[] {path.get(0)}, null, null, null);
            }
            if (path.size() == 1) {
                return db.query("pdu", p, "_id=?", new String[] {path.get(0)}, null, null, null);
            }
            // Only the bare table URI honours the caller's selection, arguments and sort.
            return db.query("pdu", p, sel, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().isEmpty() ? "pdu" : uri.getLastPathSegment();
            // The returned URI ends with the new row id, which mms() reads back as the message id.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.start();
        // Every test gets the SMS store; the MMS store is added only by mms().
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // MMS are skipped unless a test sets this back to false.
        McsConfig.setString("HiCloud_Msg_IgnorMMS", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inserts one SMS on thread 1, marked read, with a fixed date and the given address, body and
     * type.
     */
    private static void sms(String address, String body, int type) {
        ContentValues v = new ContentValues();
        v.put("thread_id", 1);
        v.put("address", address);
        v.put("body", body);
        v.put("date", 1700000000000L);
        v.put("read", 1);
        v.put("type", type);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/"), v);
    }

    /**
     * Runs the instance returned by getInstance with a callback that records success or error and
     * opens the latch, ignoring every other event. Returns null if neither arrives within 20
     * seconds.
     */
    private McsEvent backup() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        McsEvent[] last = new McsEvent[1];
        BackupMsg backup = BackupMsg.getInstance();
        backup.init("invoker", null, null, (invoker, op, event, param, nodes) -> {
            if (event == McsEvent.success || event == McsEvent.error) {
                last[0] = event;
                done.countDown();
            }
            return 0;
        });
        backup.exec();
        done.await(20, TimeUnit.SECONDS);
        return last[0];
    }

    /** A sent MMS of this subject in the phone's MMS store, with a text part "hello mms". */
    private static void mms(String subject) {
        // Turns MMS handling on for this test before the MMS store is registered.
        McsConfig.setString("HiCloud_Msg_IgnorMMS", "false");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        android.content.ContentResolver store = RuntimeEnvironment.getApplication().getContentResolver();
        // Header values are fixed for every call; only the subject varies.
        ContentValues pdu = new ContentValues();
        pdu.put("msg_box", 2);
        pdu.put("thread_id", 1);
        pdu.put("sub", subject);
        pdu.put("ct_t", "application/vnd.wap.multipart.related");
        pdu.put("tr_id", "T1");
        pdu.put("m_type", 128);
        pdu.put("v", 18);
        pdu.put("date", 1700000000L);
        pdu.put("read", 1);
        // The new pdu id is the last path segment of the returned URI, and it links the address
        // rows and the part.
        String id = store.insert(Uri.parse("content://mms/"), pdu).getLastPathSegment();
        // Two address rows, each an address and a type code, inserted under /<id>/addr; the backup
        // test later expects 10086 as the receiver.
        for (Object[] a : new Object[][] {{"insert-address-token", 137}, {"10086", 151}}) {
            ContentValues addr = new ContentValues();
            addr.put("msg_id", id);
            addr.put("address", (String) a[0]);
            addr.put("type", (Integer) a[1]);
            addr.put("charset", 106);
            store.insert(Uri.parse("content://mms/" + id + "/addr"), addr);
        }
        // One text part whose content the backup test looks for inside the composed PDU.
        ContentValues part = new ContentValues();
        part.put("mid", id);
        part.put("ct", "text/plain");
        part.put("chset", 106);
        part.put("cl", "text_0.txt");
        part.put("text", "hello mms");
        store.insert(Uri.parse("content://mms/" + id + "/part"), part);
    }

    @Test
    public void backsUpASentMmsWithItsPdu() throws Exception {
        mms("photos");
        assertEquals(McsEvent.success, backup());
        // All requests the server received, joined into one string to search.
        String sent = String.join("", server.messages);
        // The subject travels in the ttl element and the receiver address in rcv; the string
        // itself is the failure message.
        assertTrue(sent, sent.contains("<ttl>photos</ttl>") && sent.contains("<rcv>10086</rcv>"));
        // Starts at the first application/octet-stream part of the request, which carries the
        // attached message.
        String attached = sent.substring(sent.indexOf("application/octet-stream"));
        // Cuts from after the blank line that ends the part headers to the next boundary, so
        // "headers\r\n\r\nBODY\r\n--x" leaves BODY.
        attached = attached.substring(attached.indexOf("\r\n\r\n") + 4, attached.indexOf("\r\n--"));
        // ISO-8859-1 maps every byte to one char, so the binary PDU decodes without error and its
        // text stays searchable.
        String composed = new String(android.util.Base64.decode(attached, 0), "ISO-8859-1");
        // The decoded PDU has to hold both the part's text and the subject.
        assertTrue(composed, composed.contains("hello mms") && composed.contains("photos"));
    }

    @Test
    public void anMmsSubjectOfAnyScriptIsBackedUpAsItIs() throws Exception {
        // Mixes Cyrillic, an accented Latin letter and an emoji outside the Basic Multilingual
        // Plane.
        String subject = "Привет café 📷";
        mms(subject);
        assertEquals(McsEvent.success, backup());
        String sent = String.join("", server.messages);
        // The expected form is the subject's UTF-8 bytes in Base64 without line breaks.
        String encoded = Base64.encodeToString(subject.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The type marker 4 has to sit directly before the encoded ttl; a subject sent as raw text
        // would not match.
        assertTrue(sent, sent.contains("<ttlType>4</ttlType><ttl>" + encoded + "</ttl>"));
    }

    @Test
    public void anMmsRestoredWithoutDataHandsTheSmsAppBack() {
        // Makes com.android.messaging the default SMS app before the restore.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        UniMsg msg = new UniMsg();
        msg.mType = 2;
        // An empty array rather than null, so the message has no content to write.
        msg.ctnLst = new MsgCtn[0];
        // Saving an MMS that has nothing to write is expected to return 0.
        assertEquals(0, new DBHandler(RuntimeEnvironment.getApplication()).saveMms2DB(msg, null));
        // the last request to the user: give the role back to the app that had it
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The request's package extra has to name the app that held the role before.
        assertEquals("com.android.messaging", back.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void aReplyCutShortIsAnErrorAndNotAnEmptySuccess() throws Exception {
        // Port 0 picks a free loopback port, and a backlog of 1 suits the single connection
        // expected.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The peer reads the request headers up to the blank line, writes a short reply and
            // closes the socket when the try block ends.
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!in.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // a reply of 100 bytes whose link breaks after 7
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n<result".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            // Overrides the addresses start() saved, so AddMsg connects to this socket over plain
            // http.
            McsConfig.setString("addr_rif", "http://127.0.0.1:" + cut.getLocalPort() + "/");
            McsConfig.setString("addr_rif_https", "http://127.0.0.1:" + cut.getLocalPort());
            CountDownLatch done = new CountDownLatch(1);
            McsEvent[] last = new McsEvent[1];
            // The callback records whichever event arrives and releases the latch.
            AddMsg add = new AddMsg("invoker", (invoker, request, event, param) -> {
                last[0] = event;
                done.countDown();
                return 0;
            });
            // An empty UniMsg is enough, since the request only has to be sent for the short reply
            // to be read.
            add.input = new AddMsgReq();
            add.input.uniMsg = new UniMsg();
            add.send();
            done.await(20, TimeUnit.SECONDS);
            // A body shorter than its Content-Length has to end in error, not success.
            assertEquals(McsEvent.error, last[0]);
        }
    }

    /** The count GetMmsCount hands to its handler (local or cloud), or null on failure. */
    private static Object count(boolean local) throws InterruptedException {
        // The handler runs on its own HandlerThread, so delivery does not depend on the main
        // looper while this thread waits on the latch.
        Object[] got = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        android.os.HandlerThread thread = new android.os.HandlerThread("count");
        thread.start();
        android.os.Handler handler = new android.os.Handler(thread.getLooper(), msg -> {
            // Keeps msg.obj only when what equals the code for the requested side, local or cloud;
            // any other message, including a failure, yields null.
            got[0] = msg.what == (local ? 0x80000005 : 0x80000009) ? msg.obj : null;
            done.countDown();
            return true;
        });
        // getMsgCountMsc starts the count, and the result arrives later on the handler.
        new com.chinamobile.mcloud.sdk.backup.bean.sms.GetMmsCount(RuntimeEnvironment.getApplication(),
                CloudTestSupport.ACCOUNT, handler, local).getMsgCountMsc();
        done.await(20, TimeUnit.SECONDS);
        // The thread is stopped on each call so none outlive the test.
        thread.quit();
        return got[0];
    }

    @Test
    public void countsTheMessagesOfThePhoneAndOfTheCloud() throws Exception {
        // Two SMS of type 1 from different addresses.
        sms("10086", "hello", 1);
        sms("10010", "world", 1);
        // The phone counts 2. The cloud holds none before any backup, then 2 once the backup has
        // run.
        assertEquals(2, count(true));
        assertEquals(0, count(false));
        assertEquals(McsEvent.success, backup());
        assertEquals(2, count(false));
    }

    @Test
    public void backsUpTheSmsOfThePhoneStore() throws Exception {
        sms("10086", "hello", 1);
        // Same address, with types 1 and 2.
        sms("10086", "world", 2);
        assertEquals(McsEvent.success, backup());
        String sent = String.join("", server.messages);
        // Each body goes out in a ttl element, followed by an empty txt element.
        assertTrue(sent, sent.contains("<ttl>hello</ttl><txt></txt><t>") && sent.contains("<ttl>world</ttl>"));
    }
}
