/*
 * Reacts to the idle events raised by the IdleStateHandler placed before it in the pipeline. When
 * the peer has been silent, the UI handler is told with message 6. When nothing has been written,
 * a heartbeat request is sent so the server keeps seeing traffic.
 */
package com.obnolio.xiaoxuntong.bj.net;

import android.os.Handler;

import com.obnolio.microschool.protocol.EmptyRequest;
import com.obnolio.microschool.protocol.ProtocolMessage;
import com.obnolio.xiaoxuntong.bj.util.LogUtils2;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends IdleStateAwareChannelHandler {
	private final Handler handler;

	public HeartbeatHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) throws Exception {
		super.channelIdle(ctx, e);
		if (e.getState() == IdleState.READER_IDLE) {
			LogUtils2.logWarning("BJ", "** READER_IDLE");
			if (handler != null) {
				// Only this branch checks for a null handler; the heartbeat is still sent without
				// one.
				handler.sendEmptyMessage(6);
			}
		} else if (e.getState() == IdleState.WRITER_IDLE) {
			// heartbeat request
			ProtocolMessage heartbeatRequest = new EmptyRequest();
			// Command 261 marks the heartbeat. The write goes down the pipeline, so FrameEncoder
			// encrypts it and adds a length prefix like any other message.
			heartbeatRequest.command = 261;
			ctx.getChannel().write(heartbeatRequest.encode());
		} else if (e.getState() == IdleState.ALL_IDLE) {
			LogUtils2.logWarning("BJ", "** ALL_IDLE");
		}
	}
}
