/*
 * Encrypts each outbound byte[] and lets Netty's LengthFieldPrepender put a length field in front.
 * Each frame body is one count byte followed by the XXTEA ciphertext, which is the layout
 * FrameDecoder.decrypt expects.
 */
package com.obnolio.xiaoxuntong.bj.net;

import com.obnolio.xxtea.XXTEAToolkit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public class FrameEncoder extends LengthFieldPrepender {

	public FrameEncoder(int lengthFieldLength, boolean lengthIncludesLengthFieldLength) {
		super(lengthFieldLength, lengthIncludesLengthFieldLength);		
	}

	public static byte[] encrypt(byte[] data, byte[] delta) {
		if (data == null) {
			return data;
		}
		if (delta == null) {
			return data;
		}
		byte[] dstData = XXTEAToolkit.encrypt(data, delta);
		// prepend byte's count.
		byte[] retData = new byte[dstData.length + 1];
		// The count is how much longer the ciphertext is than the input. For example, 5 bytes that
		// encrypt to 8 give 3.
		byte num = (byte) (dstData.length - data.length);
		retData[0] = num;
		System.arraycopy(dstData, 0, retData, 1, dstData.length);
		return retData;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
		// The message must be a byte[], or the cast throws. The key must equal the decoder's.
		byte[] encryptData = encrypt((byte[]) msg, "XXTEA_KEY_PLACEHOLDER".getBytes());
		buffer.writeBytes(encryptData);
		return super.encode(ctx, channel, buffer);
	}
}
