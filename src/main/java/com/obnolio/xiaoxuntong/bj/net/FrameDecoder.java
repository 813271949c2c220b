/*
 * Turns inbound length-prefixed frames into decrypted byte arrays. The inherited Netty
 * length-field logic cuts one whole frame out of the stream. decode then runs the frame's bytes
 * through decrypt with a fixed key, and the byte[] it returns is what later handlers receive.
 * decrypt undoes FrameEncoder.encrypt: a leading count byte says how many padding bytes the cipher
 * added, and those are cut off the end of the plaintext.
 */
package com.obnolio.xiaoxuntong.bj.net;

import com.obnolio.xxtea.XXTEAToolkit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class FrameDecoder extends LengthFieldBasedFrameDecoder {
	public FrameDecoder(int maxFrameLength, int lengthFieldOffset,
			int lengthFieldLength, int lengthAdjustment,
			int initialBytesToStrip) {
		super(maxFrameLength, lengthFieldOffset, lengthFieldLength,
				lengthAdjustment, initialBytesToStrip);
		
	}

	public static byte[] decrypt(byte[] data, byte[] delta) {
		if (data == null) {
			return data;
		}
		if (delta == null) {
			return data;
		}
		// first byte holds the padding count added by encryption
		if (data.length < 1) {
			throw new IllegalArgumentException("frame too short");
		}
		// Example: a 9-byte frame whose first byte is 3 sends 8 bytes to XXTEA. If 8 bytes come
		// back, only the first 5 are kept.
		int index = 0;
		byte ch = data[index];
		index++;
		byte[] indata = new byte[data.length - index];
		System.arraycopy(data, index, indata, 0, indata.length);
		byte[] outdata = XXTEAToolkit.decrypt(indata, delta);
		if (ch == 0) {
			return outdata;
		}
		if (outdata == null || ch < 0 || ch > outdata.length) {
			throw new IllegalArgumentException("invalid padding count: " + ch);
		}
		byte[] retdata = new byte[outdata.length - ch];
		System.arraycopy(outdata, 0, retdata, 0, retdata.length);
		return retdata;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws Exception {
		// A null result means a full frame has not arrived yet, so Netty waits for more bytes.
		ChannelBuffer frame = (ChannelBuffer) super.decode(ctx, channel, buffer);
		if (null == frame) {
			return null;
		}
		// The key bytes must match the ones FrameEncoder uses, or the output is garbage.
		byte[] decryptData = decrypt(frame.array(), "XXTEA_KEY_PLACEHOLDER".getBytes());
		return decryptData;
	}

	@Override
	protected Object decodeLast(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		// Bytes still buffered when the channel closes go through the same frame-and-decrypt path.
		return decode(ctx, channel, buffer);
	}
}
