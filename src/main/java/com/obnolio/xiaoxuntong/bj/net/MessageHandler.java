/*
 * Passes each decrypted frame to an Android Handler as message 4. Any pipeline exception closes
 * the connection, which NetClient's run thread then reports.
 */
package com.obnolio.xiaoxuntong.bj.net;

import android.os.Handler;
import android.os.Message;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class MessageHandler extends SimpleChannelHandler {
	private final Handler handler;

	public MessageHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// Closing the channel completes its close future and wakes NetClient.run, which sets state
		// 14.
		e.getChannel().close();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		byte[] data = (byte[]) e.getMessage();
		Message msg = handler.obtainMessage();
		msg.what = 4;
		msg.obj = data;
		handler.sendMessage(msg);
	}
}
