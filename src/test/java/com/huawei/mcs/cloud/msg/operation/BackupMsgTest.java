package com.huawei.mcs.cloud.msg.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.mcs.base.CloudTestSupport;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cloudstandin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupMsgTest {
    /** The phone's SMS store: one table "sms" with the columns the message store has. */
    public static class SmsProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT,"
                    + " date INTEGER, read INTEGER, type INTEGER, locked INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
            return db.query("sms", p, sel, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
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
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        McsConfig.setString("HiCloud_Msg_IgnorMMS", "true");
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    @Test
    public void backsUpTheSmsOfThePhoneStore() throws Exception {
        sms("10086", "hello", 1);
        sms("10086", "world", 2);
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

        assertEquals(McsEvent.success, last[0]);
        String sent = String.join("", server.messages);
        assertTrue(sent, sent.contains("<ttl>hello</ttl><txt></txt><t>") && sent.contains("<ttl>world</ttl>"));
    }
}
