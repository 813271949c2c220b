/*
 * Owns one TCP client connection run on its own thread. reconnect starts run, which builds a Netty
 * bootstrap, connects, and then blocks until the channel closes. Results go to the Handler as
 * codes: 1 connected, 3 connect failed, 2 disconnected, 5 send progress. The stopping flag, set by
 * shutdown, suppresses codes 2 and 3. State changes go through synchronized accessors because run
 * and the callers are on different threads.
 */
package com.obnolio.xiaoxuntong.bj.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureProgressListener;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class NetClient implements Runnable {
	private final Handler handler;
	private final String host;
	private final int port;
	// 10 invalid, 11 connecting, 12 connected, 13 connect failed, 14 disconnected
	private int state = 10;
	/**
	 * Set only after a successful connect and set back to null once the channel closes.
	 */
	private Channel channel;
	private ClientBootstrap bootstrap;
	private ChannelFuture connectFuture;
	private ChannelFuture writeFuture;

	public NetClient(Handler handler, String host, int port) {
		this.handler = handler;
		this.host = host;
		this.port = port;
	}

	private synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Message 5 carries the bundle keys "msg_id" and "process" (a percentage from 0 to 100).
	 */
	public void reportProgress(long msgId, int percent) {
		Message msg = handler.obtainMessage();
		msg.what = 5;
		Bundle mBundle = new Bundle();
		mBundle.putLong("msg_id", msgId);
		mBundle.putInt("process", percent);
		msg.setData(mBundle);
		handler.sendMessage(msg);
	}

	public void sendWithProgress(long msgId, byte[] data) {
		// The state and channel are copied into locals so the check and the write see the same
		// values. A 0% report goes first; SendListener then reports progress and 100 on
		// completion. When not connected, this only logs.
		int state = getState();
		Channel channel = this.channel;
		if (state == 12 && channel != null) {
			reportProgress(msgId, 0);
			writeFuture = channel.write(data);
			writeFuture.addListener(new SendListener(msgId));
		} else {
			LogUtils2.logErrorWithTag("LXC", "NetClient sendData state=" + state);
		}
	}

	public void send(byte[] data) {
		int state = getState();
		Channel channel = this.channel;
		// When not connected the data is dropped without notice.
		if (state == 12 && channel != null) {
			channel.write(data);
		}
	}

	public boolean isConnected() {
		return state == 12;
	}

	public void close() {
		// Clears stopping, so a later disconnect is still reported. This waits up to 50 ms for the
		// channel's close future but does not call channel.close() itself.
		stopping = false;
		int state = getState();
		if (state == 12) {
			ChannelFuture closeFuture = channel.getCloseFuture();
			closeFuture.awaitUninterruptibly(50);
			bootstrap.releaseExternalResources();
			LogUtils2.logWithTag("LXC", "shutdown");
		} else {
			LogUtils2.logErrorWithTag("LXC", "NetClient shutdown state=" + state);
		}
	}

	public void reconnect() {
		// Only the invalid, failed or disconnected states may start a connect. Setting 11 before
		// the thread starts makes a second call during connecting do nothing.
		if (getState() == 10 || getState() == 13
				|| getState() == 14) {
			setState(11);
			Thread thread = new Thread(this);
			thread.start();
			stopping = false;
		}
	}

	@Override
	public void run() {
		LogUtils2.logWithTag("LXC", "NetClient run()");
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "true");
		// A new bootstrap and thread pools are made on each connect. Every exit path of run
		// releases them.
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors
				.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new PipelineFactory(handler));
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("soLinger", 1);
		LogUtils2.logWithTag("LXC", "NetClient connect to [" + host + ":" + port + "]");
		InetSocketAddress address = new InetSocketAddress(host, port);
		connectFuture = bootstrap.connect(address);
		// Blocks this worker thread until the connect attempt succeeds or fails.
		connectFuture.awaitUninterruptibly();
		if (!connectFuture.isSuccess()) {
			Throwable throwable = connectFuture.getCause();
			throwable.printStackTrace();
			String detailMsg = throwable.getMessage();
			LogUtils2.logWarning("LXC", "NetClient connect failed [" + detailMsg + "]");
			setState(13);
			bootstrap.releaseExternalResources();

			// After shutdown, a failed connect is not reported.
			if (!stopping) {
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = detailMsg;
				handler.sendMessage(msg);
			}
			return;
		} else {
			LogUtils2.logWarning("LXC", "NetClient connect success");
			channel = connectFuture.getChannel();
			setState(12);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		// Stays blocked here until the channel closes, whether from shutdown,
		// MessageHandler.exceptionCaught or the peer.
		channel.getCloseFuture().awaitUninterruptibly();
		channel = null;
		LogUtils2.logErrorWithTag("LXC", "NetClient disconnected");
		setState(14);
		bootstrap.releaseExternalResources();
		if (!stopping) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = "Network is broken";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Set to true only by shutdown. It keeps run from sending codes 2 and 3 for a close that was
	 * asked for.
	 */
	boolean stopping = false;

	public void shutdown() {
		stopping = true;
		int state = getState();
		if (state == 12) {
			// Unlike close, this closes the channel. The run thread then sets 14 and, because
			// stopping is true, sends no message.
			ChannelFuture closeFuture = channel.close();
			closeFuture.awaitUninterruptibly(50);
			bootstrap.releaseExternalResources();
			LogUtils2.logWithTag("LXC", "shutdown");
		} else {
			LogUtils2.logErrorWithTag("LXC", "NetClient shutdown state=" + state);
		}
	}

	/**
	 * Turns Netty's write progress for one message into code 5 reports tagged with that message
	 * id.
	 */
	class SendListener implements ChannelFutureProgressListener {
		long msgId;

		public SendListener(long msgId) {
			this.msgId = msgId;
		}

		@Override
		public void operationComplete(ChannelFuture future) {
			reportProgress(msgId, 100);
		}

		@Override
		public void operationProgressed(ChannelFuture future, long amount, long current, long total) {
			// Integer division truncates. For example, 1023 of 2048 bytes gives 102300 / 2048 =
			// 49.
			int percent = (int) (current * 100 / total);
			reportProgress(msgId, percent);
		}
	}
}
