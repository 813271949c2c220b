/*
 * Builds each connection's pipeline. On the way in, frames are length-decoded, decrypted, checked
 * for idleness and handed to the UI; on the way out they are encrypted and length-prefixed.
 */
package com.obnolio.xiaoxuntong.bj.net;

import android.os.Handler;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;

public class PipelineFactory implements ChannelPipelineFactory {
	/**
	 * Static, so a single timer serves the idle handlers of every connection.
	 */
	private static final HashedWheelTimer timer = new HashedWheelTimer();
	private final Handler handler;

	public PipelineFactory(Handler handler) {
		this.handler = handler;
	}

	// keepAlive 心跳包机制, 分为读写空闲心跳侦测
	@Override
	public ChannelPipeline getPipeline() {
		ChannelPipeline pipeline = Channels.pipeline();
		// The length field is 4 bytes at offset 0 with no adjustment, and all 4 are stripped. A
		// header of 00 00 00 09 thus yields a 9-byte body.
		pipeline.addLast("decoder", new FrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
		// The 4-byte length does not count itself, which matches the decoder above.
		pipeline.addLast("encoder", new FrameEncoder(4, false));
		// Reader idle after 50 s, writer idle after 15 s and all idle after 60 s. These drive
		// HeartbeatHandler.
		pipeline.addLast("idlehandler", new IdleStateHandler(timer, 50, 15, 60));
		pipeline.addLast("heartbeat", new HeartbeatHandler(handler));
		pipeline.addLast("handler", new MessageHandler(handler));
		return pipeline;
	}

}
