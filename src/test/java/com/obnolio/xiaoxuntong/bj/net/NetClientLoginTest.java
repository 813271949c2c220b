/*
 * Logs in over NetClient's socket link to a MessageServer loaded with the default SchoolData file,
 * checking a good login's profile and a wrong password's refusal text. The link reports events
 * through a Handler on its own HandlerThread. Each message's what and obj go into a queue, and
 * await() takes from it until the wanted kind arrives. connect() waits for event 1 after reconnect
 * before any test sends. login() sends an encoded UserAccountInfo and decodes the bytes carried by
 * event 4 as the reply.
 */
package com.obnolio.xiaoxuntong.bj.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obnolio.microschool.protocol.UserAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.MessageServer;
import stubs.server.SchoolData;

/** The app's link (NetClient, its pipeline, XXTEA frames) logging in at the stand-in message server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetClientLoginTest {
	private MessageServer server;
	private HandlerThread thread;
	private NetClient client;
	/**
	 * Filled on the handler thread and read on the test thread, hence a blocking queue.
	 */
	private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

	@Before
	public void connect() throws Exception {
		server = new MessageServer(SchoolData.load(SchoolData.DEFAULT_FILE));
		// Port 0 lets the server pick a free port, which start returns for the client to use.
		int port = server.start(0);
		thread = new HandlerThread("link");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(new Object[] {msg.what, msg.obj});
			}
		};
		client = new NetClient(handler, "127.0.0.1", port);
		client.reconnect();
		// Each test starts only after event 1 has come in from the link.
		await(1);
	}

	@After
	public void close() {
		client.shutdown();
		server.stop();
		thread.quit();
	}

	private Object await(int what) throws InterruptedException {
		while (true) {
			// Events of other kinds are dropped while waiting. Ten seconds with no event at all
			// fails the test, naming the awaited kind.
			Object[] event = events.poll(10, TimeUnit.SECONDS);
			assertNotNull("no link event " + what, event);
			if ((Integer) event[0] == what) {
				return event[1];
			}
		}
	}

	private UserAccountInfo login(String phone, String password) throws InterruptedException {
		UserAccountInfo info = new UserAccountInfo();
		info.command = 0x1201;
		info.phoneNumber = phone;
		info.password = password;
		client.send(info.encode());
		UserAccountInfo reply = new UserAccountInfo();
		// The reply is a fresh UserAccountInfo filled by decode from the raw bytes of event 4.
		reply.decode((byte[]) await(4));
		return reply;
	}

	@Test
	public void teacherLogsInAndGetsHerProfile() throws Exception {
		UserAccountInfo reply = login("13800000001", "Teach2024ok");
		assertEquals(0x1201, reply.command);
		assertEquals(0, reply.errorCode);
		assertEquals(1001L, reply.userId);
		assertEquals("王老师", reply.userName);
		assertEquals(1, reply.role);
		assertArrayEquals(new String[] {"实验小学"}, reply.schoolNames);
		assertArrayEquals(new String[] {"语文"}, reply.subjectNames);
		assertArrayEquals(new long[] {501L}, reply.favoriteIDs);
		assertEquals("北京", reply.province);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersText() throws Exception {
		UserAccountInfo reply = login("13800000002", "nope");
		assertTrue(reply.errorCode != 0);
		assertEquals("密码错误，请重新输入", reply.errorInfo);
		// A refused login leaves userId at 0, while errorInfo carries the server's text.
		assertEquals(0L, reply.userId);
	}
}
