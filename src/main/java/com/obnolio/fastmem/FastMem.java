package com.obnolio.fastmem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Copies pixel buffers between byte and int arrays in the machine's byte order, so BGRA bytes
 * read as ARGB ints on a little-endian device (and back).
 */
public class FastMem {

    public static int[] bytes2Ints(byte[] bytes) {
        if (bytes == null) {
            return new int[0];
        }
        int[] ints = new int[bytes.length / 4];
        ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asIntBuffer().get(ints);
        return ints;
    }

    public static byte[] ints2Bytes(int[] ints) {
        if (ints == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(ints.length * 4).order(ByteOrder.nativeOrder());
        buffer.asIntBuffer().put(ints);
        return buffer.array();
    }
}
